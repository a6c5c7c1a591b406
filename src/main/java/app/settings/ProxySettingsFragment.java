/*
 * Edits the proxy configuration held by the injected ProxyController: an enable switch, the proxy
 * URL, a reverse-bypass switch and a sorted list of rules. Every edit changes the config first,
 * then refresh rebuilds the full item list from it and applies the difference to the adapter. When
 * B1 runs and the config reports changes, the config is saved on a background thread and the
 * controller is stopped, then restarted only if the proxy is enabled. proxyController is injected
 * in u1 and must be set before T1 and B1 use it.
 */
package app.settings;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.tuyafeng.support.widget.TYFActionBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import adapter2.MultiTypeAdapter;
import app.files.ActionBarUtils;
import app.files.ThreadUtils;
import app.inject.ComponentLocator;
import app.list.ActionItem2;
import app.list.ActionItemDelegate;
import app.list.CheckableActionItem;
import app.list.CheckableItemDelegate;
import app.list.HeaderAdapterDelegate;
import app.list.HeaderItem;
import app.list.IconLabelItem;
import app.list.ItemDiffCallback;
import app.list.TextItemBinder;
import app.proxy.ProxyConfig;
import app.proxy.ProxyController;
import fragment.RecyclerFragment;
import ui.dialog.DialogBuilder;
import ui.drawable.IconLoader;

public class ProxySettingsFragment extends RecyclerFragment {
	public MultiTypeAdapter adapter;
	public ProxyController proxyController;

	@Override
	public void B1() {
		if (proxyController.getConfig().isChanged()) {
			// The save is queued in the background; stop and start follow right away without
			// waiting for it.
			ThreadUtils.runInBackgroundSafely(() -> resetProxy());
			if (proxyController.getConfig().isEnabled()) {
				proxyController.stop();
				proxyController.start();
			} else {
				proxyController.stop();
			}
		}
		super.B1();
	}

	@Override
	public void T1(View view, Bundle savedInstanceState) {
		super.T1(view, savedInstanceState);
		recyclerView.setLayoutManager(new LinearLayoutManager(z2()));
		recyclerView.setItemAnimator(new DefaultItemAnimator());

		adapter = new MultiTypeAdapter(Collections.emptyList());
		var actionItemBinder = new ActionItemDelegate();
		// Each item type gets its own binder and click handler: rule and URL rows, the add-rule
		// row, headers and the two switches.
		actionItemBinder.setListener((view1, position, item) -> onRuleClick(view1, position, (ActionItem2) item));
		adapter.register(ActionItem2.class, actionItemBinder);

		var textItemBinder = new TextItemBinder();
		textItemBinder.setListener((view1, position, item) -> onAddRuleClick(view1, position, (IconLabelItem) item));
		adapter.register(IconLabelItem.class, textItemBinder);

		adapter.register(HeaderItem.class, new HeaderAdapterDelegate());

		var checkableItemBinder = new CheckableItemDelegate();
		checkableItemBinder.setListener((view1, position, item) -> onToggleClick(view1, position, (CheckableActionItem) item));
		adapter.register(CheckableActionItem.class, checkableItemBinder);

		recyclerView.setAdapter(adapter);
		// The first build runs with an empty adapter, so every row arrives as an insertion.
		refresh();
	}

	@Override
	public void onActionBarCreated(TYFActionBar actionBar) {
		super.onActionBarCreated(actionBar);
		ActionBarUtils.setTitle(actionBar, "Proxy");
	}

	public final void submitItems(List<Object> items) {
		// The diff is computed against the old list before setItems replaces it, and it is
		// dispatched afterwards so the adapter already holds the new items when notified.
		var callback = new ItemDiffCallback(adapter.getItems(), items);
		var diffResult = DiffUtil.calculateDiff(callback);
		adapter.setItems(items);
		diffResult.dispatchUpdatesTo(adapter);
	}

	public final void setReverseBypass(boolean enabled) {
		proxyController.getConfig().setReverseBypass(enabled);
		refresh();
	}

	public final void setProxyEnabled(boolean enabled) {
		proxyController.getConfig().setEnabled(enabled);
		refresh();
	}

	public void onToggleClick(View view, int index, CheckableActionItem item) {
		// Sends the opposite of the row's current state. The row itself is not changed here;
		// refresh rebuilds it from the config.
		if (item.getId() == 1) {
			setProxyEnabled(!item.isChecked());
		} else if (item.getId() == 2) {
			setReverseBypass(!item.isChecked());
		}
	}

	public void onRuleClick(View view, int index, ActionItem2 item) {
		// Id 4 is the proxy URL row; any other row opens the rule editor.
		if (item.getId() == 4) {
			showProxyUrlDialog(item.getTitle());
		} else {
			showRuleDialog(item.getLabel());
		}
	}

