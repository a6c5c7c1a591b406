/*
 * Fills the overlay's list rows from appList, recycling row views, and keeps each tick on the
 * AppInfo itself so a recycled row shows the right state when bound again. Each tap flips
 * isSelected, then asks the overlay for its ticked apps to enable or dim the confirm button.
 */
package app.lock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolix.fingerprint.protector.master.R;

import java.util.List;

import app.config.DisplayHelper;
import app.dialog.NewAppLockOverlay;
import model.AppInfo;

/**
 * The list of newly installed apps in the "lock new apps?" overlay: a tap ticks an app for
 * locking or unticks it, and the overlay's confirm button follows whether any is ticked.
 */
public class NewAppListAdapter extends BaseAdapter {

    /** The overlay's hook for ticks. */
    public interface ItemSelectCallback {
    }

    public final NewAppLockOverlay overlay;
    public final Context context;
    public List<AppInfo> appList;
    public ItemSelectCallback callback;

    public NewAppListAdapter(NewAppLockOverlay overlay, Context context, List<AppInfo> appList) {
        this.overlay = overlay;
        this.context = context;
        this.appList = appList;
    }

    @Override
    public int getCount() {
        // A null appList counts as empty, so the list shows no rows instead of throwing.
        return appList == null ? 0 : appList.size();
    }

    @Override
    public AppInfo getItem(int position) {
        return appList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is, and every field and the click listener are set again
        // below for the current app.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_lock_app, parent, false);
        final AppInfo app = getItem(position);
        ((TextView) view.findViewById(R.id.app_name)).setText(app.getLabel());
        ImageView icon = view.findViewById(R.id.app_icon);
        try {
            // getApplicationIcon throws when the package cannot be found, for example after the
            // app is uninstalled, and the launcher icon is shown instead.
            icon.setImageDrawable(context.getPackageManager().getApplicationIcon(app.packageName));
        } catch (Exception e) {
            icon.setImageResource(R.mipmap.ic_launcher);
        }
        final ImageView check = view.findViewById(R.id.app_lock);
        check.setImageResource(app.isSelected ? R.drawable.ic_checkbox_checked : R.drawable.ic_checkbox_unchecked);
        // The listener captures this position's app and check view, replacing any listener left
        // from the view's last use.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app.isSelected = !app.isSelected;
                check.setImageResource(app.isSelected ? R.drawable.ic_checkbox_checked : R.drawable.ic_checkbox_unchecked);
                if (overlay.confirmButton != null) {
                    // The button is enabled only while getSelectedLockAppList is non-empty,
                    // checked after the flip so the tap just made counts.
                    DisplayHelper.getInstance().setEnabledWithAlpha(overlay.confirmButton,
                            !overlay.getSelectedLockAppList().isEmpty());
                }
            }
        });
        return view;
    }
}
