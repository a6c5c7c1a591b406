/*
 * Binds ScriptListItem rows to ChoiceRowView. The script name is the title, the version is the
 * subtitle and is hidden when empty, and a checkbox shows whether the script is enabled. A
 * checkbox toggle goes to OnItemCheckedListener with the row's current adapter position. Rows
 * whose item is disabled or whose script is locked are dimmed to half opacity.
 */
package app.scripts.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.list.ChoiceRowView;
import app.ui.adapter.ClickableListAdapter;
import viewholder.ViewHolder;
import app.userscript.ScriptMeta;
import util.StringUtils;
import util.ViewUtils;

public class SelectionAdapter
		extends ClickableListAdapter<ScriptListItem> {
	@Override
	public ViewHolder createViewHolder(
			Context context,
			ViewGroup parent) {
		// Each row fills the list's width and wraps its height.
		RelativeLayout view = new ChoiceRowView(context);
		view.setLayoutParams(
				new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT
				)
		);
		return new ViewHolder(view);
	}

	@Override
	public void bindViewHolder(
			ViewHolder holder,
			ScriptListItem item) {
		super.bindListeners(holder, item);
		ScriptMeta meta = item.getScript();
		int titleId = ChoiceRowView.titleViewId;
		holder.setText(titleId, meta.getName());
		int subtitleId = ChoiceRowView.subtitleViewId;
		CharSequence version = meta.getVersion();
		// The subtitle is hidden when the version is null or empty, but its text is still set, so
		// a recycled row never shows an old version.
		boolean showVersion = !StringUtils.isNullOrEmpty(version);
		holder.setVisible(subtitleId, showVersion);
		holder.setText(subtitleId, version);

		int checkboxId = ChoiceRowView.checkBoxId;
		CheckBox checkBox = holder.findView(checkboxId);
		// The checkbox is sized to 24dp on every bind, since rows are recycled.
		int size = ViewUtils.dpToPx(holder.getContext(), 24);
		ViewUtils.setButtonSize(checkBox, size);
		checkBox.setVisibility(View.VISIBLE);
		checkBox.setClickable(true);
		checkBox.setFocusable(true);
		// Detach the old listener so setChecked does not report a change
		checkBox.setOnCheckedChangeListener(null);
		checkBox.setChecked(meta.isEnabled());
		// The new listener captures this bind's holder and item. The position is read only when
		// the box changes, so it follows any moves since the bind.
		checkBox.setOnCheckedChangeListener(
				(buttonView, isChecked) -> SelectionAdapter.this
						.onCheckChanged(holder, item, buttonView, isChecked)
		);

		// Being enabled depends only on the item, but dimming also counts the lock: an enabled
		// item with a locked script stays enabled yet is drawn at 0.5.
		holder.itemView.setEnabled(item.isEnabled());
		float alpha = item.isEnabled() && !meta.isLocked() ? 1f : 0.5f;
		holder.setAlpha(titleId, alpha);
		holder.setAlpha(subtitleId, alpha);
		holder.setAlpha(checkboxId, alpha);
	}

	public void onCheckChanged(
			ViewHolder holder,
			ScriptListItem item,
			CompoundButton buttonView,
			boolean isChecked) {
		// When no listener is set, checkbox changes are not reported.
		OnItemCheckedListener listener = this.listener;
		if (listener != null) {
			listener.onItemChecked(
					buttonView,
					holder.getBindingAdapterPosition(),
					isChecked,
					item
			);
		}
	}

	/**
	 * Receives checkbox changes through onCheckChanged; it may be null.
	 */
	public SelectionAdapter.OnItemCheckedListener listener;

	public void setOnItemCheckedListener(SelectionAdapter.OnItemCheckedListener listener) {
		this.listener = listener;
	}

	public interface OnItemCheckedListener {
		void onItemChecked(
				View view,
				int pos,
				boolean checked,
				ScriptListItem item);
	}
}
