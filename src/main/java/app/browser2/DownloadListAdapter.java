/*
 * Binds a list of download tasks into rows showing a file-type icon, a title, a status subtitle
 * with sizes, speed and time left, a progress bar, an optional pause or resume button and, in
 * selection mode, a checkbox. Icons start as theme-tinted resource icons chosen from the MIME
 * type. For some types resolveIcon records a placeholder in iconCache and loadIconAsync builds a
 * thumbnail or app icon on a background thread. When that finishes on the main thread,
 * onThumbnailLoaded stores it and requests a partial rebind with payload 2, which the payload
 * overload of onBindViewHolder turns into an icon-only refresh, while payload 1 refreshes subtitle
 * and progress. Click listeners look up the row position only when the click happens.
 */
package app.browser2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import recycler.RecyclerAdapter;
import app.files.FileSizeFormatter;
import app.files.ThumbnailLoader;
import app.ui.RoundedBitmapDrawable;
import app.view.DebouncedClickListener;
import reactive.Observable;
import schedulers.MainScheduler;
import schedulers.Schedulers;
import download2.DownloadStatus;
import download2.DownloadTask;
import res.ColorIds;
import res.DrawableRes;
import res.Ids;
import res.Layouts;
import res.PluralRes;
import res.StringRes;
import util.ColorUtils;
import util.ResourceUtils;
import util.ViewUtils;

import java.util.HashMap;
import java.util.List;

public class DownloadListAdapter extends RecyclerView.Adapter<DownloadListAdapter.ViewHolder>{
    /**
     * Looks up the row's views once, when the layout is inflated, so each bind can reuse them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView, actionButton;
        public TextView titleView, subtitleView;
        public ProgressBar progressBar;
        public CheckBox checkBox;

        public ViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(Ids.download_icon);
            titleView = itemView.findViewById(Ids.download_title);
            progressBar = itemView.findViewById(Ids.download_progress);
            subtitleView = itemView.findViewById(Ids.download_info);
            actionButton = itemView.findViewById(Ids.action_button);
            checkBox = itemView.findViewById(Ids.download_check);
        }
    }
    /**
     * Keyed by task id. An entry without a drawable means a background load was already started
     * for that task, so resolveIcon shows the tinted type icon instead of starting another load.
     * Once a load delivers a drawable, the entry is replaced by one holding it.
     */
    public final HashMap<Long, IconState> iconCache = new HashMap<>();
    /**
     * Kept by reference, not copied, so whoever changes this list must also call the adapter's
     * notify methods before the next layout pass.
     */
    public final List<DownloadTask> items;
    /**
     * When true, bound rows show their checkbox and disable the action button. setSelectionMode
     * only stores the flag, so rows already on screen change only when they are bound again.
     */
    public boolean selectionMode;

    public void setSelectionMode(boolean selectionMode){
        this.selectionMode = selectionMode;
    }

    public DownloadListAdapter(List<DownloadTask> items) {
        this.selectionMode = false;
        this.items = items;
    }

    // progress in per mille, or -1 when there is none to show
    public final int getProgressPercent(Context context, DownloadTask task){
        // Only statuses for which DownloadStatus.isInvalidCode holds get a bar. Example: 250 of
        // 1000 bytes gives 250 * 1000 / 1000 = 250, a quarter of the way. A total of zero or less
        // gives 1000, a full bar, and every other status gives -1, which hides the bar.
        return DownloadStatus.isInvalidCode(task.getStatus()) ?
                task.getTotalSize() > 0 ? (int) ((task.getDownloadedSize() * 1000) / task.getTotalSize()) : 1000 : -1;
    }

