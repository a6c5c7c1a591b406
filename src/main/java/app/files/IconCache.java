package app.files;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;

import app.inject.ComponentLocator;
import app.log.Log2;
import app.util2.UrlUtils;
import display.DisplayUtils;
import res.ColorIds;
import res.DrawableRes;
import res.StringRes;
import ui.drawable.IconLoader;
import util.ColorUtils;
import app.util3.IoUtils;
import util.StringUtils;
import util.ViewUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Utility class for managing website icon (favicon) caching and retrieval.
 * This class provides functionality for downloading, processing, caching,
 * and retrieving website icons. It handles various icon sources including favicons,
 * default icons of popular websites, and generated letter icons.
 *
 * @see Bitmap
 * @see BitmapFactory
 * @see HttpURLConnection
 */
public class IconCache {
    /**
     * Creates a rounded thumbnail from a bitmap with specified dimensions and corner appearance.
     * The thumbnail maintains the aspect ratio of the source bitmap while fitting it within
     * the specified dimensions, and applies rounded corners with the given radius.
     *
     * @param bitmap the source bitmap
     * @param dstWidth target thumbnail width
     * @param dstHeight target thumbnail height
     * @param radiusDp corner radius in pixels
     * @return rounded thumbnail bitmap, or null if source bitmap is invalid
     */
    public static Bitmap createRoundedThumbnail(
            Bitmap bitmap, int dstWidth, int dstHeight, int radiusDp) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }

        int srcWidth = bitmap.getWidth();
        int srcHeight = bitmap.getHeight();
        int wFix = srcWidth;
        int hFix = srcHeight;
        Log2.logTrace("bitmap width: %d, bitmap height: %d, dst width: %d, dst height: %d", wFix, hFix, dstWidth, dstHeight);

        // Scale image to fit the dest width/height
        float ratioSrc = wFix / (float) hFix;
        float ratioDst = dstWidth / (float) dstHeight;
        // Crops to the destination aspect ratio. A 200x100 source for 96x96 keeps a 100x100
        // region.
        if (ratioSrc >= ratioDst) {
            wFix = (int) (ratioDst * hFix);
        } else {
            hFix = (int) (wFix / ratioDst);
        }
        Log2.logTrace("dst width: %d, dst height: %d", wFix, hFix);

        // Never upscales. Continuing the example, scale = 96/100 = 0.96 and the scaled bitmap is
        // 192x96.
        float scale = Math.min((float) dstHeight / (float) hFix, 1.0f);
        Log2.logTrace("scale: %.3f", scale);
        if (scale < 1.0f) {
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } else {
            // Not scaled: use the fitted source size as dst size
            dstWidth = wFix;
            // A 50x50 source for 96x96 yields a 50x50 output, not an enlarged one.
            dstHeight = hFix;
        }
        Log2.logTrace("after scale, dst width: %d, dst height: %d, bitmap width: %d, bitmap height: %d", dstWidth, dstHeight, bitmap.getWidth(), bitmap.getHeight());

        Bitmap output = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        RectF rectF = new RectF(new Rect(0, 0, dstWidth, dstHeight));

        canvas.drawColor(Color.TRANSPARENT);

        // The opaque rounded rect acts as a mask. SRC_IN then keeps bitmap pixels only inside it,
        // so the corners stay transparent.
        canvas.drawRoundRect(rectF, radiusDp, radiusDp, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The offsets center the scaled bitmap. In the example, left = 48 - 96 = -48 and top = 0,
        // which crops both sides equally.
        canvas.drawBitmap(
                bitmap,
                dstWidth / 2.0f - (srcWidth * scale) / 2.0f,
                dstHeight / 2.0f - (srcHeight * scale) / 2.0f,
                paint);
        // The recycle below frees the scaled copy. When nothing was scaled it frees the caller's
        // own bitmap, which is unusable afterwards.
        canvas.save();

        // to save memory cost
        bitmap.recycle();

        Log2.logTrace("compress done");

        return output;
    }


    /**
     * Creates a thumbnail from a bitmap with specified dimensions.
     * The thumbnail maintains the aspect ratio of the source bitmap while fitting it within
     * the specified dimensions, and fills the background with white color.
     *
     * @param bitmap the source bitmap
     * @param dstWidth target thumbnail width
     * @param dstHeight target thumbnail height
     * @return thumbnail bitmap, or null if source bitmap is invalid
     */
    public static Bitmap createThumbnail(
            Bitmap bitmap, int dstWidth, int dstHeight) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }

        int srcWidth = bitmap.getWidth();
        int srcHeight = bitmap.getHeight();
        int wFix = srcWidth;
        int hFix = srcHeight;
        Log2.logTrace("bitmap width: %d, bitmap height: %d", wFix, hFix);

        // Scale image to fit the dest width/height
        float ratioSrc = wFix / (float) hFix;
        float ratioDst = dstWidth / (float) dstHeight;
        // Same center-crop fit as createRoundedThumbnail, never enlarging small sources.
        if (ratioSrc >= ratioDst) {
            wFix = (int) (ratioDst * hFix);
        } else {
            hFix = (int) (wFix / ratioDst);
        }
        Log2.logTrace("dst width: %d, dst height: %d", wFix, hFix);

        float scale = Math.min((float) dstHeight / (float) hFix, 1.0f);
        Log2.logTrace("scale: %.3f", scale);
        if (scale < 1.0f) {
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } else {
            // Not scaled: use the fitted source size as dst size
            dstWidth = wFix;
            dstHeight = hFix;
        }
        Log2.logTrace("after scale, dst width: %d, dst height: %d, bitmap width: %d, bitmap height: %d", dstWidth, dstHeight, bitmap.getWidth(), bitmap.getHeight());

        // RGB_565 has no alpha channel, so the canvas is filled with white instead of being left
        // transparent.
        Bitmap output = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAntiAlias(true);

        // fill background color
        canvas.drawColor(Color.WHITE);

        float left = srcWidth * scale / 2.0f;
        left = dstWidth / 2.0f - left;
        float top = srcHeight * scale / 2.0f;
        top = dstHeight / 2.0f - top;
        Log2.logTrace("draw bitmap, left: %.3f, top: %.3f", left, top);

        canvas.drawBitmap(
                bitmap,
                left,
                top,
                paint);
        // As in createRoundedThumbnail, an unscaled input is the caller's bitmap and is recycled
        // below.
        canvas.save();

        // to save memory cost
        bitmap.recycle();

        Log2.logTrace("compress done");

        return output;
    }


    /**
     * Extracts a standardized host key from a URL for use as a cache key.
     * For HTTP/HTTPS URLs, returns the host portion; for other URLs, returns an MD5 hash.
     *
     * @param url the URL to process
     * @return a standardized key for caching (typically the host or MD5 hash)
     */
    public static String getHostKey(String url) {
        String hostKey = "untitled";    // fall back when url is null
        if (url != null && !url.isEmpty()) {
            if (UrlUtils.isHttpLike(url)) {
                int b = url.indexOf("://"), e = url.indexOf('/', b + 3);
                if (e < 0) {
                    e = url.indexOf('?', b + 3);
                }
                if (e < 0) {
                    e = url.length();
                }
                if (e > b + 3) {
                    return url.substring(b + 3, e).toLowerCase(Locale.ROOT);
                }
            }
            // Also reached for http-like URLs with an empty host. The MD5 is taken over the
            // lowercased URL, so keys ignore case.
            hostKey = TextEncoding.md5(url.toLowerCase(Locale.ROOT));
        }
        return hostKey;
    }


    /**
     * Loads or creates an icon for a website.
     * Falls back to generating a letter icon if no cached website icon is available.
     *
     * @param context the application context
     * @param iconUrl URL of the website
     * @param title the website title (used for letter icon fallback)
     * @return Bitmap representing the website icon
     */
    public static Bitmap loadOrCreateIcon(Context context, String iconUrl, String title) {
        int iconSize = DisplayUtils.getIconSize(context);
        // Radius of up to half the icon size
        int iconRadius = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? 0 : (int) ((ComponentLocator.getSettings().getFavoriteStyle().getRadius() / 127f) * iconSize / 2f);

        String iconDir = getIconDirectory(context);
        // Must match the file naming used by downloadIconIfAbsent, moveIconFile and deleteIcon.
        String webIconName = getHostKey(iconUrl) + ".png";
        Bitmap icon = loadIconBitmap(iconDir, webIconName, iconSize, iconSize, iconRadius);
        if (icon == null) {
            // Default icon
            int hostColor = ArrayOpsImpl.getColorForUrl(iconUrl);
            if (title == null || title.isEmpty()) {
                title = UrlUtils.getHostName(iconUrl);
                title = UrlUtils.getRegisteredName(title);
            } else {
                title = StringUtils.toIconLetters(title);
            }
            int textColor = Color.WHITE;

            icon = createLetterIcon(context, title, textColor, hostColor, iconSize, iconSize, iconRadius);
        }

        return icon;
    }

    public static Drawable createIconDrawable(Context context, int cornerRadius) {
        // Create rounded rectangle background
        GradientDrawable roundRect = new GradientDrawable();
        roundRect.setColor(0x20C0C0C0);
        roundRect.setCornerRadius(cornerRadius);
        roundRect.setStroke(
                ViewUtils.dpToPx(context, 1.0f),
                0x40000000,
                ViewUtils.dpToPx(context, 4.0f),
                ViewUtils.dpToPx(context, 4.0f)
        ); // subtle border

        // 创建闪电图标
        Drawable lightning = IconLoader.getDrawableByResId(context, DrawableRes.ic_lightning, StringRes.lightning_icon);
        if (lightning != null) {
            lightning.setColorFilter(ColorUtils.getColor(context, ColorIds.icon_tint), PorterDuff.Mode.SRC_IN);
        }

        // 组合圆角背景和闪电图标
        LayerDrawable icon = new LayerDrawable(new Drawable[]{roundRect, lightning});
        int padding = ViewUtils.dpToPx(context, 24.0f); // 24dp padding for icon

        // Index 1 is the lightning layer because of the array order above.
        icon.setLayerInset(
                1,                                 // layer index (lightning is second layer)
                padding,                           // left inset
                padding,                           // top inset
                padding,                           // right inset
                padding                            // bottom inset
        );
        return icon;
    }

    public static Drawable createRoundedDrawable(int radius, int color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);
        gradientDrawable.setCornerRadius(radius);
        return gradientDrawable;
    }


    /**
     * Gets the file path or asset path for default website icons.
     * Provides standardized icon paths for popular websites.
     *
     * @param website the website URL or domain
     * @return path to the default icon file or asset
     */
    public static String getDefaultIconPath(String website) {
        if (website.equals("https://www.youtube.com/")) {
            return "file:///android_asset/icon_YouTube.svg";
        } else if (website.equals("http://www.facebook.com/")) {
            return "file:///android_asset/icon_facebook.svg";
        } else if (website.equals("http://www.google.com/")) {
            return "file:///android_asset/icon_google.svg";
        } else if (website.equals("http://www.amazon.com/")) {
            return "file:///android_asset/icon_amazon.svg";
        } else {
            // A relative path under an "icon" folder, the same folder name getIconDirectory uses,
            // keyed like the cached files.
            return "." + File.separator + "icon" + File.separator + getHostKey(website) + ".png";
        }
    }


    /**
     * Loads an icon as a Drawable from the cache directory.
     *
     * @param iconDir the directory containing cached icons
     * @param iconName the icon filename
     * @param dstWidth target icon width
     * @param dstHeight target icon height
     * @param dstRadius corner radius for rounded icons
     * @return Drawable representation of the icon, or null if not found
     */
    public static Drawable loadIconDrawable(
            String iconDir,
            String iconName,
            int dstWidth,
            int dstHeight,
            int dstRadius) {
        Bitmap bitmap = loadIconBitmap(iconDir, iconName, dstWidth, dstHeight, dstRadius);
        return bitmap == null ? null : new BitmapDrawable(bitmap);
    }


    /**
     * Loads an icon as a Bitmap from the cache directory.
     *
     * @param iconDir the directory containing cached icons
     * @param iconName the icon filename
     * @param dstWidth target bitmap width
     * @param dstHeight target bitmap height
     * @param dstRadius corner radius for rounded icons
     * @return Bitmap representation of the icon, or null if not found
     * @see #createRoundedThumbnail
     */
    public static Bitmap loadIconBitmap(
            String iconDir,
            String iconName,
            int dstWidth,
            int dstHeight,
            int dstRadius) {
        if (iconName == null || iconName.isEmpty()) {
            return null;
        }

        File f = new File(iconDir, iconName);
        if (!f.exists() || f.isDirectory()) {
            return null;
        }

        try {
            // An undecodable file gives a null bitmap here, which createRoundedThumbnail turns
            // into a null result.
            FileInputStream in = new FileInputStream(f);
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                IoUtils.closeQuietly(in);
            }
            bitmap = createRoundedThumbnail(bitmap, dstWidth, dstHeight, dstRadius);
            return bitmap;
        } catch (Exception e) {
            Log2.logInfo(e);
            return null;
        }
    }

    /**
     * Creates a letter-based icon.
     *
     * @param context Android context (for density & resources)
     * @param letters the text to draw
     * @param textColor Text color (e.g., 0xFFFFFFFF)
     * @param bgColor Background color of the rounded rectangle (e.g., 0xFF2196F3)
     * @param width Icon width in pixels
     * @param height Icon height in pixels
     * @param cornerRadius Corner radius in pixels
     * @return Bitmap with rounded-background letter icon
     */
    public static Bitmap createLetterIcon(Context context,
               String letters, int textColor, int bgColor,
               int width, int height, int cornerRadius) {

        // Get screen density for dp → px conversion
        Rect rect = new Rect();
        final float density = context.getResources().getDisplayMetrics().density;

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(bitmap);

        // Create paint for drawing
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // Draw rounded-rect background
        paint.setColor(bgColor);
        RectF rectF = new RectF(new Rect(0, 0, width, height));
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

        // Draw text centered
        paint.setColor(textColor);
        // At least 16dp, or a quarter of the width if that is larger. Density 3 and width 144 give
        // max(48, 36) = 48px.
        int textSizePx = Math.max((int) (16 * density), width / 4);
        paint.setTextSize(textSizePx);
        paint.getTextBounds(letters, 0, letters.length(), rect);
        // Integer division centers the text bounds. The y value is a baseline, so the glyphs sit
        // around the vertical middle.
        canvas.drawText(letters, (bitmap.getWidth() - rect.width()) / 2, (bitmap.getHeight() + rect.height()) / 2, paint);

        return bitmap;
    }


    /**
     * Downloads a file from a URL to a local file.
     *
     * @param url the URL to download from
     * @param output the local file to save to
     * @return true if download succeeded, false otherwise
     */
    public static boolean downloadFile(String url, File output) {
        boolean success = true;
        HttpURLConnection connection = null;
        FileOutputStream fileOutStream = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");

            // A non-200 response returns false before the output file is opened, so this method
            // leaves it unwritten.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }

            // create a new file in app internal directory
            fileOutStream = new FileOutputStream(output);

            // Input
            InputStream inputStream = connection.getInputStream();

            // write to the file
            int read;
            byte[] b = new byte[1024];
            // Stops on -1 at the end of the stream, and also on a read of 0 bytes.
            while ((read = inputStream.read(b)) > 0) {
                fileOutStream.write(b, 0, read);
            }
        } catch (Exception e) {
            // A failure mid-copy leaves a partial file. downloadIconIfAbsent deletes it.
            success = false;
            e.printStackTrace();
        } finally {
            // close url connection
            if (connection != null) {
                connection.disconnect();
            }
            IoUtils.closeQuietly(fileOutStream);
        }

        return success;
    }


    /**
     * Deletes cached icon file for a specific URL.
     *
     * @param iconDir the directory containing cached icons
     * @param iconUrl the icon URL to delete
     * @return true if deletion succeeded or no file existed, false otherwise
     */
    public static boolean deleteIcon(String iconDir, String iconUrl) {
        if (iconUrl == null || iconUrl.isEmpty()) {
            return false;
        }

        File f = new File(iconDir, getHostKey(iconUrl) + ".png");
        // An absent file counts as deleted.
        return !f.exists() || f.delete();
    }


    /**
     * Resizes and saves an icon file to appropriate dimensions.
     *
     * @param iconFile the icon file to shrink
     * @return true if shrinking succeeded, false otherwise
     * @see #createThumbnail
     */
    public static boolean shrinkIconFile(File iconFile) {
        // Overwrites the file in place with a PNG of at most 144x144, center-cropped.
        if (!iconFile.exists() || iconFile.isDirectory()) {
            return false;
        }

        boolean result = false;
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(iconFile));
            bitmap = createThumbnail(bitmap, 144, 144);

            // A file that fails to decode arrives here as null.
            if (bitmap == null) {
                return false;
            }

            FileOutputStream out = new FileOutputStream(iconFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();

            // to save memory cost
            bitmap.recycle();
            result = true;
        } catch (Exception e) {
            Log2.logInfo(e);
        }

        return result;
    }

    /**
     * Downloads icon from URL if not already cached.
     *
     * @param iconDir the directory to store icons
     * @param iconUrl URL of the icon to download
     * @param siteUrl URL of the website (for naming the icon file)
     */
    public static void downloadIconIfAbsent(String iconDir, String iconUrl, String siteUrl) {
        // Nothing is done unless the directory exists or can be created.
        if (iconDir == null || iconDir.isEmpty() || iconUrl == null || iconUrl.isEmpty() || siteUrl == null || siteUrl.isEmpty() || !CacheFiles.ensureDirectory(new File(iconDir))) {
            return;
        }

        File iconFile = new File(iconDir, getHostKey(siteUrl) + ".png");
        // Any existing file counts as cached, including an empty placeholder from a call still
        // downloading.
        if (iconFile.exists()) {
            return;
        }

        boolean result = false;
        try {
            // Create the file first before downloading if iconFile is not exists.
            iconFile.createNewFile();
        } catch (Exception e) {
        }
        try {
            result = downloadFile(iconUrl, iconFile);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // delete file if failed
        if (result) {
            // A shrink failure is ignored, and the downloaded file stays as it is.
            shrinkIconFile(iconFile);
        } else {
            // Removes the placeholder or partial file so that a later call retries the download.
            iconFile.delete();
        }
    }


    /**
     * Moves and processes an icon file to the cache directory.
     *
     * @param iconDir the directory to store icons
     * @param icon the source icon file to move
     * @param siteUrl URL of the website (for naming the icon file)
     * @return true if the icon was successfully moved, false otherwise
     */
    public static boolean moveIconFile(String iconDir, String icon, String siteUrl) {
        if (siteUrl == null || siteUrl.isEmpty() || icon == null || icon.isEmpty() || !CacheFiles.ensureDirectory(new File(iconDir))) {
            return false;
        }

        File iconFile = new File(icon);
        if (!iconFile.exists() || iconFile.isDirectory()) {
            return false;
        }

        // The source is shrunk in place first, so it is already changed even if the move then
        // fails.
        if (!shrinkIconFile(iconFile)) {
            return false;
        }

        boolean result = false;
        File targetFile = new File(iconDir, getHostKey(siteUrl) + ".png");
        // An existing target is deleted before the rename. If renameTo then fails, the old icon is
        // already gone.
        if (!targetFile.exists() || targetFile.delete()) {
            result = iconFile.renameTo(targetFile);
        }

        return result;
    }


    /**
     * Gets the directory path where website icons are cached.
     *
     * @param context the application context
     * @return absolute path to the icon cache directory
     */
    public static String getIconDirectory(Context context) {
        // Only builds the path. Writers create the directory through CacheFiles.ensureDirectory.
        return new File(context.getFilesDir(), "icon").getAbsolutePath();
    }


    public static Drawable loadIconDrawableByName(String iconDir, String iconName, int iconWidth, int iconHeight, int cornerRadius) {
        // iconName goes through getHostKey, so it must be the same URL form that was used when the
        // icon was saved.
        String v = getHostKey(iconName);
        v += ".png";
        return IconCache.loadIconDrawable(iconDir, v, iconWidth, iconHeight, cornerRadius);
    }

    public static boolean isSupportedUrl(String url) {
        return (CacheFiles.isSupported(url));
    }
}
