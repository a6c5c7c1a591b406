/*
 * Static helpers shared across the app, with no state except a lazily created font cache that
 * getCachedFont fills through loadFont. Some helpers deal with the UI: resource lookups, a short
 * shake animation and sizing a dialog's window. Others deal with media files: splitting file lists
 * into batches, deciding whether a folder should be scanned from include and exclude sets and
 * .nomedia markers, normalizing paths, formatting resolutions and reading video durations. The
 * four ad helpers each build an ActivityTracker whose Bundle carries ids and options, then append
 * an AdItem to a list the caller owns.
 */
package app.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.core.content.res.ResourcesCompat;

import com.zennolix.fingerprint.protector.master.R;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import ads.core.AdType;
import app.lock.misc.ActivityTracker;
import app.runnables.BooleanHolder;
import app.model3.LabelSet;
import app.model3.Metric;
import app.model2.ValueHolder;
import app.holder.TripleHolder;
import app.prefs.AppPreferences;
import app.prefs.AppState;
import app.ads.loader.StringConcat;
import app.privatefolder.AppConstants;
import model.NamedValue;
import ads.core.AdItem;
import functional.PathFlagConsumer;
import ads.core.AdRequest;
import text.StringUtils;
import text.StringHelper;
import numeric.AppContextHolder;
import collection.ArrayOpsImpl;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AppUtils {
    /**
     * Process-wide cache from font key to loaded Typeface, shared by every caller of getCachedFont
     * and created on first use; null until then.
     */
    public static ArrayMap<String, Typeface> fontCache;

    public static int getColorValue(Context context, int valueId) {
        return context.getResources().getColor(valueId);
    }

    public static float getDimen(Context context, int dimenId) {
        return context.getResources().getDimension(dimenId);
    }

    /**
     * Slides the view 30 pixels to the right and back within 150 ms, since a CycleInterpolator
     * with one cycle runs the translation as a single sine wave.
     */
    public static void shakeView(View card1) {
        TranslateAnimation shake = new TranslateAnimation(0, 30, 0, 0);
        shake.setInterpolator(new CycleInterpolator(1));
        shake.setDuration(150);
        card1.startAnimation(shake);
    }

    /**
     * Returns the cached Typeface for the key, or loads and caches it. A null context returns null
     * before anything is loaded, but the cache is still created. A key that loadFont doesn't know
     * stores null, so the next get also returns null and the load is tried again on each call.
     */
    public static Typeface getCachedFont(Context context, String fontKey) {
        if (null != fontCache) {
            // We will be checking if already instantiated version of font exists
            // If yes then we will returned instantiated version
            Typeface fontCacheInstance = fontCache.get(fontKey);
            if (null != fontCacheInstance) {
                return fontCacheInstance;
            } else {
                // If No then
                if (null == context) {
                    return null;
                }
                // Instantiating Font
                fontCacheInstance = loadFont(context, fontKey);
                // Store Instantiated Font
                fontCache.put(fontKey, fontCacheInstance);
                // returning instantiated version
                return fontCacheInstance;
            }
        } else {
            // If Cache Is Null Then create it
            // Once cache is created it will be re-accessed in above conditions
            fontCache = new ArrayMap<>();
            // Stop execution if Context is Null
            if (null == context) {
                return null;
            }
            // Instantiating recieved font
            Typeface fontCacheInstance = loadFont(context, fontKey);
            // Store Instantiated Font
            fontCache.put(fontKey, fontCacheInstance);
            // Returning Instantiated Font
            return fontCacheInstance;
        }
    }

    /**
     * Maps the keys "0", "1" and "2" to the regular, bold and black Lato font resources; any other
     * key gives null. A null key would throw, because switching on a String calls hashCode.
     */
    public static Typeface loadFont(Context context, String fontKey) {
        switch (fontKey) {
            case "0":
                return ResourcesCompat.getFont(context, R.font.lato_regular);
            case "1":
                return ResourcesCompat.getFont(context, R.font.lato_bold);
            case "2":
                return ResourcesCompat.getFont(context, R.font.lato_black);
        }
        return null;
    }

    /**
     * Multiplies the build_time integer resource by 10000 and is true only while that product is
     * later than the current time in milliseconds. If the resource can't be read, buildTime stays
     * 0 and the result is false.
     */
    public static boolean isBuildRecent(Context context) {
        long buildTime = 0;
        try {
            buildTime = context.getResources().getInteger(R.integer.build_time) * 10000L;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return buildTime > System.currentTimeMillis();
    }

    /**
     * Splits the list into at most 100-per-batch chunks of near-equal size. Example: 250 items
     * give 3 batches; carry = 250 % 3 = 1 and the base size is 83, so the batches cover [0,84),
     * [84,167) and [167,250).
     */
    public static List splitIntoBatches(List files) {
        int batchSize = 100;
        // split into batches
        int numberOfBatches = files.size() <= batchSize ? 1 :
                files.size() % batchSize == 0 ?
                        files.size() / batchSize :
                        (files.size() / batchSize) + 1;
        List<List> fileBatches = new ArrayList<>();
        // The batch count was already computed as 1 for an empty list, so this check keeps the
        // loop from adding one empty sublist.
        if (ArrayOpsImpl.isEmpty(files)) {
            return fileBatches;
        }
        // carry is how many leading batches take one extra item. offset shifts every later start
        // index by the extras handed out so far, so batches never overlap or leave gaps.
        int carry = files.size() % numberOfBatches;
        int batchNameBulkSize = files.size() / numberOfBatches;
        // number of batches that already took one extra item from the remainder
        int offset = 0;
        for (int i = 0; i < numberOfBatches; i++) {
            if (carry > 0) {
                int fromIndex = i * batchNameBulkSize + offset;
                int toIndex = ((i + 1) * batchNameBulkSize + offset + 1);
                if (toIndex > files.size()) {
                    toIndex = files.size();
                }
                // Batches are subList views of the input, so the input must not be structurally
                // changed while the batches are in use.
                List batchNameBulk = files.subList(fromIndex, toIndex);
                fileBatches.add(batchNameBulk);
                carry--;
                offset++;
            } else {
                int fromIndex = i * batchNameBulkSize + offset;
                int toIndex = ((i + 1) * batchNameBulkSize + offset);
                if (toIndex > files.size()) {
                    toIndex = files.size();
                }
                List batchNameBulk = files.subList(fromIndex, toIndex);
                fileBatches.add(batchNameBulk);
            }
        }
        return fileBatches;
    }

    /**
     * Decides whether a folder path is scanned. filename is the exclude set, userSelected the
     * include set, storage caches whether a given ".nomedia" path was found, and biFunction is
     * told each parent .nomedia result checked during the upward walk. Checks run in this order:
     * WhatsApp folders, burst folders, hidden names, explicit selection, .nomedia markers, include
     * and exclude prefixes, then the parent walk.
     */
    public static final boolean shouldScanPath(String path, AppPreferences prefs, Set<String> filename, Set<String> userSelected, boolean checkSystemFolders, HashMap storage, PathFlagConsumer biFunction) {
        if (path.length() == 0) {
            return false;
        }
        // When either WhatsApp preference is on, the two-folder list takes priority over the other
        // list. A path that passes the media prefix check and matches one of the listed folders is
        // accepted at once, skipping all later rules.
        if (prefs.isWhatAppFiveFolderShow() || prefs.isWhatAppTwoFolderShow()) {
            ArrayList whatsAppFolders = prefs.isWhatAppTwoFolderShow() ? AppState.whatAppTwoFolders : prefs.isWhatAppFiveFolderShow() ? AppState.whatAppFolders : AppState.whatAppFolders;
            if (StringHelper.startsWith(path, "/WhatsApp/Media/", false, 2)) {
                boolean contains = false;
                Iterator folderIterator = whatsAppFolders.iterator();
                while (true) {
                    if (!folderIterator.hasNext()) {
                        break;
                    }
                    Object element = folderIterator.next();
                    String it = (String) element;
                    if (StringUtils.startsWith(path, it, false, 2) && element != null) {
                        contains = true;
                        break;
                    }
                }
                if (contains) {
                    return true;
                }
            }
        }
        File file = new File(path);
        String filenameOnly = file.getName();
        // A directory named with the img_ prefix is rejected when any entry passes the "burst"
        // check. file.list() returns null if the directory can't be read, and then the rule is
        // skipped.
        if (StringUtils.startsWith(filenameOnly, "img_", true)) {
            if (file.isDirectory()) {
                String[] files = file.list();
                if (files != null) {
                    boolean contains2 = false;
                    int length = files.length;
                    int index = 0;
                    while (true) {
                        if (index >= length) {
                            break;
                        }
                        String entry = files[index];
                        if (StringHelper.startsWithIgnoreCase(entry, "burst", true)) {
                            contains2 = true;
                            break;
                        }
                        index++;
                    }
                    if (contains2) {
                        return false;
                    }
                }
            }
        }
        // Unless system folders are being checked, a name beginning with a dot is treated as
        // hidden and rejected.
        if (!checkSystemFolders) {
            if (StringHelper.startsWith(filenameOnly, '.', false, 2)) {
                return false;
            }
        }
        if (userSelected.contains(path)) {
            return true;
        }
        boolean ignoresMedia = false;
        // The cached marker result is used first, and the disk is probed only when the cache
        // doesn't say true. Both are skipped when checkSystemFolders is set.
        if (!checkSystemFolders) {
            Boolean bool = (Boolean) storage.get(path + "/.nomedia");
            if (bool == null ? false : bool.booleanValue()) {
                ignoresMedia = true;
            } else if (new File(path, ".nomedia").exists()) {
                ignoresMedia = true;
            }
        }
        // A path in the exclude set, or one holding .nomedia while system folders aren't checked,
        // falls straight through to false.
        if ((checkSystemFolders || !ignoresMedia) && !filename.contains(path)) {
            // the path itself or one of its parents was picked by the user
            boolean included = false;
            for (String selected : userSelected) {
                if (StringUtils.equalsIgnoreCase(path, selected, true)) {
                    included = true;
                    break;
                }
            }
            if (!included) {
                for (String selected : userSelected) {
                    // Adding "/" to both sides makes only whole folder names match. "/a/bc/"
                    // doesn't start with "/a/b/", but "/a/b/c/" does, so children of a selected
                    // folder are included.
                    if (StringUtils.startsWith(StringConcat.concat(path, "/"), selected + "/", true)) {
                        included = true;
                        break;
                    }
                }
            }
            if (included) {
                return true;
            }
            // the path itself or one of its parents is excluded
            boolean excluded = false;
            for (String excludedPath : filename) {
                if (StringUtils.equalsIgnoreCase(path, excludedPath, true)) {
                    excluded = true;
                    break;
                }
            }
            if (!excluded) {
                for (String excludedPath : filename) {
                    // Same whole-segment prefix rule as the include check, so a child of an
                    // excluded folder is excluded too.
                    if (StringUtils.startsWith(StringConcat.concat(path, "/"), excludedPath + "/", true)) {
                        excluded = true;
                        break;
                    }
                }
            }
            if (!excluded) {
                // Scanning system folders skips the hidden and .nomedia rules entirely once a path
                // isn't excluded.
                if (checkSystemFolders) {
                    return true;
                }
                if (ignoresMedia || StringHelper.startsWith(path, "/.", false, 2)) {
                    ignoresMedia = true;
                }
                if (!ignoresMedia) {
                    int n = 0;
                    for (char c : path.toCharArray()) {
                        if (c == '/') {
                            n++;
                        }
                    }
                    // walk up the parent folders and stop at the first one holding a .nomedia file
                    int numberOfCheckAtRoot = n - 1;
                    for (int index = 0; index < numberOfCheckAtRoot; index++) {
                        path = StringHelper.substringBeforeLast(path, '/', null, 2);
                        String nomediaPath = StringConcat.concat(path, "/.nomedia");
                        Boolean bool2 = (Boolean) storage.get(nomediaPath);
                        boolean newBoolean = bool2 == null ? false : bool2.booleanValue();
                        if (newBoolean || new File(nomediaPath).exists()) {
                            newBoolean = true;
                        }
                        // Every checked parent is reported before the return, including the one
                        // that stops the walk, so the caller sees each probed marker result.
                        biFunction.apply(nomediaPath, newBoolean);
                        if (newBoolean) {
                            return false;
                        }
                    }
                }
                return !ignoresMedia;
            }
        }
        return false;
    }

    /**
     * Sets the dialog window's width to the given value and its height to WRAP_CONTENT, then
     * writes the attributes back. If the dialog has no window, nothing is changed.
     */
    public static final void setDialogWidth(Dialog dialog, int width) {
        WindowManager.LayoutParams lp;
        WindowManager.LayoutParams layoutParams;
        Window window = dialog.getWindow();
        if (window != null) {
            layoutParams = window.getAttributes();
        } else {
            layoutParams = null;
        }
        if (layoutParams != null) {
            lp = layoutParams;
        } else {
            lp = null;
        }
        if (lp != null) {
            lp.width = width;
        }
        if (lp != null) {
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        Window window2 = dialog.getWindow();
        if (window2 == null) {
            return;
        }
        if (lp instanceof WindowManager.LayoutParams) {
            layoutParams = lp;
        } else {
            layoutParams = null;
        }
        window2.setAttributes(layoutParams);
    }

    /**
     * Lower-cases the canonical path, or the raw path if canonicalization throws, using the
     * default locale in both branches. Paths that differ only in case or in . and .. segments
     * therefore compare equal.
     */
    public static final String normalizePath(String path) {
        try {
            String absPath = new File(path).getCanonicalPath();
            String str = absPath.toLowerCase();
            return str;
        } catch (IOException e) {
            String str2 = path.toLowerCase();
            return str2;
        }
    }

    /**
     * Megapixels are rounded to one decimal place. For example, 1920 x 1080 gives 2073600 / 1e6 *
     * 10 = 20.736, which rounds to 21 and yields "1920 x 1080 (2.1MP)".
     */
    public static final String formatResolution(Point point) {
        float megapixels = Math.round(point.x * point.y / 1E06F * 10.0F) / 10.0F;
        return point.x + " x " + point.y + " (" + megapixels + "MP)";
    }

    /**
     * Returns a duration for the file, or 0 for an empty path or when nothing can be read. A path
     * without the AppConstants media suffix first tries the cached duration, and only a positive
     * cached value skips reading the file.
     */
    public static final int getVideoDuration(String path) {
        int i;
        if (path.length() == 0) {
            return 0;
        }
        if (!StringUtils.endsWith(path, AppConstants.getMediaSuffix(), false, 2) && (i = AppConstants.getCachedDuration(path)) > 0) {
            return i;
        }
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        int duration = 0;
        try {
            FileInputStream fileInputStream = new FileInputStream(new File(path).getAbsolutePath());
            FileDescriptor fileDesc = fileInputStream.getFD();
            media.setDataSource(fileDesc);
            // The metadata string is treated as milliseconds. Values from 1 to 999 go through
            // defaultSeconds(1.0), while 0 and values of 1000 or more go through millisToSeconds
            // of the value divided by 1000. A missing value leaves the duration at 0.
            String time = media.extractMetadata(9);
            if (time != null) {
                int THRESHOLD_VALUE = 1;
                int toInt = Integer.parseInt(time);
                if (THRESHOLD_VALUE <= toInt && toInt < 1000) {
                    i = 1;
                } else {
                    i = 0;
                }
                if (i != 0) {
                    duration = AppContextHolder.defaultSeconds(1.0);
                } else {
                    duration = AppContextHolder.millisToSeconds(Integer.parseInt(time) / 1000.0f);
                }
            }
            fileInputStream.close();
            try {
                media.release();
            } catch (RuntimeException e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            return duration;
        } catch (Throwable th) {
            try {
                try {
                    media.release();
                } catch (RuntimeException e4) {
                    e4.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e4);
                }
                throw th;
            } catch (Exception e2) {
                e2.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e2);
                try {
                    media.release();
                } catch (Exception e3) {
                    e3.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e3);
                }
                return duration;
            }
        }
    }

    /**
     * Adds a NATIVE ad entry only when ids and its primary id are present. The secondary and
     * tertiary ids become "adh_id" and "ads_id", a non-zero layout id and any skip flag are
     * copied, and the ad choices position is fixed at 1. request is read without a null check, so
     * callers must pass one.
     */
    public static void addNativeAd(ArrayList array, ValueHolder ids, String placementKey, AdRequest request) {
        if (!(ids == null || TextUtils.isEmpty((String) ids.primary))) {
            ActivityTracker activityTracker = new ActivityTracker((String) ids.primary);
            ((Bundle) activityTracker.activities).putString("adh_id", (String) ids.secondary);
            ((Bundle) activityTracker.activities).putString("ads_id", (String) ids.tertiary);
            if (request.layoutId != 0) {
                ((Bundle) activityTracker.activities).putInt("layout_id", request.layoutId);
            }
            BooleanHolder skipInit = request.skipInit;
            if (skipInit != null) {
                ((Bundle) activityTracker.activities).putBoolean("skip_init", skipInit.value);
            }
            ((Bundle) activityTracker.activities).putInt("ad_choices_position", 1);
            array.add(new AdItem(AdType.NATIVE, placementKey, activityTracker));
        }
    }

    /**
     * Same as addNativeAd but for NATIVE_VIDEO, and request may be null. With a null request only
     * the two ids go into the bundle. Otherwise a positive metric amount is added as
     * "cover_width", and "ban_video" is set to false.
     */
    public static void addNativeVideoAd(ArrayList array, ValueHolder ids, String placementKey, AdRequest request) {
        if (!(ids == null || TextUtils.isEmpty((String) ids.primary))) {
            ActivityTracker activityTracker = new ActivityTracker((String) ids.primary);
            ((Bundle) activityTracker.activities).putString("adh_id", (String) ids.secondary);
            ((Bundle) activityTracker.activities).putString("ads_id", (String) ids.tertiary);
            if (request != null) {
                if (request.layoutId != 0) {
                    ((Bundle) activityTracker.activities).putInt("layout_id", request.layoutId);
                }
                Metric metric = request.metric;
                if (metric != null && metric.amount > 0.0f) {
                    ((Bundle) activityTracker.activities).putFloat("cover_width", metric.amount);
                }
                BooleanHolder skipInit = request.skipInit;
                if (skipInit != null) {
                    ((Bundle) activityTracker.activities).putBoolean("skip_init", skipInit.value);
                }
                ((Bundle) activityTracker.activities).putInt("ad_choices_position", 1);
                ((Bundle) activityTracker.activities).putBoolean("ban_video", false);
            }
            array.add(new AdItem(AdType.NATIVE_VIDEO, placementKey, activityTracker));
        }
    }

    /**
     * Builds a POSITIONED entry from the three ids, adding the NamedValue's name as
     * "ad_position_key" when one is given. No layout id or ad choices position is set. request
     * must be non-null because its skip flag is read directly.
     */
    public static void addPositionedAd(ArrayList array, TripleHolder ids, String placementKey, NamedValue namedValue, AdRequest request) {
        if (!(ids == null || TextUtils.isEmpty((String) ids.first))) {
            ActivityTracker activityTracker = new ActivityTracker((String) ids.first);
            ((Bundle) activityTracker.activities).putString("adh_id", (String) ids.second);
            ((Bundle) activityTracker.activities).putString("ads_id", (String) ids.third);
            if (namedValue != null) {
                ((Bundle) activityTracker.activities).putString("ad_position_key", namedValue.name);
            }
            BooleanHolder skipInit = request.skipInit;
            if (skipInit != null) {
                ((Bundle) activityTracker.activities).putBoolean("skip_init", skipInit.value);
            }
            array.add(new AdItem(AdType.POSITIONED, placementKey, activityTracker));
        }
    }

    /**
     * Builds a BASIC entry from the label, caption and tooltip fields, which play the primary,
     * "adh_id" and "ads_id" roles, plus the optional skip flag. A null or empty label adds
     * nothing.
     */
    public static void addAdRequest(ArrayList array, LabelSet ids, String key, AdRequest request) {
        if (!(ids == null || TextUtils.isEmpty((String) ids.label))) {
            ActivityTracker activityTracker = new ActivityTracker((String) ids.label);
            ((Bundle) activityTracker.activities).putString("adh_id", (String) ids.caption);
            ((Bundle) activityTracker.activities).putString("ads_id", (String) ids.tooltip);
            BooleanHolder skipInit = request.skipInit;
            if (skipInit != null) {
                ((Bundle) activityTracker.activities).putBoolean("skip_init", skipInit.value);
            }
            array.add(new AdItem(AdType.BASIC, key, activityTracker));
        }
    }
}
