/*
 * Finds .apk files on external storage in two passes and reports each one as an ApkJunk. A
 * MediaScanner pass with ApkCallback records every path it sees in seenPaths. A second pass hands
 * the storage root's entries to ApkUtils.scanApks with FilteredApkCallback, which skips those
 * paths. Both passes end in processApk, which sets the label, backup flag and default selection,
 * then applies the config's exclusions before counting bytes.
 */
package app.cleaner;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import junk.ApkJunk;
import app.junk.MediaScanner;
import mireria.scan.NamedSize;
import mireria.scan.TrashCategoryGroup;
import res.StringIds;
import apk.scan.ApkUtils;
import apk.scan.ScanSession;
import util.DeviceUtils;
import util.IntentHelper;

public final class ApkScanner extends BaseScanner {
    
    /**
     * Reset at the start of each scan and read by the second pass, so no file is reported twice.
     */
    public final HashSet<String> seenPaths;
    public final String backupDir;
    
    public ApkScanner(Context context, TrashCategoryGroup config, Set<String> excludedPaths) {
        super(context, config, excludedPaths);
        seenPaths = new HashSet<String>();
        backupDir = getBackupPath();
    }
    
    @Override
    public final void scan(ScanSession.Worker.SessionListener tracker) {
        // Clearing first keeps paths from an earlier scan from hiding files in this scan's second
        // pass.
        seenPaths.clear();
        MediaScanner.scanMatching(
                context, Environment.getExternalStorageDirectory().getAbsolutePath(),
                ".apk",
                new ApkCallback(this, tracker));
        FilteredApkCallback filtered = new FilteredApkCallback(this, tracker);
        File[] files = Environment.getExternalStorageDirectory().listFiles();
        // listFiles gives null when the root cannot be listed, and the second pass is then
        // skipped.
        if (files != null) {
            ApkUtils.scanApks(files, filtered, 0);
        }
    }
    
    /**
     * Builds one ApkJunk per file. Missing or empty files are ignored.
     */
    public static void processApk(ApkScanner owner, NamedSize sizeInfo, Scanner2.Callback callback) {
        File apkFile = new File(sizeInfo.name);
        
        if (!apkFile.exists() || apkFile.length() <= 0) {
            return;
        }
        
        Context context = owner.context;
        PackageManager pm = context.getPackageManager();
        DeviceUtils.ApkInfo apkInfo = DeviceUtils.getApkInfo(pm, apkFile);
        ApkJunk item = new ApkJunk();
        AtomicLong bytes = item.size;
        String path = sizeInfo.name;
        
        if (apkInfo != null) {
            // Backup membership is a plain string prefix test against backupDir.
            item.inBackup = path.startsWith(owner.backupDir);
            
            if (TextUtils.isEmpty(apkInfo.label)) {
                item.label = context.getString(StringIds.unknownApkLabel);
            } else {
                item.label = apkInfo.label;
            }
            
            bytes.set(apkFile.length());
            item.updateStatus = ApkUtils.getUpdateStatus(context, apkInfo);
            // Status 0 outside the backup gives true; status 0 inside it, or any other status,
            // gives false.
            item.selected = item.updateStatus != 0 ? false : !item.inBackup;
            item.path = apkFile.getAbsolutePath();
            item.packageName = apkInfo.packageName;
            item.summary = ApkUtils.getStatusMessage(context, item);
            item.title = item.label;
            
            if (item.inBackup) {
                item.subDetail = context.getString(StringIds.backupApkNote);
            }
        } else {
            item.inBackup = path.startsWith(owner.backupDir);
            item.label = context.getString(StringIds.unknownApkLabel);
            bytes.set(apkFile.length());
            // Without package info the status is -1, the item is always selected and the file name
            // fills packageName.
            item.updateStatus = -1;
            item.selected = true;
            item.path = apkFile.getAbsolutePath();
            item.packageName = apkFile.getName();
            item.summary = ApkUtils.getStatusMessage(context, item);
            item.title = item.label;
        }
        
        // An item equal to one in the excluded collection is dropped before any bytes are counted.
        if (!IntentHelper.isEmpty(owner.config.excluded) && owner.config.excluded.contains(item)) {
            return;
        }
        
        ScanSession.Worker.SessionListener listener = (ScanSession.Worker.SessionListener) callback;
        // Bytes are counted before the size test, and only a positive size is listed.
        listener.addBytes(bytes.get());
        
        if (bytes.get() > 0) {
            listener.addItem(item);
        }
    }
    
    public static String getBackupPath() {
        StringBuilder builder = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath())
                .append(File.separator);
        // The two segments are joined with no separator between them, giving <external
        // root>/cleanlibrary_Backup.
        return joinPath(builder, "cleanlibrary", "_Backup");
    }
    
    public static String joinPath(StringBuilder builder, String segment1, String segment2) {
        builder.append(segment1);
        builder.append(segment2);
        return builder.toString();
    }
}
