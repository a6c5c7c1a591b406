/*
 * Wraps the SharedPreferences file "Prefs" with typed save and read helpers that swallow
 * exceptions, plus read-only properties for app settings. Most properties read a fixed key and
 * fall back to a resource or literal default. sortOrder rewrites some stored values on read.
 * sdCardPath finds a removable-storage path on its first call by scanning environment variables,
 * app storage directories and /storage. It then stores the result under "sd_card_path_2", so later
 * calls only read it back.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import android.os.Environment
import android.text.TextUtils

import com.zennolix.fingerprint.protector.master.R

import java.io.File
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Locale
import java.util.regex.Pattern

import app.files.actions.PathUtils
import app.util.AppUtils

class AppPreferences(val context: Context) {
    val preferences: SharedPreferences =
        context.getSharedPreferences("Prefs", Context.MODE_PRIVATE)

    /**
     * Each save helper queues an asynchronous apply(), and any exception is discarded, so a failed
     * write gives no sign to the caller.
     */
    fun saveStringSet(key: String?, value: Set<String>?) {
        try {
            preferences.edit().putStringSet(key, value).apply()
        } catch (e: Exception) {
        }
    }

    fun saveString(key: String?, value: String?) {
        try {
            preferences.edit().putString(key, value).apply()
        } catch (e: Exception) {
        }
    }

    fun saveBoolean(key: String?, value: Boolean) {
        try {
            preferences.edit().putBoolean(key, value).apply()
        } catch (e: Exception) {
        }
    }

    fun saveInt(key: String, value: Int) {
        try {
            preferences.edit().putInt(key, value).apply()
        } catch (e: Exception) {
        }
    }

    /**
     * Each getter returns defaultValue when the key is missing, and also when reading throws, for
     * example a ClassCastException because the key holds another type.
     */
    fun getBooleanOrDefault(key: String?, defaultValue: Boolean): Boolean {
        try {
            return preferences.getBoolean(key, defaultValue)
        } catch (e: Exception) {
        }
        return defaultValue
    }

    fun getIntOrDefault(key: String, defaultValue: Int): Int {
        try {
            return preferences.getInt(key, defaultValue)
        } catch (e: Exception) {
        }
        return defaultValue
    }

    fun getStringOrDefault(key: String?, defaultValue: String?): String? {
        try {
            return preferences.getString(key, defaultValue)
        } catch (e: Exception) {
        }
        return defaultValue
    }

    val isShowWhatApp: Boolean
        get() = getBooleanOrDefault("isShowWhatApp", false)

    val isRecoveryPrivate: Boolean
        get() = getBooleanOrDefault("isRecoveryPrivate", true)

    fun setTreeUri(str: String?) {
        saveString("tree_uri_2", str)
    }

    val isWhatAppTwoFolderShow: Boolean
        get() = getBooleanOrDefault("whatAppTwoFolderShow", false)

    val isWhatAppFiveFolderShow: Boolean
        get() = getBooleanOrDefault("whatAppFiveFolderShow", false)

    val isKeepLastModified: Boolean
        get() = getBooleanOrDefault("keep_last_modified", false)

    val sortOrder: Int
        get() {
            // The resource default_sorting is used only when "sort_order" has never been stored.
            val config =
                preferences.getInt("sort_order", context.resources.getInteger(R.integer.default_sorting))
            // A stored order carrying the 0x4000 or 0x20 flag is reset to 1026
            if ((config and 0x4000) == 0 && (config and 0x20) == 0) {
                return config
            } else {
                // For example, a stored 0x4002 has the 0x4000 bit set, so 1026 is written back and
                // returned; a stored 2 is returned unchanged.
                saveInt("sort_order", 1026)
                return 1026
            }
        }

    // Detects the SD card path once and caches it in the preferences
    val sdCardPath: String
        get() {
            var sdCardPathValue = ""
            // Detection runs only while the key is absent, and the result is saved even when it is
            // empty, so later calls never detect again.
            if (!preferences.contains("sd_card_path_2")) {
                fun Context.getStorageDirectories(): Array<String> {
                    val pathSet = HashSet<String>()
                    System.getenv("EXTERNAL_STORAGE")
                    val rawSecondaryStoragesStr = System.getenv("SECONDARY_STORAGE")
                    val rawEmulatedStorageTarget = System.getenv("EMULATED_STORAGE_TARGET")
                    if (TextUtils.isEmpty(rawEmulatedStorageTarget)) {
                        // When EMULATED_STORAGE_TARGET is unset, each app files directory is cut
                        // just before "Android/data", so
                        // "/storage/emulated/0/Android/data/pkg/files" becomes
                        // "/storage/emulated/0/".
                        getExternalFilesDirs(null).filterNotNull()
                            .map { file -> file.absolutePath }
                            .forEach { path -> pathSet.add(path.substring(0, path.indexOf("Android/data"))) }
                    } else {

                        val split =
                            Pattern.compile("/")
                                .split(Environment.getExternalStorageDirectory().absolutePath)
                        // The last segment of the external storage directory counts only if it
                        // parses as an integer. For example, "/storage/emulated/0" gives "0", and
                        // the path added is the emulated target plus "/0".
                        var lastFolder = split[split.size - 1]
                        var isDigit = false

                        try {
                            Integer.valueOf(lastFolder)

                            isDigit = true
                        } catch (e: NumberFormatException) {
                        }
                        if (!isDigit) {
                            lastFolder = ""
                        }
                        if (TextUtils.isEmpty(lastFolder)) {
                            pathSet.add(rawEmulatedStorageTarget!!)
                        } else {
                            pathSet.add(rawEmulatedStorageTarget + File.separator + lastFolder)
                        }

                    }
                    if (!TextUtils.isEmpty(rawSecondaryStoragesStr)) {
                        // SECONDARY_STORAGE may list several roots joined by File.pathSeparator,
                        // and trailing empty pieces are dropped before the roots are added.
                        val rawSecondaryStorages =
                            rawSecondaryStoragesStr!!.split(File.pathSeparator.toRegex())
                                .dropLastWhile { it.isEmpty() }
                                .toTypedArray()
                        Collections.addAll(pathSet, *rawSecondaryStorages)
                    }
                    // Trailing slashes are stripped only after the set is filled, so the
                    // comparisons below see paths without them.
                    return pathSet.map { it.trimEnd('/') }.toTypedArray()
                }

                val applicationContext: Context = context
                val storageDirectories = applicationContext.getStorageDirectories()

                val paths: MutableList<String> = ArrayList<String>()
                var i: Int = 0
                val length: Int = storageDirectories.size

                // A candidate is kept only if it is not the internal storage path and not
                // "/storage/emulated/0" (case-insensitive). It is also dropped if it starts with a
                // non-empty OTG partition.
                while (i < length) {
                    val p0: String = storageDirectories.get(i)
                    if (p0 != PathUtils.getInternalStoragePath(applicationContext)) {
                        if (!p0.equals("/storage/emulated/0", true)) {
                            if (AppUtils.getPreferences(applicationContext).otgPartition.length == 0 || !p0.startsWith(AppUtils.getPreferences(applicationContext).otgPartition)) {
                                paths.add(p0)
                            }
                        }
                    }
                    i++
                }

                // The first candidate shaped like a volume mount, such as "/storage/1A2B-3C4D",
                // wins over every other choice.
                val sdCardPattern = Pattern.compile("^/storage/[A-Za-z0-9]{4}-[A-Za-z0-9]{4}$")
                val firstOrNull: String? = paths.firstOrNull {
                    sdCardPattern.matcher(it).matches()
                }
                var getPathDefaultValue: String = firstOrNull
                    ?: paths.firstOrNull {
                        it.lowercase(Locale.getDefault())
                        val excludedPaths: List<String?> = PathUtils.excludedPaths
                        !excludedPaths.contains(null)
                    }
                    ?: ""
                // If no candidate was chosen, "/storage/sdcard1" is tried, and then the first kept
                // candidate.
                if (getPathDefaultValue.trimEnd('/').length == 0) {
                    val file = File("/storage/sdcard1")
                    if (file.exists()) {
                        getPathDefaultValue = file.absolutePath
                    } else {
                        getPathDefaultValue = paths.firstOrNull() ?: ""
                    }
                }
                if (getPathDefaultValue.length == 0) {
                    val volumePattern = Pattern.compile("^[A-Za-z0-9]{4}-[A-Za-z0-9]{4}$")
                    try {
                        val files: Array<out File>? = File("/storage").listFiles()
                        if (files != null) {
                            for (file: File in files) {
                                // The loop does not stop at a match, so when several volume-named
                                // directories exist the last one listed is used.
                                if (volumePattern.matcher(file.name).matches()) getPathDefaultValue =
                                    "/storage/" + file.name
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
                sdCardPathValue = getPathDefaultValue.trimEnd('/')


                val preferences = AppUtils.getPreferences(context)
                preferences.saveString("sd_card_path_2", sdCardPathValue)
            }
            // sdCardPathValue is only the fallback for a missing key. On the first call it holds
            // the freshly detected path, and on later calls it is "".
            return preferences.getString("sd_card_path_2", sdCardPathValue)!!
        }

    val otgTreeUri: String
        get() = preferences.getString("otg_tree_uri_2", "")!!

    val otgRealPath: String
        get() = preferences.getString("otg_real_path_2", "")!!

    val otgPartition: String
        get() = preferences.getString("otg_partition_2", "")!!

    val treeUri: String
        get() = preferences.getString("tree_uri_2", "")!!

    val primaryColor: Int
        get() = preferences.getInt("primary_color_2", context.resources.getColor(R.color.color_primary))

    val backgroundColor: Int
        get() = preferences.getInt("background_color", context.resources.getColor(R.color.default_background_color))

    val textColor: Int
        get() = preferences.getInt("text_color", context.resources.getColor(R.color.default_text_color))

    /**
     * The contains check skips the PathUtils lookup once a value is stored, because the stored
     * value is returned then anyway.
     */
    val internalStoragePath: String
        get() = preferences.getString(
            "internal_storage_path",
            if (preferences.contains("internal_storage_path")) "" else PathUtils.getInternalStoragePath(context)
        )!!

    val dateFormat: String
        get() {
            // The device date pattern is lowercased with spaces removed before matching. For
            // example, "dd/MM/y" becomes "dd/mm/y" and maps to "dd/MM/yyyy"; any unlisted pattern
            // falls to "dd.MM.yyyy".
            val CAL_FORMAT =
                (android.text.format.DateFormat.getDateFormat(context) as SimpleDateFormat).toLocalizedPattern()
                    .lowercase(Locale.getDefault())
                    .replace(" ", "")
            val defaultDateFormat = when (CAL_FORMAT) {
                "dd/mm/y" -> "dd/MM/yyyy"
                "mm/dd/y" -> "MM/dd/yyyy"
                "y-mm-dd" -> "yyyy-MM-dd"
                else -> "dd.MM.yyyy"
            }

            // The mapped format is only the default, and a stored "date_format" always takes
            // precedence.
            return preferences.getString("date_format", defaultDateFormat)!!
        }


}
