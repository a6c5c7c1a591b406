/*
 * Adds storage-access handling for SD card and USB OTG paths to BaseActivity. requestStorageAccess
 * either answers its callback with true at once, or posts a runnable to the UI thread and parks
 * the callback in the static pendingCallback. onActivityResult then checks the tree the user
 * picked (its provider, its root and an optional serial taken from serialKey), stores its URI in
 * AppPreferences, takes a persistable URI permission, and answers and clears the parked callback.
 * A wrong pick relaunches the tree picker.
 */
package app.storage;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.view.MenuItem;
import android.view.Window;

import com.zennolix.fingerprint.protector.master.R;

import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import app.files.actions.AssignFlagFromCallback;
import app.files.actions.AssignFlagFromResult;
import app.files.actions.PathUtils;

import app.runnables.DeleteRunnable;

import app.task.DispatchRunnable;

import app.util.AppUtils;

import app.prefs.AppPreferences;

import app.config.DisplayHelper;

import ut.a_2;
import ut.d_2;

public abstract class StorageAccessActivity extends BaseActivity {
    /**
     * Static, so it is shared by every instance and outlives the one that parked it; it is set
     * back to null only after a successful pick or in onDestroy.
     */
    public static Function1<? super Boolean, Unit> pendingCallback;
    public String serialKey = "";

    /**
     * When bit 2 of mask is set (e.g. mask 2), value itself goes to a_2.e as its third argument;
     * otherwise (e.g. mask 0) null goes there.
     */
    public static String substringBeforeChar(String value, char delimiter, String fallback, int mask) {
        if ((mask & 2) == 0) {
            return a_2.e(value, delimiter, null);
        }
        return a_2.e(value, delimiter, value);
    }

    public final boolean hasStorageAccess() {
        return AppUtils.hasPermission(this, 2);
    }

