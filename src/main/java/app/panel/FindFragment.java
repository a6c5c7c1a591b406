/*
 * Floating find-in-page panel that wraps FindBarLayout. onViewCreated connects the input and the
 * three buttons to FindListener callbacks for the query, navigation and close, and updateCount
 * shows the "current/total" label. The query is written to BundleCache under "FIND_CACHE" when the
 * panel is torn down and read back after the view is created, so reopening the bar restores the
 * last text. setCallback sends the current text straight to a newly set callback.
 */
package app.panel;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.view.BundleCache;
import res.DimenRes;
import util.ResourceUtils;

import java.util.Locale;

public class FindFragment
		extends FloatingPanelFragment {
	public static final String TAG = FindFragment.class.getSimpleName();
	public FindListener callback;
	public TextView countView;
	public EditText searchInput;

	public interface FindListener {
		void onCloseRequested(boolean fallback);

		void onQueryChanged(String text);

		void onNavigate(boolean next);
	}

	@Override
	public void B1() {
		// Saves the query before clearing the callback. It reports onCloseRequested(false), while
		// the close button sends true.
		saveQuery();
		FindListener callback = this.callback;
		if (callback != null) {
			callback.onCloseRequested(false);
			this.callback = null;
		}
		super.B1();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		searchInput = view.findViewById(FindBarLayout.INPUT_ID);
		countView = view.findViewById(FindBarLayout.COUNT_ID);
		// restoreQuery runs after the watcher is added, so restored text passes through
		// afterTextChanged to any callback already set.
		searchInput.requestFocus();
		searchInput.addTextChangedListener(new QueryWatcher());
		ImageView prev = view.findViewById(FindBarLayout.PREV_BUTTON_ID);
		prev.setOnClickListener(this::onPrevClicked);
		ImageView next = view.findViewById(FindBarLayout.NEXT_BUTTON_ID);
		next.setOnClickListener(this::onNextClicked);
		ImageView close = view.findViewById(FindBarLayout.CLOSE_BUTTON_ID);
		close.setOnClickListener(this::onCloseClicked);
		restoreQuery();
	}

	@Override
	public View createContent(
			LayoutInflater inflater,
			ViewGroup parent,
			Bundle savedInstanceState) {
		// The bar's height comes from a dimension resource and its width fills the parent. Being
		// clickable keeps touches on the bar from reaching the views behind it.
		FindBarLayout bar = new FindBarLayout(z2());
		int barHeight = ResourceUtils.getDimen(z2(), DimenRes.findBarHeight);
		bar.setLayoutParams(
				new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						barHeight
				)
		);
		bar.setClickable(true);
		bar.setFocusable(false);
		bar.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
		return bar;
	}

	/**
	 * Does nothing before the view exists or when search is unsupported. The label is hidden when
	 * the input is empty or cur is -1. Otherwise cur is zero-based and shown one-based when there
	 * are matches: cur 0 and total 5 show "1/5", while cur 0 and total 0 show "0/0".
	 */
	public void updateCount(
			int cur,
			int total,
			boolean supported) {
		if (searchInput == null || !supported) {
			return;
		}

		boolean empty = searchInput.getText().length() == 0 || cur == -1;
		countView.setVisibility(empty ? View.GONE : View.VISIBLE);
		if (empty) {
			return;
		}

		int displayIndex = total > 0 ? cur + 1 : cur;
		String label = String.format(Locale.ROOT, "%1$s/%2$s", displayIndex, total);
		countView.setText(label);
	}

	/**
	 * If the view already exists, the current query is sent at once, so a callback attached late
	 * still starts a search for the text on screen.
	 */
	public void setCallback(FindListener callback) {
		this.callback = callback;
		if (callback != null && searchInput != null) {
			callback.onQueryChanged(searchInput.getText().toString());
		}
	}

	public final void saveQuery() {
		if (searchInput == null) {
			return;
		}
		// The value passed to expiresIn sets how long the saved query stays in the cache.
		String key = "FIND_CACHE";
		BundleCache.newEntry().withKey(key)
				.expiresIn(60 * 3)
				.withString("TEXT", searchInput.getText().toString())
				.commit();
	}

	public final void restoreQuery() {
		if (searchInput == null) {
			return;
		}
		String key = "FIND_CACHE";
		BundleCache cache = BundleCache.getInstance();
		Bundle stored = cache.get(key);
		if (stored == null) {
			return;
		}
		String text = stored.getString("TEXT", "");
		// A missing or empty saved text leaves the input as it is.
		if (text.isEmpty()) {
			return;
		}
		searchInput.setText(text);
	}

	public void onCloseClicked(View view) {
		FindListener callback = this.callback;
		if (callback != null) {
			callback.onCloseRequested(true);
		}
	}

	public void onNextClicked(View view) {
		FindListener callback = this.callback;
		if (callback != null) {
			callback.onNavigate(true);
		}
	}

	public void onPrevClicked(View view) {
		FindListener callback = this.callback;
		if (callback != null) {
			callback.onNavigate(false);
		}
	}

	/**
	 * Only afterTextChanged reports, once for each edit, and it sends the full current text.
	 */
	public class QueryWatcher
			implements TextWatcher {
		@Override
		public void beforeTextChanged(
				CharSequence source,
				int start,
				int count,
				int after) {
			// No-op
		}

		@Override
		public void onTextChanged(
				CharSequence source,
				int start,
				int before,
				int count) {
			// No-op
		}

		@Override
		public void afterTextChanged(Editable s) {
			FindListener callback = FindFragment.this.callback;
			if (callback != null) {
				callback.onQueryChanged(s.toString());
			}
		}
	}
}
