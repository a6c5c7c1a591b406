/*
 * Base class for panels that float at one edge of the screen. onCreateView wraps the subclass's
 * createContent view in a full-size FrameLayout and places it by the gravity, width and height
 * that onAttach reads from the arguments. The background depends on whether the panel is
 * bottom-anchored. Enter and exit play an animator that fades the panel and slides it 120px over
 * 160ms. animateGravity fades the content out, calls applyGravity to re-add it at the new gravity,
 * and then fades it back in.
 */
package app.panel;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.y_2;
import androidx.fragment.app.Fragment;
import util.DrawableUtils;
import util.ViewUtils;

public abstract class FloatingPanelFragment
		extends Fragment {
	/**
	 * Defaults to bottom-end. onAttach may replace this before the view is built.
	 */
	public int gravity = Gravity.BOTTOM | Gravity.END;

	public int width = ViewGroup.LayoutParams.WRAP_CONTENT;
	public int height = ViewGroup.LayoutParams.WRAP_CONTENT;
	public ViewGroup container;
	public View content;

	// Subclasses create the view shown inside the panel.
	public abstract View createContent(
			LayoutInflater inflater,
			ViewGroup parent,
			Bundle savedInstanceState);

	/**
	 * Runs before onCreateView. Only a non-empty bundle is read, and a missing key keeps the
	 * current default.
	 */
	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		Bundle args = getArguments();
		if (args != null && !args.isEmpty()) {
			gravity = args.getInt("gravity", gravity);
			width = args.getInt("width", width);
			height = args.getInt("height", height);
		}
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup parent,
			Bundle savedInstanceState) {
		container = new FrameLayout(z2());
		content = createContent(inflater, parent, savedInstanceState);
		container.setLayoutParams(
				new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT
				)
		);
		// The container fills the screen while the content takes width, height and gravity, so the
		// panel sits at one edge.
		container.addView(content, new FrameLayout.LayoutParams(width, height, gravity));

		// The background is chosen by whether the panel is anchored to the bottom; applyGravity
		// rebuilds it whenever the side changes.
		boolean fromBottom = (gravity & Gravity.BOTTOM) == Gravity.BOTTOM;
		ViewUtils.setBackgroundCompat(
				content,
				DrawableUtils.createPanelBackground(
						z2(),
						fromBottom
				)
		);

		return container;
	}

	@Override
	public void onViewCreated(
			@NonNull View view,
			@Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Nullable
	@Override
	public Animation onCreateAnimation(
			int transit,
			boolean enter,
			int nextAnim) {
		// Returning null leaves the transition to onCreateAnimator below.
		return null;
	}

	@Override
	public Animator onCreateAnimator(
			int transit,
			boolean enter,
			int nextAnim) {
		// With no view there is nothing to animate, so no animator is returned.
		if (getView() == null) {
			return null;
		}
		int flag = gravity;
		boolean fromBottom = (flag & Gravity.BOTTOM) == Gravity.BOTTOM;
		View view = getView();
		ObjectAnimator alpha;
		// Fades out from 1 to 0 by default; on enter the values are swapped so the panel fades in
		// from 0 to 1.
		float[] vals = new float[]{1f, 0f};
		if (enter) {
			vals[0] = 0f;
			vals[1] = 1f;
			alpha = ObjectAnimator.ofFloat(view, "alpha", vals);
		} else {
			alpha = ObjectAnimator.ofFloat(view, "alpha", vals);
		}
		// Bottom panels enter from 120px below their place and leave by moving 120px down; top
		// panels use -120, so they enter from above and leave upward.
		float translation = 120;
		ObjectAnimator translate;
		if (enter) {
			float fromOffset = fromBottom ? translation : -translation;
			float[] translateVals = new float[]{fromOffset, 0f};
			translate = ObjectAnimator.ofFloat(getView(), "translationY", translateVals);
		} else {
			float toOffset = fromBottom ? translation : -translation;
			float[] translateVals = new float[]{0f, toOffset};
			translate = ObjectAnimator.ofFloat(getView(), "translationY", translateVals);
		}
		AnimatorSet set = new AnimatorSet();
		set.play(alpha).with(translate);
		set.setDuration(160);
		set.setInterpolator(new AccelerateInterpolator());
		return set;
	}

	/**
	 * Returns early when the gravity is unchanged or the views are not built yet. The new value is
	 * also written into the arguments, so a recreated fragment's onAttach starts at the new side.
	 */
	public void animateGravity(int newGravity) {
		if (gravity == newGravity) {
			return;
		}
		if (container == null || content == null) {
			return;
		}
		gravity = newGravity;
		if (getArguments() != null) {
			getArguments().putInt("gravity", newGravity);
		}
		int duration = 120;
		// Fade out, move the panel, then fade back in
		y_2.e(content)
				.b(0f)
				.g(duration)
				.p(() -> applyGravity(newGravity))
				.m();
	}

	/**
	 * Removing and re-adding the content applies the new gravity, and the background is rebuilt
	 * for the new side before the fade back in.
	 */
	public void applyGravity(int newGravity) {
		container.removeView(content);
		container.addView(content, new FrameLayout.LayoutParams(width, height, newGravity));
		boolean fromBottom = (newGravity & Gravity.BOTTOM) == Gravity.BOTTOM;
		ViewUtils.setBackgroundCompat(
				content,
				DrawableUtils.createPanelBackground(
						z2(),
						fromBottom
				)
		);
		y_2.e(content)
				.b(1f)
				.g(120)
				.m();
	}


}