    /**
     * Returns true when it has posted a runnable and parked callback in pendingCallback for
     * onActivityResult, and false after invoking callback with true itself.
     */
    public final boolean requestStorageAccess(String path, Function1<? super Boolean, Unit> callback) {
        int sdkInt = Build.VERSION.SDK_INT;
        boolean startedAppFlow;

        // On API 30 and later every path below ends in an immediate callback of true and a false
        // return, whatever requestPermission reports; the flags only choose which of the two
        // returns is taken.
        if (sdkInt >= 30) {
            if (!AppUtils.hasPermission(this, 2)) {
                Ref.BooleanRef waitFlag = new Ref.BooleanRef();
                requestPermission(2, new AssignFlagFromResult(waitFlag));
                startedAppFlow = waitFlag.element;
            } else {
                startedAppFlow = true;
            }
        } else if (!PathUtils.isSdCardPath(this, path) || PathUtils.skipSdCardPrompt(this) || AppUtils.getPreferences(this).getTreeUri().length() != 0 && PathUtils.hasTreeUriPermission(this, false)) {
            startedAppFlow = false;
        } else {
            runOnUiThread(new DispatchRunnable(this, path, 10));
            startedAppFlow = true;
        }

        if (!startedAppFlow) {
            boolean otgHandled;

            if (sdkInt >= 30) {
                if (!AppUtils.hasPermission(this, 2)) {
                    Ref.BooleanRef waitFlag = new Ref.BooleanRef();
                    requestPermission(2, new AssignFlagFromCallback(waitFlag));
                    otgHandled = waitFlag.element;
                } else {
                    otgHandled = true;
                }
            } else if (!PathUtils.isOtgPath(this, path) || AppUtils.getPreferences(this).getOtgTreeUri().length() != 0 && PathUtils.hasTreeUriPermission(this, true)) {
                otgHandled = false;
            } else {
                runOnUiThread(new DeleteRunnable(this, path, 10));
                otgHandled = true;
            }

            if (!otgHandled) {
                callback.invoke(Boolean.TRUE);
                return false;
            }
        }

        if (sdkInt >= 30) {
            callback.invoke(Boolean.TRUE);
            return false;
        }
        // Reached only after a runnable was posted below API 30; a newer request replaces any
        // callback still parked.
        pendingCallback = callback;
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Pattern serialPattern;
        String formattedSerial;
        boolean isUsbUri;
        String treeDocId;
        Function1<? super Boolean, Unit> cb;

        String maskedSerial;
        // Characters 9 to 17 of serialKey, which is the nine-character length the AAAA-BBBB
        // pattern needs; a key shorter than 18 characters falls back to an empty extract.
        try {
            maskedSerial = this.serialKey.substring(9, 18);
        } catch (Exception e) {
            maskedSerial = "";
        }
        formattedSerial = maskedSerial;
        serialPattern = Pattern.compile("^[A-Za-z0-9]{4}-[A-Za-z0-9]{4}$");
        // 1000: SD card tree picked, 1001: USB OTG tree picked
        if (requestCode == 1000) {
            // resultCode -1 is Activity.RESULT_OK; on a cancelled pick the parked callback gets
            // false but stays parked.
            if (resultCode != -1 || data == null || data.getData() == null) {
                Function1<? super Boolean, Unit> cb1 = pendingCallback;
                if (cb1 != null) {
                    cb1.invoke(false);
                }

                return;
            }

            boolean isInternalValid;
            // The serial check applies only when the extract matches the pattern; otherwise the
            // picked tree passes it.
            if (formattedSerial.length() == 0 || !serialPattern.matcher(formattedSerial).matches()) {
                isInternalValid = true;
            } else if (serialPattern.matcher(formattedSerial).matches()) {
                String dataUriString = data.getDataString();
                isInternalValid = a_2.t(dataUriString, formattedSerial, false, 2);
            } else {
                isInternalValid = false;

            }
            Uri dataUri = data.getData();
            isUsbUri = false;

            // A tree from any other provider keeps isUsbUri false and is rejected below.
            if (isExternalStorageUri(dataUri)) {
                treeDocId = DocumentsContract.getTreeDocumentId(dataUri);
                isUsbUri = d_2.f(treeDocId, ":", false, 2) && !isUsbTree(dataUri);
            }

            if (!isUsbUri || !isInternalValid) {
                AppUtils.showToastFromResource(this, R.string.wrong_root_selected, 0, false, false, false);

                // Relaunching with the same request code brings the next result back into this
                // branch, while the parked callback keeps waiting.
                startActivityForResult(new Intent("android.intent.action.OPEN_DOCUMENT_TREE"), requestCode);
                return;
            }
            // Picking the tree already stored for OTG shows a toast and returns without answering
            // or clearing the parked callback.
            if (Intrinsics.areEqual(data.getDataString(), AppUtils.getPreferences(this).getOtgTreeUri())) {

                AppUtils.showToastFromResource(this, R.string.sd_card_usb_same, 0, false, false, false);
                return;
            }
            AppPreferences prefs = AppUtils.getPreferences(this);
            Uri selectedTree = data.getData();
            // The Uri's string form is saved; the persistable grant taken next keeps access to it
            // across restarts.
            prefs.saveString("tree_uri_2", String.valueOf(selectedTree));

            ContentResolver resolver = getApplicationContext().getContentResolver();


            resolver.takePersistableUriPermission(selectedTree, 3);
            Function1<? super Boolean, Unit> cb2 = pendingCallback;
            if (cb2 != null) {
                cb2.invoke(true);
            }

            pendingCallback = null;
            return;

        }
        if (requestCode == 1001) {
            if (resultCode == -1 && data != null && data.getData() != null) {
                boolean isInternalValid;
                if (formattedSerial.length() == 0 || !serialPattern.matcher(formattedSerial).matches()) {
                    isInternalValid = true;
                } else if (serialPattern.matcher(formattedSerial).matches()) {
                    String dataUriString2 = data.getDataString();
                    isInternalValid = a_2.t(dataUriString2, formattedSerial, false, 2);

                } else {
                    isInternalValid = false;
                }

                Uri dataUri2 = data.getData();
                boolean otgRootValid = false;

                if (isExternalStorageUri(dataUri2)) {
                    String treeDocId2 = DocumentsContract.getTreeDocumentId(dataUri2);
                    otgRootValid = d_2.f(treeDocId2, ":", false, 2) && !isUsbTree(dataUri2);
                }

                if (otgRootValid && isInternalValid) {
                    // Unlike the SD branch, a clash with the stored SD tree answers the parked
                    // callback with false, still without clearing it.
                    if (Intrinsics.areEqual(data.getDataString(), AppUtils.getPreferences(this).getTreeUri())) {

                        Function1<? super Boolean, Unit> cb3 = pendingCallback;
                        if (cb3 != null) {
                            cb3.invoke(false);
                        }

                        AppUtils.showToastFromResource(this, R.string.sd_card_usb_same, 0, false, false, false);
                        return;
                    }
                    AppPreferences prefs2 = AppUtils.getPreferences(this);
                    String dataUriString3 = data.getDataString();
                    prefs2.saveString("otg_tree_uri_2", dataUriString3);
                    AppPreferences otgPrefs = AppUtils.getPreferences(this);
                    // A partition label is derived from the just-saved OTG URI and %3A (a
                    // percent-encoded colon) through a_2.j, substringBeforeChar with mask 2 and
                    // a_2.a, and is stored before PathUtils.updateOtgPath runs.
                    String otgTreePart = a_2.j(AppUtils.getPreferences(this).getOtgTreeUri(), "%3A");
                    String extractedLabel = a_2.a(substringBeforeChar(otgTreePart, '/', null, 2), '/');
                    otgPrefs.saveString("otg_partition_2", extractedLabel);
                    PathUtils.updateOtgPath(this);
                    ContentResolver resolver2 = getApplicationContext().getContentResolver();
                    Uri selectedTree2 = data.getData();
                    resolver2.takePersistableUriPermission(selectedTree2, 3);
                    Function1<? super Boolean, Unit> cb4 = pendingCallback;
                    if (cb4 != null) {
                        cb4.invoke(true);
                    }

                    pendingCallback = null;
                    return;
                }
                AppUtils.showToastFromResource(this, R.string.wrong_root_selected_usb, 0, false, false, false);
                startActivityForResult(new Intent("android.intent.action.OPEN_DOCUMENT_TREE"), requestCode);
                return;
            }
            // A cancelled OTG pick answers false without clearing the parked callback; any other
            // request code is handled by the superclass alone.
            cb = pendingCallback;
            if (cb != null) {
                cb.invoke(false);
            }

        }
    }


    /**
     * Only trees from the external storage provider are tested; their tree document id is passed
     * to a_2.t together with "primary".
     */
    public final boolean isUsbTree(Uri uri) {
        if (isExternalStorageUri(uri)) {
            String treeDocId = DocumentsContract.getTreeDocumentId(uri);
            return a_2.t(treeDocId, "primary", false, 2);
        }
        return false;
    }

    public final boolean isExternalStorageUri(Uri uri) {
        // A URI with a null authority gives false.
        return Intrinsics.areEqual("com.android.externalstorage.documents", uri.getAuthority());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.clearFlags(67108864);
            window.addFlags(Integer.MIN_VALUE);
            window.setStatusBarColor(getColor(R.color.primary_color));
        }
        DisplayHelper.getInstance().setNavigationBarColor(this, R.color.primary_color);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Because pendingCallback is static, destroying any instance drops a callback parked by
        // another, which is then never answered.
        pendingCallback = null;
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar home button closes the activity instead of navigating up.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
