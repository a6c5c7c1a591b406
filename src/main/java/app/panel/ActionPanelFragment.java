/*
 * Floating panel with four action buttons and a toggle that moves the panel between the top and
 * bottom edges. A single ActionClickListener routes clicks by view id to ActionCallbacks.
 * toggleGravity flips the vertical gravity bit and passes the result to the base class's
 * animateGravity. The toggle's rotation marks the current side: 0 when the panel is at the bottom,
 * 180 otherwise.
 */
package app.panel;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.y_2;
import res.Ids;
import res.Layouts;

public class ActionPanelFragment
		extends FloatingPanelFragment {

	public static final String TAG = ActionPanelFragment.class.getSimpleName();
	public ActionCallbacks listener;

	@Override
	public void B1() {
		// Calls onReset and clears the field before the superclass call, so the listener is reset
		// at most once and is not kept after this point.
		ActionCallbacks listener = this.listener;
		if (listener != null) {
			listener.onReset();
			this.listener = null;
		}
		super.B1();
	}

	@Override
	public View createContent(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		return inflater.inflate(Layouts.actionPanel, parent, false);
	}

	@Override
	public void onViewCreated(
			View view,
			Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ActionClickListener listener = new ActionClickListener();
		int findButtonId = Ids.findButton;
		view.findViewById(findButtonId).setOnClickListener(listener);
		int openTabButtonId = Ids.openTabButton;
		view.findViewById(openTabButtonId).setOnClickListener(listener);
		int shareButtonId = Ids.shareButton;
		view.findViewById(shareButtonId).setOnClickListener(listener);
		int closeButtonId = Ids.closeButton;
		view.findViewById(closeButtonId).setOnClickListener(listener);
		int moveToggleId = Ids.moveToggle;
		View toggleView = view.findViewById(moveToggleId);
		toggleView.setOnClickListener(listener);
		// Uses the gravity that onAttach read from the arguments, so a panel restored at the top
		// starts with the toggle at 180.
		float rotation = (gravity & Gravity.BOTTOM) == Gravity.BOTTOM ? 0 : 180;
		toggleView.setRotation(rotation);
	}

	// Moves the panel between the top and the bottom of the screen.
	public final void toggleGravity() {
		// Only the vertical bit flips and the horizontal bits stay; for example, BOTTOM|END
		// becomes TOP|END. If neither TOP nor BOTTOM is set, the value is unchanged and
		// animateGravity returns without moving the panel.
		int newGravity = gravity;
		if ((newGravity & Gravity.TOP) == Gravity.TOP) {
			newGravity = (newGravity & ~Gravity.TOP) | Gravity.BOTTOM;
		} else if ((newGravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
			newGravity = (newGravity & ~Gravity.BOTTOM) | Gravity.TOP;
		}
		animateGravity(newGravity);
		// animateGravity has already run, so only the toggle update is skipped when the view is
		// gone.
		View root = getView();
		if (root == null) {
			return;
		}
		View moveToggle = root.findViewById(Ids.moveToggle);
		// The same rule as in onViewCreated, applied to the new gravity so the toggle matches the
		// side the panel is moving to.
		float rotation = (newGravity & Gravity.BOTTOM) == Gravity.BOTTOM ? 0 : 180;
		y_2.e(moveToggle)
				.f(rotation)
				.g(240)
				.m();
	}

	public void setListener(ActionCallbacks listener) {
		this.listener = listener;
	}

	public interface ActionCallbacks {
		void onPrimaryAction();

		void onSecondaryAction();

		void onItemAction();

		void onReset();
	}

	public class ActionClickListener
			implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// With no listener, every click is ignored, including the move toggle.
			if (listener == null) {
				return;
			}
			int id = view.getId();
			if (id == Ids.findButton) {
				listener.onPrimaryAction();
			} else if (id == Ids.openTabButton) {
				listener.onSecondaryAction();
			} else if (id == Ids.shareButton) {
				listener.onItemAction();
			} else if (id == Ids.closeButton) {
				listener.onReset();
			} else if (id == Ids.moveToggle) {
				toggleGravity();
			}
		}
	}
}
