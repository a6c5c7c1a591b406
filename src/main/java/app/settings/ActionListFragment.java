/*
 * Builds the settings screen where the user assigns an action to each button-bar slot and to the
 * two swipe directions. The screen has toggle rows plus one row that embeds the live button bar
 * inside a drag layout. A tap on a slot opens ItemPickerFragment with the slot's current action
 * preselected. A long press first shows a confirm dialog titled with that action, and confirming
 * also opens the picker. The picker's result comes back as a bundle whose "id" applyResult writes
 * into PreferenceStore. Slot indexes 0 to 6 mean the same thing in confirmAction, showItemPicker
 * and applyResult: left, right, third, counter text, fourth, swipe right, swipe left.
 */
package app.settings;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tuyafeng.support.widget.TYFActionBar;

import java.util.ArrayList;

import app.drag.TabCounterBar;
import app.files.ActionBarUtils;
import app.inject.ComponentLocator;
import app.list.ChoiceAdapter;
import app.list.ChoiceItem;
import app.prompt.ConfirmDialog;
import app.settings2.PreferenceStore;
import app.update2.ExtraActionSettingsFragment;
import fragment.RecyclerFragment;
import layout.ViewAnchor;
import layout.ViewConfigurator;
import ui.widget.DragLayout;
import util.FragmentNav;
import util.ResourceUtils;
import util.ViewUtils;

public class ActionListFragment extends RecyclerFragment {
	/**
	 * Shared store that supplies the initial toggle states and persists every choice made on this
	 * screen.
	 */
	public final PreferenceStore settings = ComponentLocator.getSettings();

	@Override
	public void T1(View view, Bundle savedInstanceState) {
		super.T1(view, savedInstanceState);
		// Rows 1, 2 and 4 are toggles seeded from settings, and row 3 is a plain link. They are
		// shown in the order 1, 2, 4, 3, so onItemClick dispatches on the row id rather than on
		// the position.
		var items = new ArrayList<ChoiceItem>();
		items.add(new ChoiceItem(1, V0(res.StringRes.u0), settings.isActionOption1Enabled()));
		items.add(new ChoiceItem(2, V0(res.StringRes.Sb), settings.isActionOption2Enabled()));
		items.add(new ChoiceItem(4, V0(res.StringRes.Y2), V0(res.StringRes.Z2), settings.isActionOption4Enabled()));
		items.add(new ChoiceItem(3, V0(res.StringRes.P4)));

		var choiceAdapter = new ChoiceAdapter(items);
		choiceAdapter.setClickListener((view1, position, item) -> onItemClick(choiceAdapter, view1, position, item));
		// Holds the single button-bar row; its taps and long presses reach showItemPicker and
		// confirmAction through ActionClickHandler.
		var actionAdapter = new ActionAdapter(new ActionClickHandler());

		recyclerView.setLayoutManager(new LinearLayoutManager(z2()));
		// With no item animator, notifyItemChanged redraws a toggled row in place without the
		// default change animation.
		recyclerView.setItemAnimator(null);
		// The choice rows come first and the single action row sits below them.
		recyclerView.setAdapter(new ConcatAdapter(choiceAdapter, actionAdapter));
	}

	@Override
	public void onActionBarCreated(TYFActionBar actionBar) {
		super.onActionBarCreated(actionBar);
		ActionBarUtils.setTitleRes(actionBar, res.StringRes.X7);
	}

	public final void confirmAction(int index) {
		// Maps a slot to its stored action. The default of 0 gives an unknown slot an action that
		// ActionTitles can still name instead of throwing.
		var currentAction = switch (index) {
			case 0 -> settings.getLeftButtonAction();
			case 1 -> settings.getRightButtonAction();
			case 2 -> settings.getThirdButtonAction();
			case 3 -> settings.getCounterTextAction();
			case 4 -> settings.getFourthButtonAction();
			case 5 -> settings.getSwipeRightAction();
			case 6 -> settings.getSwipeLeftAction();
			default -> 0;
		};
		// The dialog names the action now in the slot, and confirming leads to the same picker a
		// short tap opens.
		new ConfirmDialog(x2(), ActionTitles.getActionTitle(z2(), currentAction), res.StringRes.g, () -> showItemPicker(index)).show();
	}

	public void applyResult(int index, final String requestKey, Bundle bundle) {
		// The picker returns the chosen action under "id"; a bundle without that key stores action
		// 0.
		var actionId = bundle.getInt("id", 0);
		switch (index) {
			case 0:
				settings.setLeftButtonAction(actionId);
				break;
			case 1:
				settings.setRightButtonAction(actionId);
				break;
			case 2:
				settings.setThirdButtonAction(actionId);
				break;
			case 3:
				settings.setCounterTextAction(actionId);
				break;
			case 4:
				settings.setFourthButtonAction(actionId);
				break;
			case 5:
				settings.setSwipeRightAction(actionId);
				break;
			case 6:
				settings.setSwipeLeftAction(actionId);
				break;
		}
		J0().q(ItemPickerFragment.fragmentTag);
	}

	public final void showItemPicker(int index) {
		var currentAction = switch (index) {
			case 0 -> settings.getLeftButtonAction();
			case 1 -> settings.getRightButtonAction();
			case 2 -> settings.getThirdButtonAction();
			case 3 -> settings.getCounterTextAction();
			case 4 -> settings.getFourthButtonAction();
			case 5 -> settings.getSwipeRightAction();
			case 6 -> settings.getSwipeLeftAction();
			default -> 0;
		};
		// The lambda captures index, so the result lands in the slot that opened the picker. For
		// example, tapping the counter text (slot 3) ends in setCounterTextAction.
		J0().n1(ItemPickerFragment.fragmentTag, this, (requestKey, bundle) -> applyResult(index, requestKey, bundle));
		// The current action is passed for preselection, and true adds the "disposable" flag to
		// the arguments.
		FragmentNav.openWithArgs(this, ItemPickerFragment.class, ItemPickerFragment.newArgs(currentAction, true));
	}

