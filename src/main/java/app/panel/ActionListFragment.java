/*
 * Builds a floating list of actions for one link. loadItems reads the url, title and a flag
 * bitmask from the fragment arguments, then fills a MultiTypeAdapter with one LinkItem header
 * followed by numbered ActionItem2 rows. createContent must run first, because it creates the
 * RecyclerView that onViewCreated attaches the adapter to before it loads the items. Taps on rows
 * and the header's share and preview callbacks all go through dispatchAction, which maps an
 * integer id to one ListActionListener method.
 */
package app.panel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import adapter2.MultiTypeAdapter;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.browser3.BrowserSingleton;
import app.catalog.view.LinkItem;
import app.catalog.view.LinkItemAdapter;
import app.catalog.view.TextLineAdapter;
import app.cloudconfig.CloudConfig;
import app.inject.ComponentLocator;
import app.list.ActionItem2;
import app.ui.adapter.ClickableListAdapter;
import app.util2.UrlUtils;
import templates.HtmlTemplates;
import layout.ViewAnchor;
import res.StringRes;
import util.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActionListFragment
		extends FloatingPanelFragment {
	/**
	 * May be null; while it is unset, dispatchAction drops every action silently.
	 */
	public ListActionListener listener;
	public RecyclerView recyclerView;
	public MultiTypeAdapter adapter;

	@Override
	public void onViewCreated(
			@NonNull View view,
			@Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Starts empty, and loadItems replaces the list. Both row types are registered before
		// loadItems runs at the end, so every item it adds has a binder.
		adapter = new MultiTypeAdapter(Collections.emptyList());
		LinkItemAdapter linkAdapter = new LinkItemAdapter();
		linkAdapter.setListener(new ItemActionForwarder());
		adapter.register(LinkItem.class, linkAdapter);
		ClickableListAdapter textAdapter = new TextLineAdapter();
		textAdapter.setOnItemClickListener(
				(view1, pos, item) -> ActionListFragment.this.onItemClick(view1, pos, (ActionItem2) item));
		adapter.register(ActionItem2.class, textAdapter);
		recyclerView.setAdapter(adapter);
		loadItems();

	}

	@Override
	public View createContent(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		// Assigning the field here is what lets onViewCreated call setAdapter on it. The width
		// fills the panel and the height wraps, so the panel is only as tall as its rows.
		return recyclerView = new ViewAnchor<>(
				new RecyclerView(z2()),
				new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT
				)
		)
				.applyTo(rv -> setupRecyclerView((RecyclerView) rv))
				.getView();
	}

	/**
	 * Reads the field once into a local. Ids 1 to 6 each call one listener method; for example, id
	 * 4 calls onOpenInBrowser. Any other id does nothing.
	 */
	public final void dispatchAction(int id) {
		ListActionListener listener = this.listener;
		if (listener == null) {
			return;
		}
		switch (id) {
			case 1:
				listener.onDownload();
				break;
			case 2:
				listener.onFindInPage();
				break;
			case 3:
				listener.onSaveOffline();
				break;
			case 4:
				listener.onOpenInBrowser();
				break;
			case 5:
				listener.onShareLink();
				break;
			case 6:
				listener.onCopyLink();
				break;
		}
	}

	public void onItemClick(View view, int pos, ActionItem2 item) {
		dispatchAction(item.getId());
	}

	/**
	 * Missing arguments count as an empty bundle, so url and title are null and flag is 0, which
	 * shows only the header and the always-present row 3. Bit 0x1 marks a download and bit 0x2
	 * marks reader mode, so flag 3 sets both.
	 */
	public final void loadItems() {
		Bundle args;
		if (getArguments() == null) {
			args = new Bundle();
		} else {
			args = getArguments();
		}
		String url = args.getString("url");
		String title = args.getString("title");
		int flag = args.getInt("flag");
		boolean isDownload = (flag & 0x1) != 0;
		boolean isReader = (flag & 0x2) != 0;

		boolean isHmtl = UrlUtils.isHttpLike(url);
		// The template check runs only for URLs that are not http-like.
		boolean isTemplate = !isHmtl && HtmlTemplates.isTemplateUrl(z2(), url);
		List<Object> items = new ArrayList<>();
		LinkItem linkItem = new LinkItem(url, title, isDownload);
		items.add(linkItem);
		// Each row id matches a case in dispatchAction, so a tap on a row calls the listener
		// method for that id.
		if (isDownload) {
			items.add(new ActionItem2(1, V0(StringRes.download)));
		}
		if (isHmtl) {
			items.add(new ActionItem2(2, V0(StringRes.findInPage)));
		}
		// The save row (save offline) is always present, with either label.
		items.add(new ActionItem2(3, V0(isReader ? StringRes.exitReaderMode : StringRes.enterReaderMode)));

		// The open-in-browser row needs every check to pass: the menu setting is on, the page is
		// not a template, the url is non-empty and http-like, the url is not in the CloudConfig
		// script white list, and the browser URL filter matches. The && chain skips the later
		// lookups as soon as one check fails.
		boolean canOpen = ComponentLocator.getSettings().getMenuSettings().isOpenInBrowserEnabled();
		canOpen = canOpen && !isTemplate;
		canOpen = canOpen && url != null && !url.isEmpty();
		canOpen = canOpen
				&& isHmtl
				&& !CloudConfig.getInstance().isScriptWhite(url)
				&& BrowserSingleton.getConfig().getUrlFilter().matches(url);
		if (canOpen) {
			items.add(new ActionItem2(4, V0(StringRes.openInBrowser)));
		}

		// The whole list is replaced, so the adapter is told the full data set changed and the
		// RecyclerView is then re-laid out.
		adapter.setItems(items);
		adapter.notifyDataSetChanged();
		ViewUtils.refreshLayout(recyclerView);
	}

	/**
	 * Runs from createContent through applyTo, before onViewCreated sets the adapter.
	 */
	public void setupRecyclerView(RecyclerView recyclerView) {
		recyclerView.setLayoutManager(new LinearLayoutManager(z2()));
		app.files.ViewUtils.disableEdgeEffect(recyclerView);
	}

	public void setListener(ListActionListener listener) {
		this.listener = listener;
	}

	public interface ListActionListener {
		void onCopyLink();

		void onShareLink();

		void onDownload();

		void onFindInPage();

		void onSaveOffline();

		void onOpenInBrowser();
	}

	/**
	 * Forwards the header row's buttons: share dispatches id 5 (onShareLink) and preview
	 * dispatches id 6 (onCopyLink).
	 */
	public class ItemActionForwarder
			implements LinkItemAdapter.LinkActionListener {
		@Override
		public void onShareClick() {
			dispatchAction(5);
		}

		@Override
		public void onPreviewClick() {
			dispatchAction(6);
		}


	}

}
