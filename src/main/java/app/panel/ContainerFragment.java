/*
 * Floating panel that hosts a FileBrowserFragment inside a full-size FrameLayout. createContent
 * gives the frame the generated CONTAINER_ID, and onViewCreated then places the file browser into
 * that id, so the frame has to exist before that step.
 */
package app.panel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.browser2.FileBrowserFragment;
import layout.ViewAnchor;
import util.ViewUtils;

public class ContainerFragment
		extends FloatingPanelFragment {
	/**
	 * Generated once when the class loads and shared by every instance of this panel.
	 */
	public static final int CONTAINER_ID = ViewUtils.generateId();
	public FrameLayout container2;

	@Override
	public void onViewCreated(
			@NonNull View view,
			@Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A clickable frame takes the touches that fall on the panel instead of passing them to
		// the views behind it.
		container2.setClickable(true);
		container2.setFocusable(false);
		u0()
				.k()
				.w(
						CONTAINER_ID,
						FileBrowserFragment.class,
						FileBrowserFragment.createArgs(false),
						null
				)
				.j();
	}

	@Override
	public View createContent(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		container2 = new ViewAnchor<>(
				new FrameLayout(z2()),
				new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT)
		)
				.setId(CONTAINER_ID)
				.getView();
		return container2;
	}
}
