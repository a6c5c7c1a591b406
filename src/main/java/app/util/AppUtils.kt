/*
 * Static helpers used across the app, kept on AppUtils's companion, plus two instance methods that
 * send exceptions and log messages to Crashlytics only when ConsentHelper allows it. Media helpers
 * read image bounds with BitmapFactory and video size with MediaMetadataRetriever. They also
 * rewrite the EXIF orientation tag, either by file path or through an SD-card DocumentFile
 * descriptor. Screen helpers work out where the navigation bar is by comparing getSize with
 * getRealSize, and content-provider helpers turn file paths into shareable URIs by querying
 * MediaStore before falling back to FileProvider. Toasts enter through showToastFromResource,
 * showError or showErrorMessage; all of them go through showToast, which moves to the main looper
 * before showToastInternal builds the toast, while preference-backed helpers create a fresh
 * AppPreferences on every call and applyThemeColors recolors a view tree recursively.
 */
package app.util

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AppOpsManager
import android.content.ContentResolver
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.content.res.Resources
import android.database.Cursor
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Point
import android.graphics.PorterDuff
import android.media.ExifInterface
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.os.Process
import android.provider.MediaStore
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.text.format.DateFormat
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.os.ConfigurationCompat
import androidx.core.os.LocaleListCompat

import com.zennolix.fingerprint.protector.master.R
import com.google.firebase.crashlytics.FirebaseCrashlytics

import consent.ConsentHelper
import app.remoteconfig.RemoteConfig
import app.prefs.AppPreferences
import app.prefs.AppState
import app.files.actions.PathUtils
import compat.DrawableResizer
import app.common.AppContextHolder
import app.ext.ValueExtensions
import util.ColorUtils as AssetReader
import app.adapters.ThemedSpinnerAdapter
import app.views.ColoredTextView
import app.views.SpinnerSelectionListener
import app.views.ThemedActionButton
import app.views.ThemedSeekBar
import app.views.ThemedSpinner
import app.views.ThemedSwitch

import gallery.hidepictures.photovault.lockgallery.lib.mm.views.MyAppCompatCheckbox
import gallery.hidepictures.photovault.lockgallery.lib.mm.views.MyCompatRadioButton
import gallery.hidepictures.photovault.lockgallery.lib.mm.views.MyTextView

import java.io.File
import java.io.IOException
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import messages.ExceptionMessageBuilder as StringConcat

import kotlin.math.log10
import kotlin.math.pow

/**
 * Holds only the two logging methods as instance members; everything else lives on the companion,
 * and callers reach an instance through getInstance, which creates one lazily on first use.
 */
class AppUtils {
    /**
     * Always prints the stack trace locally, then forwards the throwable to Crashlytics unless
     * logging is muted or the user is in non-personalized mode. Any failure inside the logging
     * itself is caught and printed, so reporting an error cannot throw a second one to the caller.
     */
    fun logException(context: Context, throwable: Throwable) {
        try {
            throwable.printStackTrace()
            // Either condition suppresses remote reporting, but the local stack trace above has
            // already been printed by then.
            if (ConsentHelper.muteFlag || ConsentHelper.isNonPersonalized(context)) {
                return
            }
            FirebaseCrashlytics.getInstance().recordException(throwable)
        } catch (logError: Throwable) {
            logError.printStackTrace()
        }
    }

