package overscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.EdgeEffect;

import androidx.recyclerview.widget.RecyclerView;

import i0.b_2;
import i0.d_2;
import i0.e_2;

/**
 * Scales the whole RecyclerView along its scroll axis instead of drawing a glow. Each edge gets
 * its own effect, but all of them share the view's one scale and pivot.
 */
public class StretchEdgeEffectFactory extends RecyclerView.EdgeEffectFactory {

    private static final float SCALE_FACTOR = 0.15f;
    /**
     * Stretch never grows past 1 + SCALE_LIMIT through pulls or absorbs. SCALE_FACTOR sets how
     * quickly a pull approaches that limit.
     */
    private static final float SCALE_LIMIT = 0.05f;

    /**
     * Create a new EdgeEffect for the provided RecyclerView and direction.
     *
     * @param view      RecyclerView instance requesting a new EdgeEffect.
     * @param direction One of {@link RecyclerView.EdgeEffectFactory#EDGE_TOP},
     *                  {@link RecyclerView.EdgeEffectFactory#EDGE_BOTTOM},
     *                  {@link RecyclerView.EdgeEffectFactory#EDGE_LEFT},
     *                  {@link RecyclerView.EdgeEffectFactory#EDGE_RIGHT}.
     * @return a new EdgeEffect
     */
    @Override
    public EdgeEffect createEdgeEffect(RecyclerView view, final int direction) {
        // A new effect is built on every call, each bound to the same view.
        return new StretchEdgeEffect(view.getContext(), direction, view);
    }

    /**
     * EdgeEffect that stretches the RecyclerView from the pulled edge instead of drawing a glow
     */
    public class StretchEdgeEffect extends EdgeEffect {
        /**
         * Edge direction. One of {@link RecyclerView.EdgeEffectFactory#EDGE_TOP},
         * {@link RecyclerView.EdgeEffectFactory#EDGE_BOTTOM}, {@link RecyclerView.EdgeEffectFactory#EDGE_LEFT},
         * {@link RecyclerView.EdgeEffectFactory#EDGE_RIGHT}.
         */
        public final int edge;
        public final RecyclerView recyclerView;

        /**
         * Whether the pivot has already been moved to the pulled edge during the current pull.
         */
        public boolean pivotUpdated;

        /**
         * The release spring animation
         *
         * @see #createSpring()
         */
        public d_2 springAnimation;

        public StretchEdgeEffect(Context context, int direction, RecyclerView recyclerView) {
            super(context);
            edge = direction;
            this.recyclerView = recyclerView;
            this.springAnimation = null;
            this.pivotUpdated = false;
        }

        /**
         * Change the recyclerView stretch along the scroll axis
         *
         * @param stretch stretch factor
         */
        public final void setStretch(float stretch) {
            if (isHorizontal()) {
                recyclerView.setScaleX(stretch);
            } else {
                recyclerView.setScaleY(stretch);
            }
        }

        /**
         * Update the pivot position depending of your swipe direction
         */
        public final void updatePivot() {
            if (isHorizontal()) {
                // The pivot sits on the pulled edge, so that edge stays in place while the rest of
                // the view stretches.
                recyclerView.setPivotX(edge == DIRECTION_LEFT ? 0f : recyclerView.getWidth());
            } else {
                recyclerView.setPivotY(edge == DIRECTION_TOP ? 0f : recyclerView.getHeight());
            }
        }

