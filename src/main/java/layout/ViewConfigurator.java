/*
 * Collects view settings in a ViewState and applies them only when getView is called. Setters
 * convert sizes to pixels at once through toPixels and return this for chaining. getView builds or
 * updates MarginLayoutParams, sets the id, background and padding, installs the params and then
 * runs the callback. Calling getView again reapplies the whole state to the same view.
 */
package layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import java.util.Objects;

public class ViewConfigurator<T extends View> implements ViewConfigurable<T> {

    /**
     * Holds every pending setting until getView reads it.
     */
    public ViewState state;

    public ViewConfigurator(T view) {
        state = new ViewState(view);
    }


    public final int toPixels(int size, int type) {
        // Argument order is (size, type), the reverse of ViewAnchor.dpToPx; sizes of zero or
        // below, such as WRAP_CONTENT (-2), are returned unchanged.
        return size > 0 ? (int) TypedValue.applyDimension(type, size, state.getContext()
                .getResources().getDisplayMetrics()) : size;
    }

    @Override
    public ViewConfigurable<T> setBackground(Drawable background) {
        // The flag gates background handling in getView, so a null drawable passed here still sets
        // it.
        state.hasBackground = true;
        state.background = background;
        return this;
    }

    @Override
    public ViewConfigurable<T> setMargin(int start, int top, int end, int bottom, int unit) {
        // Stored in the order start, top, end, bottom and read by index in getView.
        state.margin[0] = toPixels(start, unit);
        state.margin[1] = toPixels(top, unit);
        state.margin[2] = toPixels(end, unit);
        state.margin[3] = toPixels(bottom, unit);
        return this;
    }

    @Override
    public T getView() {


        // Every pixel conversion also depends on this context.
        Objects.requireNonNull(state.getContext(), "View context can not be null");
        // Params already on the view must be MarginLayoutParams, or the cast throws
        // ClassCastException.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) state.view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.MarginLayoutParams(state.width, state.height);
        } else {
            // Existing params are reused, so fields not touched here keep their values.
            layoutParams.width = state.width;
            layoutParams.height = state.height;
        }

        layoutParams.setMargins(
                state.margin[0],
                state.margin[1],
                state.margin[2],
                state.margin[3]
        );

        // Always applied, so a view whose setId was never called gets View.NO_ID.
        state.view.setId(state.id);

        if (state.hasBackground) {
            // A non-null drawable is set first; a non-zero backgroundColor is then applied over
            // it.
            if (state.background != null)
                state.view.setBackground(state.background);
            if (state.backgroundColor != 0)
                state.view.setBackgroundColor(state.backgroundColor);
        }


        // Always applied, so padding never set here becomes 0 on every side.
        state.view.setPadding(state.padding[0],
                state.padding[1],
                state.padding[2],
                state.padding[3]);

        // Installed last, after the margins, so the view receives the final values.
        state.view.setLayoutParams(layoutParams);

        if (state.callback != null) {
            // Runs after every other step, so the callback can override anything set above.
            state.callback.apply((T) state.view);
        }

        return (T) state.view;
    }

    @Override
    public ViewConfigurable<T> setPadding(int start, int top, int end, int bottom, int unit) {
        state.padding[0] = toPixels(start, unit);
        state.padding[1] = toPixels(top, unit);
        state.padding[2] = toPixels(end, unit);
        state.padding[3] = toPixels(bottom, unit);
        return this;
    }

    public ViewConfigurable<T> setSize(int width, int height, int unit) {
        state.width = toPixels(width, unit);
        state.height = toPixels(height, unit);
        return this;
    }

    @Override
    public ViewConfigurable<T> setHeight(int height) {
        // With COMPLEX_UNIT_PX the value passes through toPixels unchanged.
        return setHeight(height, TypedValue.COMPLEX_UNIT_PX);
    }

    @Override
    public ViewConfigurable<T> setPaddingAll(int padding, int unit) {
        return setPadding(padding,
                padding,
                padding,
                padding, unit);
    }

    @Override
    public ViewConfigurable<T> setWidth(int width, int unit) {
        state.width = toPixels(width, unit);
        return this;
    }

    @Override
    public ViewConfigurable<T> setHeight(int height, int unit) {
        state.height = toPixels(height, unit);
        return this;
    }

    @Override
    public ViewConfigurable<T> setCallback(ViewConfigCallback<T> callback) {
        state.callback = callback;
        return this;
    }

    @Override
    public ViewConfigurable<T> setWidth(int width) {
        return setWidth(width, TypedValue.COMPLEX_UNIT_PX);
    }




    public ViewConfigurable<T> setSize(int width, int height) {
        return setSize(width, height, TypedValue.COMPLEX_UNIT_PX);
    }

    public ViewConfigurable<T> setId(int id) {
        // Applied only when getView runs.
        state.id = id;
        return this;
    }

    /**
     * Inner rather than static so callback can use the outer type parameter T.
     */
    public class ViewState {

        public final View view;
        public int id = View.NO_ID;
        public int[] padding = new int[]{0, 0, 0, 0};
        public int[] margin = new int[]{0, 0, 0, 0};
        /**
         * Width and height default to WRAP_CONTENT, which toPixels leaves unconverted.
         */
        public int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        public int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        public boolean hasBackground = false;
        public int backgroundColor = 0;
        public Drawable background = null;
        /**
         * Null by default; getView then skips the callback step.
         */
        public ViewConfigCallback<T> callback;

        public ViewState(View view) {
            this.view = view;
        }

        public Context getContext() {
            return view.getContext();
        }
    }
}