    /**
     * Null or empty text is dropped. When muted, the text goes only to Logcat under the tag
     * ad_log. When not muted it goes to Crashlytics, but only for personalized users, so a
     * non-personalized, unmuted user produces no output at all. Exceptions are printed and
     * swallowed.
     */
    fun logMessage(context: Context, str: String?) {
        try {
            if (!TextUtils.isEmpty(str)) {
                if (!ConsentHelper.muteFlag) {
                    if (!ConsentHelper.isNonPersonalized(context)) {
                        // The !! cannot fail here because TextUtils.isEmpty returned false, which
                        // rules out null.
                        FirebaseCrashlytics.getInstance().log(str!!)
                    }
                } else {
                    Log.e("ad_log", str!!)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {

        @JvmField
        var instance: AppUtils? = null

        /**
         * Splits a duration in seconds into [hours, minutes, seconds], clamping negative input to
         * 0 first. Example: 3725 gives 3725 / 3600 = 1 hour; the remainder 125 gives 125 / 60 = 2
         * minutes and 125 % 60 = 5 seconds, so [1, 2, 5]. Hours are not capped at 24.
         */
        @JvmStatic fun toHourMinSec(totalSec: Int): IntArray {
            var seconds = totalSec
            if (seconds < 0) seconds = 0
            val hrs = seconds / 3600
            val min = (seconds % 3600) / 60
            // Taking % 3600 before % 60 gives the same value as seconds % 60, since 3600 is a
            // multiple of 60.
            val sec = (seconds % 3600) % 60
            return intArrayOf(hrs, min, sec)
        }

        fun getMediaDimensions(context: Context, path: String): Point? {
            var point: Point? = null
            try {
                val metadataRetriever = MediaMetadataRetriever()
                metadataRetriever.setDataSource(path)
                // ValueExtensions.toInt converts each metadata string. Both keys must be present,
                // because a missing one makes the !! throw and the whole attempt is discarded.
                point = Point(
                    ValueExtensions.toInt(
                        metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)!!
                    ),
                    ValueExtensions.toInt(
                        metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)!!
                    )
                )
            } catch (e: Exception) {
            }
            if (point == null && path.startsWith(
                    "content://",
                    true
                )
            ) {
                try {
                    // openFileDescriptor may return null. The safe call then hands null to
                    // setDataSource, whose failure lands in the catch below, and the method
                    // returns null.
                    val openFileDescriptor: ParcelFileDescriptor? =
                        context.contentResolver.openFileDescriptor(
                            Uri.parse(path),
                            "r"
                        )
                    val metadataRetriever = MediaMetadataRetriever()
                    metadataRetriever.setDataSource(openFileDescriptor?.fileDescriptor)
                    return Point(
                        ValueExtensions.toInt(
                            metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)!!
                        ),
                        ValueExtensions.toInt(
                            metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)!!
                        )
                    )
                } catch (e2: java.lang.Exception) {
                }
            }
            // Holds a value only when the first, path-based attempt succeeded; otherwise this is
            // null.
            return point
        }

        /**
         * Reports the size of the default display as the app sees it, through Display.getSize,
         * which leaves out system decorations such as the navigation bar. The nav-bar helpers
         * below compare this size with getRealScreenSize to find where the bar sits.
         */
        fun getScreenSize(context: Context): Point {
            val point = Point()
            (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getSize(
                point
            )
            return point
        }

        /**
         * Adds rotation degrees to the image's EXIF orientation and returns whether the tag was
         * written. SD-card paths below Android R are written through the DocumentFile that storage
         * access grants, using a read-write descriptor. Every other path is opened directly,
         * including SD-card paths on R and later. Returns false when access is not granted, no
         * DocumentFile is found, or the path is empty, missing or a directory; IOExceptions from
         * ExifInterface propagate.
         */
        @Throws(IOException::class)
        fun rotateImageFile(
            context: Context,
            path: String,
            rotation: Int
        ): Boolean {
            // Both conditions must hold for the DocumentFile branch; on R and later, SD-card files
            // fall through to the direct File branch.
            return if (PathUtils.isSdCardPath(
                    context,
                    path
                ) && Build.VERSION.SDK_INT < Build.VERSION_CODES.R
            ) {
                if (AppState.isStorageAccessGranted()) {
                    val documentFile = PathUtils.getSdCardDocumentFile(context, path)
                    if (documentFile != null) {
                        // The !! throws if the provider returns no descriptor, and that exception
                        // is not caught in this method.
                        rotateExifOrientation(
                            context,
                            ExifInterface(
                                context.contentResolver.openFileDescriptor(
                                    documentFile.getUri(),
                                    "rw"
                                )!!.fileDescriptor
                            ), rotation
                        )
                        return true
                    }
                }
                false
            } else {
                // The empty check runs first, so an empty string never reaches the File
                // constructor; File(path) is then built twice for the existence and directory
                // checks.
                if (!TextUtils.isEmpty(path) && File(path).exists() && !File(path).isDirectory) {
                    rotateExifOrientation(context, ExifInterface(path), rotation)
                    return true
                }
                false
            }
        }

        /**
         * Reads the current EXIF orientation, converts it to degrees, adds rotation modulo 360 and
         * writes the matching tag back. Only sums of 90, 180 and 270 map to rotated tags. Any
         * other sum, including 0, 360 or a negative result such as -90, is written as
         * ORIENTATION_NORMAL.
         */
        @Throws(IOException::class)
        fun rotateExifOrientation(
            context: Context,
            exifInterface: ExifInterface,
            rotation: Int
        ) {
            val attributeInt = exifInterface.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )
            // A missing tag defaults to NORMAL. Any value other than the three rotations, such as
            // a mirrored orientation, is treated as 0 degrees, so on write the mirror flag is
            // replaced by a plain rotation tag.
            var degrees = 0
            if (attributeInt == ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180
            } else if (attributeInt == ExifInterface.ORIENTATION_ROTATE_90) {
                degrees = 90
            } else if (attributeInt == ExifInterface.ORIENTATION_ROTATE_270) {
                degrees = 270
            }
            // Example: a current tag of ROTATE_90 with rotation 270 gives (90 + 270) % 360 = 0, so
            // the tag becomes NORMAL; ROTATE_180 with rotation 90 gives 270.
            val newDegrees = (degrees + rotation) % 360
            exifInterface.setAttribute(
                ExifInterface.TAG_ORIENTATION,
                (if (newDegrees == 90) ExifInterface.ORIENTATION_ROTATE_90 else if (newDegrees == 180) ExifInterface.ORIENTATION_ROTATE_180 else if (newDegrees == 270) ExifInterface.ORIENTATION_ROTATE_270 else ExifInterface.ORIENTATION_NORMAL).toString()
            )
            // setAttribute only changes the in-memory copy. saveAttributes writes it to the file
            // or descriptor the ExifInterface was opened on, which in the SD-card branch needs the
            // rw mode used above.
            exifInterface.saveAttributes()
        }

        /**
         * Full physical display size including system bars, from Display.getRealSize; this is the
         * reference that the nav-bar checks compare against.
         */
        fun getRealScreenSize(context: Context): Point {
            val point = Point()
                (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getRealSize(
                    point
                )
            return point
        }

        /**
         * Looks up the platform's navigation_bar_height dimension by name and returns it in
         * pixels. getIdentifier returns 0 when the resource is absent, and the result is then 0.
         * The value is the configured height whether or not a bar is actually on screen.
         */
        fun getNavigationBarHeight(context: Context): Int {
            var navBarHeight = 0
                val res: Resources = context.resources
                val resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android")

            if (resourceId > 0) {
                    navBarHeight = res.getDimensionPixelSize(resourceId);
                }

            return navBarHeight;
        }

        /**
         * Returns the y of getContentSize when a bottom bar is detected, and 0 otherwise. With
         * only a bottom bar, that y is the navigation bar height. If a side bar is also detected,
         * getContentSize takes its right-side branch and the y is the full screen height instead.
         */
        fun getNavigationBarOffset(context: Context): Int {
            if (hasNavigationBarBottom(context)) {
                return getContentSize(context).y
            }

            return 0
        }

        /**
         * Returns the rectangle the navigation bar takes up, not the app area. A right-side bar
         * gives (nav height, screen height), a bottom bar gives (screen width, nav height), and no
         * bar gives (0, 0); the right-side check runs first. Example: getSize 1080x2154 against
         * getRealSize 1080x2280 detects a bottom bar and gives Point(1080, navigation_bar_height).
         */
        fun getContentSize(ctx: Context): Point {
            return if (hasNavigationBarRight(ctx)) {
                Point(
                    getNavigationBarHeight(ctx),
                    getScreenSize(ctx).y
                )
            } else if (hasNavigationBarBottom(ctx)) {
                Point(getScreenSize(ctx).x, getNavigationBarHeight(ctx))
            } else {
                Point()
            }
        }
        /**
         * A side bar is inferred when the width the app sees is smaller than the physical width.
         */
        fun hasNavigationBarRight(ctx: Context): Boolean {
            return getScreenSize(ctx).x <
                    getRealScreenSize(ctx).x
        }

        /**
         * A bottom bar is inferred the same way from the heights. Each check queries the display
         * twice per call.
         */
        fun hasNavigationBarBottom(ctx: Context): Boolean {
            return getScreenSize(ctx).y <
                    getRealScreenSize(ctx).y
        }

        /**
         * Images and GIFs are measured with inJustDecodeBounds, which fills outWidth and outHeight
         * without allocating pixels. A file that BitmapFactory cannot decode leaves them
         * non-positive, and the result is then null. Videos and movies go through
         * getMediaDimensions, and any other type returns null.
         */
        fun getFileDimensions(context: Context, path: String): Point? {
            if (AppContextHolder.isImageFile(path) || AppContextHolder.isGifFile(path)) {
                val options = BitmapFactory.Options()
                options.inJustDecodeBounds = true
                BitmapFactory.decodeFile(path, options)
                return if (options.outWidth > 0 && options.outHeight > 0) Point(
                    options.outWidth,
                    options.outHeight
                ) else null
            } else if (AppContextHolder.isVideoFile(path) || AppContextHolder.isMovieFile(
                    path
                )
            ) {
                return getMediaDimensions(context, path)
            }
            return null
        }

        /**
         * Creates the shared instance on the first call and returns that same object afterwards,
         * unless instance is reassigned from outside.
         */
        @JvmStatic fun getInstance(): AppUtils {
            if (instance == null) {
                instance = AppUtils()
            }
            return instance!!
        }

        /**
         * Reads the named column from the cursor's current row, so the caller must have moved the
         * cursor onto a row first. getColumnIndex gives -1 for an unknown name, and what getString
         * does with -1 depends on the Cursor implementation.
         */
        fun getStringColumn(cursor: Cursor, str: String?): String? {
            return cursor.getString(cursor.getColumnIndex(str))
        }

        /**
         * Same as getStringColumn but for long values; the annotation silences the lint check on a
         * possibly -1 index.
         */
        @SuppressLint("Range")
        fun getLongColumn(cursor: Cursor, str: String?): Long {
            return cursor.getLong(cursor.getColumnIndex(str))
        }

        /**
         * Returns a file extension whenever one can be found, trying path first and then the URI's
         * path. Only when both lack an extension does it ask the ContentResolver, which returns a
         * real MIME type. A null type, or an IllegalStateException from the resolver, ends in an
         * empty string, because fileExtension is still empty when the method falls through.
         */
        @JvmStatic fun getMimeType(context: Context, path: String, uri: Uri): String {
            var fileExtension = AppContextHolder.getExtension(path)
            if (fileExtension.length == 0) {
                val uriPath = uri.path
                fileExtension = if (uriPath != null) AppContextHolder.getExtension(uriPath) else ""
                if (fileExtension.length == 0) {
                    try {
                        return context.contentResolver.getType(uri) ?: ""
                    } catch (e: IllegalStateException) {
                    }
                }
            }
            return fileExtension
        }

        /**
         * Decides whether the app may manage all files. When DrawableResizer.isAtLeastR() is
         * false, this is just the WRITE_EXTERNAL_STORAGE runtime permission (id 2). Otherwise it
         * reads the MANAGE_EXTERNAL_STORAGE app op for this process's uid and a fixed package
         * name.
         */
        fun hasAllFilesAccess(context: Context): Boolean {
            var granted = false
            if (!DrawableResizer.isAtLeastR()) {
                return ContextCompat.checkSelfPermission(
                    context,
                    getPermissionName(context, 2)
                ) == 0
            }

            val unsafeCheckOpNoThrow = (context
                .getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager)
                .checkOpNoThrow(
                        AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                    Process.myUid(),
                        "com.zennolix.fingerprint.protector.master"
                )

            // Mode 0 (MODE_ALLOWED) grants access directly. Mode 3 (MODE_DEFAULT) defers to the
            // permission, so the manifest permission check decides. Every other mode returns
            // false.
            if (unsafeCheckOpNoThrow != 0 && (unsafeCheckOpNoThrow != 3 || context.checkCallingOrSelfPermission(
                    Manifest.permission.MANAGE_EXTERNAL_STORAGE
                ) != 0)
            ) {
                return false
            } else {
                granted = true
            }
            return granted
        }

        /**
         * Maps permission ids to checks. Id 1 passes if all-files access is held or the read
         * permission is granted. Id 2 relies only on hasAllFilesAccess, which below R is itself
         * the write-permission check. Every other id checks its runtime permission directly, where
         * 0 is PERMISSION_GRANTED.
         */
        @JvmStatic fun hasPermission(context: Context, permissionId: Int): Boolean {
            return when (permissionId) {
                1 -> hasAllFilesAccess(context) || ContextCompat.checkSelfPermission(
                    context,
                    getPermissionName(context, permissionId)
                ) == 0

                2 -> hasAllFilesAccess(context)
                else -> ContextCompat.checkSelfPermission(
                    context,
                    getPermissionName(context, permissionId)
                ) == 0
            }
        }

        /**
         * Translates the numeric ids used by hasPermission into manifest permission names; context
         * is not read. Ids outside 1 to 12 return an empty string, which is then passed on to the
         * permission check unchanged.
         */
        @JvmStatic fun getPermissionName(context: Context?, permissionId: Int): String {
            return when (permissionId) {
                1 -> Manifest.permission.READ_EXTERNAL_STORAGE
                2 -> Manifest.permission.WRITE_EXTERNAL_STORAGE
                3 -> Manifest.permission.CAMERA
                4 -> Manifest.permission.RECORD_AUDIO
                5 -> Manifest.permission.READ_CONTACTS
                6 -> Manifest.permission.WRITE_CONTACTS
                7 -> Manifest.permission.READ_CALENDAR
                8 -> Manifest.permission.WRITE_CALENDAR
                9 -> Manifest.permission.CALL_PHONE
                10 -> Manifest.permission.READ_CALL_LOG
                11 -> Manifest.permission.WRITE_CALL_LOG
                12 -> Manifest.permission.GET_ACCOUNTS
                else -> ""
            }
        }

        /**
         * Queries the _data column and returns it from the first matching row. A null cursor, an
         * empty result or any exception gives null, and a literal text value of "null" is also
         * turned into a real null. The finally block closes the cursor on every path, including
         * the early return.
         */
        fun getDataColumn(
            context: Context,
            uri: Uri,
            selection: String?,
            selectionArgs: Array<String>?
        ): String? {
            var str: String? = null
            var cursor: Cursor? = null
            try {
                cursor = context.contentResolver.query(
                    uri,
                    arrayOf("_data"),
                    selection,
                    selectionArgs,
                    null
                )
                if (cursor == null || !cursor.moveToFirst()) {
                    return null
                }
                val stringColumn: String? = getStringColumn(
                    cursor,
                    "_data"
                )
                str = if (stringColumn == "null") {
                    null
                } else {
                    stringColumn
                }
                return str
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                return null
            } finally {
                if (cursor != null) {
                    cursor.close()
                }
            }
        }

        /**
         * Produces a Uri that another app can open for path, trying these in order: an OTG
         * DocumentFile Uri for OTG paths; the string itself when it is already a content Uri; a
         * MediaStore Uri found by matching the absolute path; and finally a FileProvider Uri. str
         * is the authority prefix, so x becomes the authority x.provider.
         */
        fun getShareUri(context: Context, path: String, str: String): Uri? {
            var imageUri: Uri? = null
            if (PathUtils.isOtgPath(context, path)) {
                // For OTG paths the method ends here and returns null if no DocumentFile is found,
                // without trying the later fallbacks.
                return PathUtils.getOtgDocumentFile(context, path)?.getUri()
            }
            val parse = Uri.parse(path)
            if (parse.scheme == ContentResolver.SCHEME_CONTENT) {
                return parse
            }
            // Plain paths that begin with / are used whole, because Uri.parse would split
            // characters such as ? or # off into a query or fragment. Other strings, such as file
            // Uris, use their decoded path component.
            val file = File(if (parse.toString().startsWith("/")) parse.toString() else parse.path)
            if (AppContextHolder.isMediaStoreType(file.absolutePath)) {
                val absolutePath = file.absolutePath
                // The collection is chosen by file type: images and videos use their own
                // collections, and other media-store types use the generic files collection, as
                // non-media files do below.
                val externalContentUri = if (AppContextHolder.isImageFile(absolutePath)) {
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                } else if (AppContextHolder.isVideoFile(absolutePath)) {
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                } else {
                    MediaStore.Files.getContentUri("external")
                }
                imageUri = getMediaUriFromPath(context, absolutePath, externalContentUri)
            } else {
                val uri = MediaStore.Files.getContentUri("external")
                imageUri = getMediaUriFromPath(context, file.getAbsolutePath(), uri)
            }
            // FileProvider is the fallback when MediaStore has no row for the file; it throws if
            // the file lies outside the provider's configured roots.
            return if (imageUri != null) imageUri else FileProvider.getUriForFile(
                context,
                str + ".provider",
                file
            )
        }

        @SuppressLint("Range")
        fun getMediaUriFromPath(context: Context, path: String?, uri: Uri): Uri? {
            var cursor: Cursor? = null
            var contentUri: Uri? = null
            try {
                cursor = context.contentResolver.query(
                    uri,
                    arrayOf("_id"),
                    "_data= ?",
                    arrayOf<String?>(path),
                    null
                )
                if (cursor != null && cursor.moveToFirst()) {
                    contentUri = Uri.withAppendedPath(
                        uri,
                        cursor.getInt(cursor.getColumnIndex("_id")).toString()
                    )
                }
                return contentUri
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            } finally {
                cursor?.close()
            }
        }

        /**
         * Formats a timestamp with the user's date pattern from preferences, a space, and the time
         * pattern from getTimeFormat. Example: dateFormat dd.MM.yyyy with 24-hour time gives the
         * pattern dd.MM.yyyy HH:mm. The calendar uses the default time zone; Locale.ENGLISH only
         * sets the calendar's locale-dependent rules.
         */
        fun formatDateTime(value: Long, context: Context): String {
            val calendar = Calendar.getInstance(Locale.ENGLISH)
            calendar.setTimeInMillis(value)
            return DateFormat.format(
                getPreferences(context).dateFormat + " " + getTimeFormat(context),
                calendar
            ).toString()
        }

        /**
         * Returns the stored SD-card path; like the other preference getters, it builds a new
         * AppPreferences on each call.
         */
        fun getPrefsText(context: Context): String? {
            return getPreferences(context).sdCardPath
        }

        @JvmStatic fun getPrefsTextB(context: Context): String? {
            return getPreferences(context).internalStoragePath
        }

        fun getPrefsLabel(context: Context): String? {
            return getPreferences(context).otgRealPath
        }

        /**
         * Nothing is cached: every call constructs a fresh AppPreferences, so an expression that
         * reads several getters builds several objects.
         */
        @JvmStatic fun getPreferences(context: Context): AppPreferences {
            return AppPreferences(context)
        }

        /**
         * Formats as year/month/day with 24-hour hours and minutes, using the default locale and
         * time zone; each call creates its own SimpleDateFormat instead of sharing one.
         */
        @JvmStatic fun formatDateMinutes(timestamp: Long): String {
            return SimpleDateFormat("yyyy/MM/dd HH:mm").format(Date(timestamp))
        }

        /**
         * Formats a byte count with base-1024 units and at most one decimal place, using
         * default-locale separators. The unit index is the floor of log base 1024 of size.
         * Example: 1536 gives log10(1536) / log10(1024) ≈ 1.06, so index 1, and 1536 / 1024 = 1.5,
         * giving 1.5 KB. Zero and negative sizes return 0 B before any logarithm is taken. The
         * units array covers indexes 0 to 4, so size must stay below 1024^5.
         */
        fun formatFileSize(size: Long): String {
            if (size <= 0) return "0 B"
            val units = arrayOf("B", "KB", "MB", "GB", "TB")

            val digitGroups: Int = (log10(size.toDouble()) / log10(1024.0)).toInt()

            return StringConcat.concat(
                DecimalFormat("#,##0.#").format(size / 1024.0.pow(digitGroups.toDouble())),
                " ",
                units[digitGroups]
            )
        }

        /**
         * Converts hours, minutes and seconds to total seconds; the 0 * 1 term adds nothing.
         * Example: 1 h 2 min 3 s gives ((0 + 60 + 2) * 60) + 3 = 3723.
         */
        fun getTotalSeconds(hours: Int, minutes: Int, seconds: Int): Int {
            return (((0 * 1) + (hours * 60) + minutes) * 60) + seconds
        }

        /**
         * Returns the 24-hour pattern unless the use_24_hour_format preference is stored as false;
         * a missing key counts as true.
         */
        fun getTimeFormat(context: Context): String {
            if (getPreferences(context).getBooleanOrDefault("use_24_hour_format", true)) {
                return "HH:mm"
            } else {
                return "hh:mm a"
            }
        }

        /**
         * Same as formatDateMinutes but with the day first, again in the default locale and time
         * zone.
         */
        @JvmStatic fun formatDateTimeDayFirst(timestamp: Long): String {
            return SimpleDateFormat("dd/MM/yyyy HH:mm").format(Date(timestamp))
        }

        /**
         * True when bit 1024 of uiFlags is clear.
         */
        fun isNotFullscreen(uiFlags: Int): Boolean {
            return (uiFlags and 1024) == 0
        }

        /**
         * Compares the calendar days of two timestamps by formatting each as yyyyMMdd in the
         * default time zone. Two instants on the same local date match even if hours apart, while
         * 23:59 and 00:01 of the next day do not.
         */
        @JvmStatic fun isSameDay(time1: Long, time2: Long): Boolean {
            return TextUtils.equals(
                SimpleDateFormat("yyyyMMdd").format(Date(time1)),
                SimpleDateFormat("yyyyMMdd").format(Date(time2))
            )
        }

        /**
         * True only when the text, primary and background colors all equal these exact stored
         * values; it reads preferences through three separate AppPreferences objects.
         */
        fun isDefaultColorScheme(context: Context): Boolean {
            return (getPreferences(context).textColor == -1
                    && getPreferences(context).primaryColor == -16777216
                    && getPreferences(context).backgroundColor == -16777216)
        }

        /**
         * Only ORIENTATION_PORTRAIT counts; landscape and undefined both return false.
         */
        fun isPortrait(context: Context): Boolean {
            if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                return true;
            } else {
                return false
            }
        }

        /**
         * Recolors the direct children of view and, through recursion, their descendants. A color
         * of 0 falls back to the stored text color. A highlightColor of 0 falls back to -1 when
         * the default scheme is active, and to the stored primary color otherwise. The type checks
         * run from specific widgets down to plain ViewGroup, so a widget that matches an earlier
         * branch is never descended into.
         */
        fun applyThemeColors(context: Context, view: ViewGroup, color: Int, highlightColor: Int) {
            val accentColor = if (color == 0) getPreferences(context).textColor else color
            val backgroundColor = getPreferences(context).backgroundColor
            val primaryColor =
                (if (highlightColor == 0) if (isDefaultColorScheme(context)) -1 else getPreferences(context).primaryColor else highlightColor)

            // The children are copied into a list first, so the loop walks a fixed snapshot.
            val viewList: List<View> = (0 until view.childCount).map { view.getChildAt(it) }

            for (viewIndex in viewList) {
                if (viewIndex is MyTextView) {
                    viewIndex.setTextColor(accentColor)
                    viewIndex.setLinkTextColor(primaryColor)
                } else if (viewIndex is ThemedSpinner) {
                    // Spinners without an adapter are left untouched. Otherwise the items are
                    // copied out and a ThemedSpinnerAdapter is built over them with the new
                    // colors. The previous selection is then restored, because setting a new
                    // adapter resets it.
                    if (viewIndex.adapter != null) {
                        val count = viewIndex.adapter.count
                        var items = arrayOfNulls<Any>(count)
                        for (spinnerItem in 0 until count) {
                            items[spinnerItem] = viewIndex.adapter.getItem(spinnerItem)
                        }

                        val selectedItem: Int = viewIndex.selectedItemPosition
                        // getDimension already returns pixels; the value is truncated to an Int
                        // before it is handed to the adapter.
                        val paddingInDP = viewIndex.resources.getDimension(R.dimen.activity_margin).toInt()

                        var simpleSpinnerItem = ThemedSpinnerAdapter(
                            viewIndex.context,
                            android.R.layout.simple_spinner_item,
                            items as Array<out Any?>,
                            accentColor,
                            backgroundColor,
                            paddingInDP
                        )

                        viewIndex.setAdapter(simpleSpinnerItem)
                        viewIndex.setSelection(selectedItem)
                        // The current listener is read before it is replaced, so the spinner's
                        // existing selection callback stays wrapped inside
                        // SpinnerSelectionListener.
                        viewIndex.setOnItemSelectedListener(SpinnerSelectionListener(accentColor, viewIndex.onItemSelectedListener))

                        var background = viewIndex.background
                        AssetReader.tintDrawable(background, accentColor)
                    }
                } else if (viewIndex is ThemedSwitch) {
                    viewIndex.setTextColor(accentColor)
                    // Index 0 matches unchecked through the negated attribute, and index 1 matches
                    // checked; ColorStateList uses the first entry whose states match.
                    val states = arrayOf(
                        intArrayOf(-android.R.attr.state_checked),
                        intArrayOf(android.R.attr.state_checked)
                    )

                    val thumbColors = intArrayOf(viewIndex.resources.getColor(R.color.thumb_deactivated), primaryColor)
                    // The checked track is the primary color at 30% of its alpha. Example: an
                    // opaque primary with alpha 255 gives Math.round(76.5) = 77 as the track
                    // alpha, with red, green and blue unchanged.
                    val trackColors = intArrayOf(
                        viewIndex.resources.getColor(R.color.track_deactivated),
                        Color.argb(
                            Math.round(Color.alpha(primaryColor) * 0.3f),
                            Color.red(primaryColor),
                            Color.green(primaryColor),
                            Color.blue(primaryColor)
                        )
                    )

                    DrawableCompat.setTintList(viewIndex.thumbDrawable, ColorStateList(states, thumbColors))
                    DrawableCompat.setTintList(viewIndex.trackDrawable, ColorStateList(states, trackColors))
                } else if (viewIndex is MyCompatRadioButton) {
                    viewIndex.setTextColor(accentColor)
                    // Unchecked buttons use the radiobutton_disabled color and checked ones the
                    // primary color; the checkbox branch below uses the same pair.
                    viewIndex.setSupportButtonTintList(
                        ColorStateList(
                            arrayOf(
                                intArrayOf(-android.R.attr.state_checked),
                                intArrayOf(android.R.attr.state_checked)
                            ),
                            intArrayOf(
                                viewIndex.context.resources.getColor(R.color.radiobutton_disabled),
                                primaryColor
                            )
                        )
                    )
                } else if (viewIndex is MyAppCompatCheckbox) {
                    viewIndex.setTextColor(accentColor)
                    viewIndex.setSupportButtonTintList(
                        ColorStateList(
                            arrayOf(
                                intArrayOf(-android.R.attr.state_checked),
                                intArrayOf(android.R.attr.state_checked)
                            ),
                            intArrayOf(
                                viewIndex.context.resources.getColor(R.color.radiobutton_disabled),
                                primaryColor
                            )
                        )
                    )
                } else if (viewIndex is ThemedActionButton) {
                    viewIndex.setBackgroundTintList(
                        ColorStateList.valueOf(
                            primaryColor
                        )
                    )
                    // SRC_IN keeps the icon's shape and replaces its pixels with the color that
                    // ValueExtensions.iconColorFor picks for the primary background.
                    viewIndex.setColorFilter(
                        ValueExtensions.iconColorFor(
                            primaryColor
                        ), PorterDuff.Mode.SRC_IN)
                } else if (viewIndex is ThemedSeekBar) {
                    // The progress drawable and the thumb are both tinted with the primary color
                    // through AssetReader.tintDrawable.
                    val drawable = viewIndex.progressDrawable
                    AssetReader.tintDrawable(drawable, primaryColor)
                    AssetReader.tintDrawable(viewIndex.thumb, primaryColor)
                } else if (viewIndex is ColoredTextView) {
                    viewIndex.setTextColor(accentColor)
                } else if (viewIndex is ViewGroup) {
                    // Passes the already resolved colors down, so nested groups skip the
                    // preference fallbacks unless a resolved color is itself 0.
                    applyThemeColors(context, viewIndex, accentColor, primaryColor)
                }
            }
        }

        /**
         * Resolves the string resource and passes it to showToast with the same flags; the default
         * duration 0 is Toast.LENGTH_SHORT.
         */
        @JvmStatic fun showToastFromResource(
            context: Context,
            id: Int,
            toastDurationLength: Int = 0,
            useIcon: Boolean = false,
            showIcon: Boolean = false,
            isError: Boolean = false
        ) {
            showToast(
                context,
                context.getString(id),
                toastDurationLength,
                useIcon,
                showIcon,
                isError
            )
        }

        /**
         * On the main thread the toast is shown at once. From any other thread it is posted to the
         * main looper, where toasts and their views are created. Exceptions raised while
         * scheduling are swallowed, but exceptions thrown later inside the posted block are not
         * caught here.
         */
        @JvmStatic fun showToast(
            context: Context,
            str: String,
            toastDurationLength: Int = 0,
            useIcon: Boolean = false,
            showIcon: Boolean = false,
            isError: Boolean = false
        ) {
            try {
                // The list itself is not used here.
                AppState.storedValues
                var duration = toastDurationLength
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    showToastInternal(context, str, duration, useIcon, showIcon, isError)
                } else {
                    Handler(Looper.getMainLooper()).post {
                        showToastInternal(
                            context,
                            str,
                            duration,
                            useIcon,
                            showIcon,
                            isError
                        )
                    }
                }
            } catch (e: java.lang.Exception) {
            }
        }