        /**
         * The actual pull method, used for both pull methods available on the StretchEdgeEffect
         *
         * @param deltaDistance number between 0(not pulling) and 1(max pull stretch)
         */
        public final void applyPull(float deltaDistance) {
            float currentStretch = getStretch();
            // The pivot only moves while the view is at scale 1. Moving it while scaled would
            // shift the drawn content.
            if (!pivotUpdated && currentStretch == 1.0f) {
                // Move the pivot to the pulled edge once per pull
                pivotUpdated = true;
                updatePivot();
            }

            // Pulling against the pivot side shrinks back towards 1, otherwise grow towards the limit
            float distance = (getPivotSide() != edge)
                    ? (currentStretch - 1) * -1
                    : (1 + SCALE_LIMIT) - currentStretch;
            // Worked example: at scale 1.0 on the pivot side, distance is 0.05, so a pull of 0.1
            // adds 0.05 / 0.05 * 0.1 * 0.15 = 0.015. The next pull of 0.1 adds 0.035 / 0.05 * 0.1
            // * 0.15 = 0.0105.
            float stretchDifference = (distance / SCALE_LIMIT) * deltaDistance * SCALE_FACTOR;

            // A zero difference leaves the scale untouched.
            if (stretchDifference != 0) {
                setStretch(currentStretch + stretchDifference);
            }

            if (springAnimation != null) {
                springAnimation.b();
            }
        }

        /**
         * Return the animation that will happen when releasing the recyclerView
         *
         * @return this will animate the scale the recyclerView to 1
         */
        public final d_2 createSpring() {
            return new d_2(recyclerView,
                    isHorizontal()
                            ? b_2.p
                            : b_2.q
            ).o(
                    new e_2().e(1f).d(0.75f).f(200f)
            );
        }

        @Override
        public boolean isFinished() {
            return springAnimation == null || !springAnimation.f();
        }

        @Override
        public void onAbsorb(int velocity) {
            super.onAbsorb(velocity);
            updatePivot();
            // Worked example: a velocity of 20000 gives 0.25. The min caps the result at
            // SCALE_LIMIT, so any velocity above 4000 yields the maximum. Negative velocities are
            // not bounded below.
            float normalizedVelocity = (float) velocity / 20000;
            float stretchFactor = normalizedVelocity * 0.25f;

            float finalStretch = Math.min(SCALE_LIMIT, stretchFactor);
            if (springAnimation != null) {
                springAnimation.b();
            }
            springAnimation = createSpring();
            springAnimation.i(1 + finalStretch);
            springAnimation.j();
        }

        @Override
        public void onPull(float deltaDistance) {
            super.onPull(deltaDistance);
            applyPull(deltaDistance);
        }

        @Override
        public void onPull(float deltaDistance, float displacement) {
            super.onPull(deltaDistance, displacement);
            applyPull(deltaDistance);
        }

        @Override
        public void onRelease() {
            super.onRelease();
            // Lets the next pull move the pivot again once the scale is back at 1.
            pivotUpdated = false;
            // A spring is only created when the view is actually stretched.
            if (getStretch() != 1) {
                springAnimation = createSpring();
                springAnimation.j();
            }
        }

        @Override
        public boolean draw(Canvas canvas) {
            // Nothing is drawn. Returning false tells the caller no further frames are needed for
            // this effect.
            return false;
        }

        /**
         * Helper method to avoid delta values to stretch the Recycler view across the wrong edges,
         * since we have the same pivot for start-end or top-bottom in the recycler view
         *
         * @return {@link #EDGE_TOP}, {@link #EDGE_BOTTOM}, {@link #EDGE_LEFT},
         * {@link #EDGE_RIGHT}
         */
        public final int getPivotSide() {
            if (isHorizontal()) {
                // Any pivot other than 0 maps to the far edge, including the view's default
                // centered pivot.
                return (recyclerView.getPivotX() == 0f) ? DIRECTION_LEFT : DIRECTION_RIGHT;
            } else {
                return (recyclerView.getPivotY() == 0f) ? DIRECTION_TOP : DIRECTION_BOTTOM;
            }
        }

        public final float getStretch() {
            return isHorizontal() ? recyclerView.getScaleX() : recyclerView.getScaleY();
        }

        public final boolean isHorizontal() {
            return edge == DIRECTION_LEFT || edge == DIRECTION_RIGHT;
        }
    }
}