    /**
     * Resolution runs in order. A cached drawable is returned as is, so the same instance is
     * reused on each bind. A cached placeholder yields the tinted icon of its recorded type.
     * Without a cache entry, the icon comes from the MIME type. Only tasks with an informational
     * status and an APK, image or video type start a background load; all others get a fresh
     * tinted icon on every call and no cache entry.
     */
    public final Drawable resolveIcon(Context context, DownloadTask task){
        IconState iconState = iconCache.get(task.getId());
        if(iconState != null){
            if(iconState.hasDrawable()){
                return iconState.getDrawable();
            }
            else return loadTintedIcon(context, iconState.getType());
        }
        int id = iconForMimeType(task.getMimeType());
        if(DownloadStatus.isInformational(task.getStatus())) {
            if (id == DrawableRes.ic_apk || id == DrawableRes.ic_image ||
                    id == DrawableRes.ic_video) {
                // The placeholder goes in before the load starts, so a rebind before the load
                // finishes finds it and does not start a second load.
                iconCache.put(task.getId(), new IconState(id));
                loadIconAsync(context, task, id);
            }
        }
        return loadTintedIcon(context, id);
    }

    /**
     * Out-of-range positions, including the -1 that getBindingAdapterPosition returns for a row
     * that is no longer bound, give null instead of throwing.
     */
    public DownloadTask getItem(int position){
        return position >= 0 && position < this.items.size() ?
                this.items.get(position) : null;
    }


    /**
     * Receives the pressed view and the row's task, which is null when the row had no valid
     * position at click time.
     */
    public interface ActionListener {
        void onAction(View view, DownloadTask task);
    }
    /**
     * Both listeners are read when a click happens, not at bind time, so setting them later also
     * covers rows that are already bound.
     */
    public RecyclerAdapter.OnItemClickListener itemClickListener = null;
    public RecyclerAdapter.OnItemLongClickListener itemLongClickListener = null;

    public void setItemClickListener(RecyclerAdapter.OnItemClickListener listener){
        itemClickListener = listener;
    }

    public void setItemLongClickListener(RecyclerAdapter.OnItemLongClickListener listener){
        itemLongClickListener = listener;
    }

    /**
     * Queried during each bind in selection mode; the returned value becomes the row's checkbox
     * state.
     */
    public interface SelectionListener {
        boolean onItemSelect(int position, DownloadTask task);
    }

    public SelectionListener selectionListener = null;
    public ActionListener actionListener = null;

    public void setActionListener(ActionListener listener) {
        actionListener = listener;
    }

    public void setSelectionListener(SelectionListener listener) {
        selectionListener = listener;
    }

    /**
     * Runs on the background thread through createIconState. The bitmap is requested as a 24 dp
     * square and drawn with 2 dp rounded corners. Null comes back when no bitmap could be made,
     * and loadIconAsync then drops the result.
     */
    public final Drawable loadThumbnail(Context context, Uri fileUri, boolean video){
        int size = ViewUtils.dpToPx(context, 24.f);
        Bitmap bmp = ThumbnailLoader.getThumbnail(context, fileUri, size, size, video);
        return (bmp != null) ? new RoundedBitmapDrawable(bmp, ViewUtils.dpToPx(context, 2.f)) : null;
    }

    /**
     * A new drawable is fetched on each call and given a SRC_IN color filter in the theme's icon
     * tint, so the icon's shape is kept and filled with that color. A missing resource yields
     * null, which leaves the image view empty.
     */
    public final Drawable loadTintedIcon(Context context, int drawable){
        Drawable idDrawable = ResourceUtils.getDrawable(context, drawable);
        int tintColor = ColorUtils.getThemeColor(context, ColorIds.icon_tint);

        if(idDrawable != null) idDrawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);