        /**
         * Skips the toast when the context is an Activity that is finishing or destroyed. With
         * useIcon, a custom my_toast layout is inflated: its background depends on isError, the
         * icon shows only when showIcon is true, and the text width is capped at the screen width
         * minus dp_130. Without useIcon a standard toast is shown, and showIcon and isError have
         * no effect.
         */
        fun showToastInternal(
            context: Context,
            str: String?,
            toastDurationLength: Int,
            useIcon: Boolean,
            showIcon: Boolean,
            isError: Boolean
        ) {
            var context = context
            if ((context is Activity) && ((context as Activity).isFinishing || context.isDestroyed())) {
                return
            }
            // The application context is used from here on, so a toast that outlives the activity
            // does not keep that activity referenced.
            context = context.applicationContext
            if (useIcon) {
                val inflate: View = LayoutInflater.from(context).inflate(R.layout.my_toast, null)
                inflate.setBackgroundResource(if (isError) R.drawable.bg_my_toast_warn else R.drawable.bg_my_toast_b)
                (inflate.findViewById<View>(R.id.toast_text) as TextView).text =
                    str
                (inflate.findViewById<View>(R.id.toast_image) as ImageView).visibility = if (showIcon) 0 else 8
                // The screen width from getSize bounds the text, so long messages wrap instead of
                // running past the edge.
                val point = Point()
                (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getSize(
                    point
                )
                (inflate.findViewById<View>(R.id.toast_text) as TextView).maxWidth =
                    point.x - context.getResources()
                        .getDimensionPixelOffset(R.dimen.dp_130)
                val toast: Toast = Toast(context)
                toast.setGravity(48, 0, context.getResources().getDimensionPixelOffset(R.dimen.cm_dp_54))
                toast.setView(inflate)
                toast.setDuration(toastDurationLength)
                toast.show()
            } else {
                Toast.makeText(context, str, toastDurationLength).show()
            }
        }

        /**
         * Shows the exception's toString, which includes its class name, inside the generic error
         * string; the default duration 1 is Toast.LENGTH_LONG.
         */
        @JvmStatic fun showError(
            context: Context,
            th: Exception,
            toastDurationLength: Int = 1,
            useIcon: Boolean = false
        ) {
            showErrorMessage(context, th.toString(), toastDurationLength, useIcon)
        }

        /**
         * Inserts str into the an_error_occurred format string. showIcon and isError are fixed to
         * false, so even with useIcon the toast gets the normal background and no icon.
         */
        fun showErrorMessage(
            context: Context,
            str: String,
            toastDurationLength: Int,
            useIcon: Boolean
        ) {
            showToast(
                context, String.format(
                    context.getString(R.string.an_error_occurred),
                    str
                ), toastDurationLength, useIcon, false, false
            )
        }

        /**
         * Root of the shared internal storage (the primary external storage volume), e.g.
         * /storage/emulated/0.
         */
        @JvmStatic fun getInternalStoragePath(context: Context): String {
            // Trailing slashes are trimmed so callers can append a separator and a name without
            // doubling it; context is not read.
            return android.os.Environment.getExternalStorageDirectory().absolutePath.trimEnd('/')
        }

        /**
         * Resolves a country code in stages. The remote config value ad_country_code comes first.
         * If that is empty, a TelephonyManager is available and the SIM reports a country, the
         * country of the first system locale is taken. If still empty, the default Locale's
         * country is used. The result is uppercased with the default locale, so us becomes US, and
         * an empty string comes back when every source is empty.
         */
        @JvmStatic fun getCountryCode(context: Context): String {
            var countryCode: String

            countryCode = RemoteConfig.getString("ad_country_code", "");
            if(TextUtils.isEmpty(countryCode))
            {
                countryCode = "";
            }

            if (!TextUtils.isEmpty(countryCode)) {
                Log.e("country_code", "$countryCode, " + "firebase");
            } else {
                var simCountryIso: String
                var result: LocaleListCompat? = null;
                var telephonyManager: TelephonyManager? = null
                try {
                    // A failure to get the service is printed and leaves telephonyManager null,
                    // which skips the SIM stage entirely.
                    telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?;
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (telephonyManager != null) {
                    simCountryIso = telephonyManager.simCountryIso
                    if (!TextUtils.isEmpty(simCountryIso)) {
                        if (TextUtils.isEmpty(simCountryIso)) {
                            Log.e("country_code", "$simCountryIso, " + "sim");
                            countryCode = simCountryIso
                        } else {
                            try {
                                result = ConfigurationCompat.getLocales(Resources.getSystem().configuration);
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            if (result!!.size() <= 0) {
                                countryCode = "";
                            } else {
                                simCountryIso = result.get(0)!!.country
                                countryCode = if (!TextUtils.isEmpty(simCountryIso)) simCountryIso else ""
                            }
                        }
                    }
                } else {
                    countryCode = "";
                }
            }
            // This check runs whatever the source was, so a value from remote config is logged
            // again here under the sysLocal label.
            if (!TextUtils.isEmpty(countryCode)) {
                Log.e("country_code", "$countryCode, " + "sysLocal");
            } else {
                val local = Locale.getDefault()
                if (local != null) {
                    val country = local.country
                    if (!TextUtils.isEmpty(country)) {
                        Log.e("country_code", "$country, " + "local");
                    }
                }

                // Falls back to the default locale's country, or to an empty string when there is
                // no default locale.
                countryCode = local?.country ?: "";
                Log.e("country_code", "$countryCode, " + "local");
            }
            return if (!TextUtils.isEmpty(countryCode)) countryCode.uppercase(Locale.getDefault()) else ""
        }

        // Does nothing with either throwable.
        fun discardSuppressed(primary: Throwable, suppressed: Throwable) {}
    }
}