	public void onItemClick(ChoiceAdapter adapter, View view, int position, ChoiceItem item) {
		var id = item.getId();
		// Each toggle stores the value returned by item.toggle(), then falls through to redraw the
		// row.
		if (id == 1) {
			settings.setActionOption1Enabled(item.toggle());
		} else if (id == 2) {
			settings.setActionOption2Enabled(item.toggle());
		} else if (id == 3) {
			FragmentNav.open(this, ExtraActionSettingsFragment.class);
			// The link row has no state of its own, so the redraw is skipped.
			return;
		} else if (id == 4) {
			settings.setActionOption4Enabled(item.toggle());
		} else {
			// Rows with any other id change nothing and are not redrawn.
			return;
		}
		adapter.notifyItemChanged(position);
	}

	public class ActionClickHandler implements ActionAdapter.ActionListener {
		@Override
		public void onItemLongClick(int position) {
			confirmAction(position);
		}

		@Override
		public void onItemClick(int position) {
			showItemPicker(position);
		}
	}

	public static class ActionAdapter extends RecyclerView.Adapter<ActionAdapter.ActionViewHolder> {
		/**
		 * Generated once for the class, so every holder's DragLayout carries an id that
		 * onBindViewHolder can look up.
		 */
		public static final int toggleViewId = ViewUtils.generateViewId();
		public final ActionListener listener;

		public ActionAdapter(ActionListener listener) {
			this.listener = listener;
		}

		// A finished drag beyond 80% selects slot 5 (positive) or slot 6 (negative)
		public void onSwiped(float swipePercent, boolean finished) {
			// Example: a finished drag at -0.85 opens the picker for slot 6, while 0.79 or an
			// unfinished drag does nothing.
			if (listener == null || !finished || Math.abs(swipePercent) < 0.8) {
				return;
			}
			listener.onItemClick(swipePercent > 0 ? 5 : 6);
		}

		/**
		 * Returning true consumes the long press, so the view does not also deliver a short click.
		 */
		public boolean onItemLongClick(int position, View view) {
			if (listener != null) {
				listener.onItemLongClick(position);
			}
			return true;
		}

		public void onItemClick(int position, View view) {
			if (listener != null) {
				listener.onItemClick(position);
			}
		}

		@Override
		public void onBindViewHolder(ActionViewHolder holder, int position) {
			// The two arrays are parallel, so the view at index i maps to slot i; for example,
			// fourthButtonId maps to slot 4 and to setFourthButtonAction.
			var viewIds = new int[]{
					TabCounterBar.leftButtonId, TabCounterBar.rightButtonId, TabCounterBar.thirdButtonId,
					TabCounterBar.counterTextId, TabCounterBar.fourthButtonId
			};
			var actions = new int[]{0, 1, 2, 3, 4};
			for (int index = 0; index < viewIds.length; index++) {
				var view = holder.itemView.findViewById(viewIds[index]);
				int action = actions[index];
				view.setOnClickListener(v -> onItemClick(action, v));
				view.setOnLongClickListener(v -> onItemLongClick(action, v));
			}
			// The DragLayout built in onCreateViewHolder reports drag progress to onSwiped, which
			// turns a long enough swipe into slot 5 or 6.
			var swipeView = (DragLayout) holder.itemView.findViewById(toggleViewId);
			swipeView.setInterceptTouchEvent(true);
			swipeView.addDragListener(this::onSwiped);
		}

		@Override
		public ActionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			Context context = parent.getContext();
			// -1 and -2 are MATCH_PARENT and WRAP_CONTENT. The id set here is the one
			// onBindViewHolder searches for.
			var swipeView = new ViewAnchor<>(new DragLayout(context), new FrameLayout.LayoutParams(-1, -2))
					.setId(toggleViewId)
					.getView();
			// The bar's height comes from a dimension resource, and it is nested inside the drag
			// layout so a swipe moves the whole bar.
			var buttonsView = new ViewAnchor<>(new TabCounterBar(context),
					new FrameLayout.LayoutParams(-1, ResourceUtils.getDimensionPixels(context, res.DimenRes.l)))
					.getView();
			swipeView.addView(buttonsView);

			// Vertical column that puts the header text above the swipable button bar.
			var containerView = new ViewConfigurator<>(new LinearLayout(context))
					.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
					.setCallback(o -> ((LinearLayout) o).setOrientation(LinearLayout.VERTICAL))
					.getView();
			var headerView = new ViewConfigurator<>(new TextView(new ContextThemeWrapper(context, res.StyleIds.a)))
					.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
					.setPadding(16, 10, 16, 10, TypedValue.COMPLEX_UNIT_DIP)
					.setCallback(o -> ((TextView) o).setText(res.StringRes.tb))
					.getView();

			containerView.addView(headerView);
			containerView.addView(swipeView);
			return new ActionViewHolder(containerView);
		}

		@Override
		public int getItemCount() {
			// The adapter always shows exactly one row, the button bar.
			return 1;
		}

		public static class ActionViewHolder extends RecyclerView.ViewHolder {
			public ActionViewHolder(View itemView) {
				super(itemView);
			}
		}

		public interface ActionListener {
			void onItemLongClick(int index);

			void onItemClick(int index);
		}
	}
}