	public void onProxyUrlConfirmed(View view, DialogBuilder.Result result) {
		proxyController.getConfig().setProxyUrl(result.editTexts[0].trim());
		refresh();
	}

	public void onRemoveRule(String rule, View view) {
		proxyController.getConfig().removeBypass(rule);
		refresh();
	}

	public void onEditRuleConfirmed(String rule, View view, DialogBuilder.Result result) {
		String newRule = result.editTexts[0].trim();
		// An edit removes the old rule and then adds the trimmed new one, so saving an unchanged
		// rule leaves the set as it was.
		proxyController.getConfig().removeBypass(rule);
		proxyController.getConfig().addBypass(newRule);
		refresh();
	}

	public void onAddRuleClick(View view, int index, IconLabelItem item) {
		showAddRuleDialog();
	}

	public void onAddRuleConfirmed(View view, DialogBuilder.Result result) {
		proxyController.getConfig().addBypass(result.editTexts[0].trim());
		refresh();
	}

	public final void showProxyUrlDialog(String url) {
		DialogBuilder.create(z2())
				.setMessage("Proxy url")
				.addEditText(url, "socks://127.0.0.1:1080", EditorInfo.TYPE_CLASS_TEXT)
				.setPositiveButton(android.R.string.ok, (v, result) -> onProxyUrlConfirmed(v, result))
				.setNegativeButton(android.R.string.cancel, null)
				.showCentered();
	}

	public final void showRuleDialog(String rule) {
		DialogBuilder.create(z2())
				.setMessage(proxyController.getConfig().isReverseBypass() ? "Edit proxy rule" : "Edit bypass rule")
				.addEditText(rule, "*example.com", EditorInfo.TYPE_CLASS_TEXT)
				.setPositiveButton(android.R.string.ok, (v, result) -> onEditRuleConfirmed(rule, v, result))
				.setNegativeButton(android.R.string.cancel, null)
				.setNeutralButton(res.StringRes.Fa, v -> onRemoveRule(rule, v))
				.showCentered();
	}

	public final List<Object> buildItems(ProxyConfig config) {
		List<Object> items = new ArrayList<>();
		// When the controller reports no proxy override, only a single notice row is shown.
		if (!proxyController.isProxyOverrideEnabled()) {
			items.add(new ActionItem2(0, "Enable Proxy", "Proxy is not supported.", true));
			return items;
		}
		// Fixed rows use ids 1, 4, 2 and 3, which the click handlers dispatch on. Labels and
		// dialog titles switch between "proxy" and "bypass" wording with reverse mode.
		items.add(new CheckableActionItem(1, "Enable proxy", null, config.isEnabled()));
		items.add(new ActionItem2(4, "Proxy url", config.getProxyUrl()));
		items.add(new CheckableActionItem(2, "Reverse bypass rules", null, config.isReverseBypass(), !proxyController.isReverseBypassEnabled()));
		items.add(new IconLabelItem(3, config.isReverseBypass() ? "Add proxy rule" : "Add bypass rule", IconLoader.getDrawableByResId(z2(), res.DrawableRes.s, res.StringRes.m9)));

		Set<String> rules = config.getBypassRules();
		// A header and rule rows appear only when at least one rule exists.
		if (!(rules == null || rules.isEmpty())) {
			items.add(config.isReverseBypass() ? new HeaderItem("Proxy rules") : new HeaderItem("Bypass rules"));
			ArrayList<String> bypassRules = new ArrayList<>(rules);
			// The rules are copied and sorted so the order stays the same across refreshes; for
			// example, "b.com" and "*a.com" list as "*a.com", "b.com".
			Collections.sort(bypassRules);
			for (String rule : bypassRules) {
				// Each rule row takes the rule's hashCode as its id.
				items.add(new ActionItem2(rule.hashCode(), rule));
			}
		}
		return items;
	}

	@Override
	public void u1(Bundle savedInstanceState) {
		super.u1(savedInstanceState);
		// Injection runs here, before T1, so proxyController is set by the time T1 first calls
		// refresh.
		ComponentLocator.componentFrom(z2()).inject(this);
	}

	public final void refresh() {
		submitItems(buildItems(proxyController.getConfig()));
	}

	public void resetProxy() {
		proxyController.getConfig().save();
	}

	public final void showAddRuleDialog() {
		DialogBuilder.create(z2())
				.setMessage(proxyController.getConfig().isReverseBypass() ? "Add proxy rule" : "Add bypass rule")
				.addEditText("", "*example.com", EditorInfo.TYPE_CLASS_TEXT)
				.setPositiveButton(android.R.string.ok, (v, result) -> onAddRuleConfirmed(v, result))
				.setNegativeButton(android.R.string.cancel, null)
				.showCentered();
	}
}