        return idDrawable;
    }

    /**
     * Bounds are set to the same 24 dp square used for thumbnails; null is returned when
     * ThumbnailLoader finds no icon.
     */
    public final Drawable loadApkIcon(Context context, Uri fileUri){
        Drawable appIcon = ThumbnailLoader.getAppIcon(context, fileUri);
        if(appIcon != null){
            int size = ViewUtils.dpToPx(context, 24.f);
            appIcon.setBounds(0, 0, size, size);
        }
        return appIcon;
    }

    /**
     * The remaining seconds r are the bytes left divided by the speed, truncated. Up to 60
     * seconds, the seconds plural is used. Otherwise r becomes minutes and is used up to 120, then
     * hours up to 12. Anything longer, an unknown total, or a zero or negative speed gives
     * eta_unknown. Example: 9,000,000 bytes left at 10,000 per second is 900 s, which gives 15
     * minutes; 10,000 s is 166 minutes, over 120, so 166 / 60 = 2 hours.
     */
    public final String getEtaText(Context context, DownloadTask task){
        String text;
        if(task.getTotalSize() > 0 && task.getSpeed() > 0){
            int r = (int) ((task.getTotalSize() - task.getDownloadedSize()) / task.getSpeed());
            if(r <= 60) text = context.getResources().getQuantityString(PluralRes.eta_instant, r, r);
            else if((r = r/60) <= 120) text = context.getResources().getQuantityString(PluralRes.eta_minute, r, r);
            else if((r = r/60) <= 12) text = context.getResources().getQuantityString(PluralRes.eta_hour, r, r);
            else text = context.getString(StringRes.eta_unknown);
        }
        else text = context.getString(StringRes.eta_unknown);
        return text;
    }

    /**
     * Inflated with attachToRoot false because RecyclerView adds the row to the parent itself.
     */
    @Override
    public DownloadListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(Layouts.download_item, parent, false);

        return new DownloadListAdapter.ViewHolder(view);
    }

    /**
     * Full bind of every row element. The click listeners are created anew here and keep the
     * holder rather than the position, so a click after the list moved still resolves the row's
     * current position.
     */
    @Override
    public void onBindViewHolder(DownloadListAdapter.ViewHolder holder, int position) {
        SystemClock.elapsedRealtime();
        Context context = holder.itemView.getContext();
        DownloadTask task = getItem(position);
        holder.iconView.setImageDrawable(resolveIcon(context, task));
        holder.titleView.setText(getTitle(context, task));
        holder.subtitleView.setText(getSubtitle(context, task));

        int statusCode = task.getStatus();
        boolean completed = DownloadStatus.isInvalidCode(statusCode);
        // The button appears only for tasks whose status is not informational and whose URL is
        // http or https. When isInvalidCode holds it shows pause, otherwise resume. During
        // selection mode it stays visible but disabled, and its clicks go through a debounced
        // listener with an interval of 500.
        if(!DownloadStatus.isInformational(statusCode) && URLUtil.isNetworkUrl(task.getUrl())){
            holder.actionButton.setImageResource(completed ? DrawableRes.ic_pause : DrawableRes.ic_resume);
            holder.actionButton.setEnabled(!selectionMode);
            holder.actionButton.setContentDescription(context.getString(completed ? StringRes.action_pause : StringRes.action_resume));
            holder.actionButton.setOnClickListener(new ActionClickListener(500, holder));
            holder.actionButton.setVisibility(View.VISIBLE);
        }
        else holder.actionButton.setVisibility(View.GONE);

        int progressPercent = getProgressPercent(context, task);
        // A negative value hides the bar, so rows without progress take no space for it.
        if(progressPercent >= 0){
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.setProgress(progressPercent);

        }
        else holder.progressBar.setVisibility(View.GONE);

        if(selectionMode){
            CheckBox checkBox = holder.checkBox;
            // Without a selection listener, every row is unchecked.
            checkBox.setChecked(selectionListener != null && selectionListener.onItemSelect(position, task));

            holder.checkBox.setVisibility(View.VISIBLE);
        }
        else holder.checkBox.setVisibility(View.GONE);

        // Rebinding replaces both listeners, so a recycled row never keeps the previous task's
        // handlers.
        holder.itemView.setOnClickListener(new RowClickListener(holder));
        holder.itemView.setOnLongClickListener(v -> onItemLongClick(holder, v));
    }

    /**
     * Returns false when there is no listener, so the long press is not consumed and the system
     * handles it normally.
     */
    public boolean onItemLongClick(DownloadListAdapter.ViewHolder holder, View v){
        return itemLongClickListener != null && itemLongClickListener.onItemLongClick(v, holder.getBindingAdapterPosition());
    }

    /**
     * An empty name falls back to the download URL.
     */
    public final String getTitle(Context context, DownloadTask task){
        return task.getName().isEmpty() ? task.getUrl() : task.getName();
    }

    /**
     * Statuses fall into two groups. Those that are neither invalid nor special show only the size
     * for informational statuses, the ETag-based source text for successful ones, and otherwise
     * null, which a TextView shows as empty text. For invalid or special statuses, a size line is
     * built first, then either a state label is appended or the speed and time left follow.
     * Example: 5 MB of 20 MB at 1 MB per second gives the size_of_total text, the formatted speed
     * plus "/s", and a time left of 15 seconds.
     */
    public final String getSubtitle(Context context, DownloadTask task){
        int statusCode = task.getStatus();
        if(!DownloadStatus.isInvalidCode(statusCode) && !DownloadStatus.isSpecialCode(statusCode)) {
            if(DownloadStatus.isInformational(statusCode)){
                // total size may be unknown, so the larger of both is shown
                return FileSizeFormatter.format(Math.max(task.getDownloadedSize(), task.getTotalSize()));
            }
            if(DownloadStatus.isSuccessful(statusCode)){
                return formatSource(context, task.getEtag());
            }
            return null;
        }
        String subtitle;
        // A total of zero or less means the size is unknown, so only the downloaded amount is
        // shown.
        if (task.getTotalSize() <= 0){
            subtitle = context.getString(StringRes.size_downloaded, formatSize(task.getDownloadedSize()));
        }
        else subtitle = context.getString(StringRes.size_of_total, formatSize(task.getDownloadedSize()), formatSize(task.getTotalSize()) );
        // Special and stopped states replace the speed and time left with a state label; special
        // is checked first.
        if(DownloadStatus.isSpecialCode(statusCode)){
            return context.getString(StringRes.size_with_state, subtitle, context.getString(StringRes.state_special) );
        }
        if(DownloadStatus.isStopped(statusCode)){
            return context.getString(StringRes.size_with_state, subtitle, context.getString(StringRes.state_stopped) );
        }
        // A negative speed counts as unknown, while zero is formatted like any other value.
        String speed = task.getSpeed() < 0 ? context.getString(StringRes.speed_unknown) :
                formatSize(task.getSpeed()) + "/s";
        return task.getTotalSize() > 0 ?
                context.getString(StringRes.progress_with_eta, subtitle, speed, getEtaText(context, task)) :
                context.getString(StringRes.progress_with_speed, subtitle, speed);
    }

    /**
     * Checks run in order and the first match wins: the audio, video and image prefixes, then the
     * exact APK type, then text types, anything containing "document" or PDF, then anything
     * containing "zip" or "compress". Example: a type ending in "wordprocessingml.document" gets
     * the document icon, "application/x-compressed" gets the archive icon, and null, empty or
     * unmatched types get the generic file icon.
     */
    public final int iconForMimeType(String mimeType){
        if(mimeType == null || mimeType.isEmpty()) return DrawableRes.ic_file;
        else if(mimeType.startsWith("audio/")) return DrawableRes.ic_audio;
        else if(mimeType.startsWith("video/")) return DrawableRes.ic_video;
        else if(mimeType.startsWith("image/")) return DrawableRes.ic_image;
        else if("application/vnd.android.package-archive".equals(mimeType)) return DrawableRes.ic_apk;
        else if(mimeType.startsWith("text/") || mimeType.contains("document") || "application/pdf".equals(mimeType)) return DrawableRes.ic_document;
        else if(mimeType.contains("zip") || mimeType.contains("compress")) return DrawableRes.ic_archive;
        return DrawableRes.ic_file;
    }

    /**
     * Null and empty sources both get the source_unknown text.
     */
    public String formatSource(Context context, String source){
        return source == null || source.isEmpty() ?
                context.getString(StringRes.source_unknown) :
                context.getString(StringRes.source_known, source);
    }

    public final String formatSize(long size){
        return FileSizeFormatter.format(size);
    }

    // loads a thumbnail or app icon in the background and caches it once available
    public final void loadIconAsync(Context context, DownloadTask task, int type){
        Observable.fromCallable(() -> createIconState(type, context, task))
                .filter(o -> ((IconState) ((Pair<?, ?>) o).second).hasDrawable())
                .subscribeOn(Schedulers.background())
                .observeOn(MainScheduler.mainScheduler())
                .subscribe(o -> onThumbnailLoaded((Pair<Long, IconState>) o), e -> ignoreError((Throwable) e));
    }

    /**
     * Linear scan over the current list; -1 means no task with that id is present. The async icon
     * result uses it because positions may have changed while the icon loaded.
     */
    public final int findPositionById(long id) {
        final int size = getItemCount();
        for(int i = 0; i < size; i++){
            if(getItem(i).getId() == id) return i;
        }
        return -1;
    }

    public static void ignoreError(Throwable e){
    }

    /**
     * If the task left the list while its icon loaded, the result is dropped and the cache keeps
     * its placeholder. Otherwise, the payload value 2 asks onBindViewHolder to refresh only the
     * icon instead of doing a full rebind.
     */
    public void onThumbnailLoaded(Pair<Long, IconState> state){
        int position = findPositionById(state.first);
        if(position >= 0){
            iconCache.put(state.first, state.second);
            notifyItemChanged(position, Integer.valueOf(2));
        }
    }

    /**
     * Image and video types get a thumbnail, the APK type gets an app icon, and any other type
     * gets a null drawable. The result is keyed by task id so it can be matched to its row later.
     */
    public Pair<Long, IconState> createIconState(int iconRes, Context context, DownloadTask task){
        Drawable res = null;
        if(iconRes == DrawableRes.ic_image || iconRes == DrawableRes.ic_video){
            res = loadThumbnail(context, task.getFileUri(), iconRes == DrawableRes.ic_image);
        }
        else if(iconRes == DrawableRes.ic_apk){
            res = loadApkIcon(context, task.getFileUri());
        }
        return new Pair<>(task.getId(), new IconState(iconRes, res));
    }

    /**
     * Empty payloads mean a full bind. Integer payloads are OR-ed into bit flags: 1 refreshes
     * subtitle and progress, and 2 refreshes the icon, so payloads 1 and 2 together give 3 and
     * both run. Non-Integer payloads are skipped, and if nothing remains the row is left as it
     * was. The position must be valid here because the list is read directly.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        if(payloads.isEmpty()) {onBindViewHolder(holder, position); return;}
        int bitfield = 0;
        for(Object o : payloads) if(o instanceof Integer) bitfield |= (Integer) o;
        // nothing to do here
        if(bitfield == 0) return;
        SystemClock.elapsedRealtime();
        Context context = holder.itemView.getContext();
        DownloadTask task = items.get(position);
        if((bitfield & 1) == 1){
            holder.subtitleView.setText(getSubtitle(context, task));
            holder.progressBar.setProgress(getProgressPercent(context, task));
        }
        if((bitfield & 2) == 2){
            holder.iconView.setImageDrawable(resolveIcon(context, task));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Reads the item-click listener and the holder's position when the debounced click fires, so
     * the handler may receive -1 if the row is no longer bound.
     */
    public class RowClickListener extends DebouncedClickListener {
        public final ViewHolder holder;

        public RowClickListener(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onDebouncedClick(View view) {
            RecyclerAdapter.OnItemClickListener listener = itemClickListener;
            if(listener != null) listener.onItemClick(view, holder.getBindingAdapterPosition());
        }
    }

    /**
     * Passes the task at the holder's position when clicked; through getItem, this is null when
     * the row has no valid position.
     */
    public class ActionClickListener extends DebouncedClickListener {
        public final ViewHolder holder;

        public ActionClickListener(long interval, ViewHolder holder) {
            super(interval);
            this.holder = holder;
        }

        @Override
        public void onDebouncedClick(View view) {
            ActionListener listener = actionListener;
            if (listener != null) {
                listener.onAction(view, getItem(holder.getBindingAdapterPosition()));
            }
        }
    }
}
