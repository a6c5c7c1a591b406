/*
 * Bridges a tap in the theme grid to the theme detail screen for that item.
 */
package selection;

import com.zennolix.fingerprint.protector.master.activity.ThemeActivity;
import com.zennolix.fingerprint.protector.master.activity.ThemeDetailActivity;

import app.config.Analytics;
import theme.ThemeItem;

/**
 * A theme tapped in the theme grid opens its full preview, where it can be applied.
 */
public class ThemeSelectListener {
    public final ThemeActivity activity;
    public final int source;

    public ThemeSelectListener(ThemeActivity activity, int source) {
        this.activity = activity;
        this.source = source;
    }

    public void onThemeSelected(ThemeItem item) {
        // The click is logged with the theme id before the detail screen is started with the id
        // and preview resource.
        Analytics.logSelectContent(activity, "theme_click", item.id);
        ThemeDetailActivity.start(activity, item.id, item.previewRes);
    }
}
