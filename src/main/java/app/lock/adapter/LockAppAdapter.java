/*
 * Binds installed-app entries into rows that show an icon, a name, and a lock toggle. While a
 * search query is set, the matching text in the name is highlighted. Locking an app happens at
 * once and is reported through LockChangeListener. Unlocking goes through InterstitialAdManager,
 * with a LockToggleCallback that carries the adapter, the app, its icon view and its position. App
 * icons are cached by package name, so rows that are bound again skip the PackageManager lookup.
 */
package app.lock.adapter;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolix.fingerprint.protector.master.R;
import com.bumptech.glide.Glide;

import java.util.List;

import adapter.BaseListAdapter;
import adapter.ItemViewHolder;
import app.ads.AdUtils;
import app.config.UiUtils;
import app.lock.misc.InterstitialAdManager;
import model.AppInfo;

public class LockAppAdapter extends BaseListAdapter<AppInfo> {

    public List<AppInfo> apps;
    public Activity activity;
    public PackageManager packageManager;
    /**
     * When this is null or empty, names are shown plain; otherwise every occurrence of the query
     * is highlighted in the accent colour.
     */
    public String query;
    public LockChangeListener listener;
    /**
     * Maps a package name to its icon after the first successful lookup.
     */
    public ArrayMap<String, Drawable> iconCache = new ArrayMap<>();

    public LockAppAdapter(Activity activity, List<AppInfo> apps) {
        super(activity, apps, R.layout.item_lock_app);
        this.activity = activity;
        this.apps = apps;
        this.packageManager = activity.getPackageManager();
    }


    @Override
    public void bindItem(ItemViewHolder holder, final AppInfo app, final int position) {
        View rlItem = holder.getView(R.id.item_app_rl);
        ImageView ivIcon = (ImageView) holder.getView(R.id.app_icon);
        TextView tvName = (TextView) holder.getView(R.id.app_name);
        final ImageView ivLock = (ImageView) holder.getView(R.id.app_lock);

        if (TextUtils.isEmpty(query)) {
            tvName.setText(app.getLabel());
        } else {
            tvName.setText(UiUtils.highlightKeywords(activity, app.getLabel(), new String[]{query}, R.color.accent_color));
        }
        setLockIcon(ivLock, app.locked);
        // Any failure while loading the icon, such as an unknown package, is ignored and the image
        // view is left as it was.
        try {
            if (iconCache.get(app.packageName) != null) {
                Glide.with(activity).load(iconCache.get(app.packageName)).into(ivIcon);
            } else {
                Drawable icon = packageManager.getApplicationIcon(app.packageName);
                Glide.with(activity).load(icon).into(ivIcon);
                iconCache.put(app.packageName, icon);
            }
        } catch (Exception e) {
        }
        ivLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                LockAppAdapter adapter = LockAppAdapter.this;
                AppInfo clickedApp = app;
                ImageView clickedIcon = ivLock;
                int clickedPosition = position;
                boolean wasLocked = clickedApp.locked;
                // Unlocking is handed to the ad manager together with a callback, and the lock
                // state is not changed here.
                if (wasLocked) {
                    InterstitialAdManager.getInstance().showAd(adapter.activity, clickedApp, new LockToggleCallback(adapter, clickedApp, clickedIcon, clickedPosition));
                    return;
                }
                // Locking takes effect at once: the model, the icon and the listener are updated,
                // and then ads are reloaded.
                boolean newState = !wasLocked;
                clickedApp.locked = newState;
                adapter.setLockIcon(clickedIcon, newState);
                LockAppAdapter.LockChangeListener changeListener = adapter.listener;
                if (changeListener != null) {
                    changeListener.onLockChanged(clickedPosition, clickedApp);
                }
                AdUtils.reloadAds(adapter.activity);
            }
        });
        // Tapping the row outside the lock button is handled by ArrayOps, which is given the lock
        // icon view.
        rlItem.setOnClickListener(new ArrayOps(this, ivLock));
    }

    public final void setLockIcon(ImageView ivLock, boolean lock) {
        ivLock.setImageResource(lock ? R.drawable.ic_lock : R.drawable.ic_unlock);
    }

    public interface LockChangeListener {
        void onLockChanged(int position, AppInfo appInfo);
    }

}
