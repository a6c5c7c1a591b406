/*
 * Shows the installed user scripts as a list and handles installing, updating, editing, enabling
 * and deleting them through ScriptStore. The scripts field is the in-memory copy of the stored
 * metadata. After each load or change, buildListItems turns it into rows (global switch, optional
 * update-interval row, header, one row per script) and refreshList diffs those rows into the
 * adapter. Installs from a picked file, a typed URL or a script's download URL all resolve the
 * text to a ScriptRecord and show a confirmation dialog. They then download dependencies before
 * adding or updating the script and upserting it into the list.
 */
package app.scripts.ui;

import android.content.ActivityNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.tuyafeng.support.widget.TYFActionBar;

import app.browser3.BrowserSingleton;

import ui.dialog.DialogBuilder;

import fragment.RecyclerFragment;

import ui.drawable.IconLoader;

import app.inject.ComponentLocator;

import app.list.ActionItem2;
import app.list.ActionItemDelegate;
import app.list.CheckableActionItem;
import app.list.CheckableItemDelegate;
import app.list.HeaderAdapterDelegate;
import app.list.HeaderItem;
import app.list.ItemBinder;

import app.log.Log2;

import app.picker.OpenDocumentContract;
import app.picker.Optional;

import res.Drawables;
import res.StringArrays;
import res.Strings;

import app.rx.AutoDisposeConverters;

import app.settings2.AppSettings2;
import app.settings2.PreferenceStore;

import app.scripts.ScriptStore;

import app.files.ActionBarUtils;
import app.files.FileSizeFormatter;
import app.files.FileUtils;
import app.files.ThreadUtils;

import app.userscript.ScriptMeta;
import app.userscript.ScriptRecord;

import util.ColorUtils;
import util.FragmentNav;
import app.util3.IoUtils;
import util.ToastUtils;

import app.util2.UrlUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public class ScriptListFragment extends RecyclerFragment {

    /**
     * Source of the global enable switch and of the update interval stored under the key
     * "scripts"; assigned in u1 alongside scriptStore.
     */
    public PreferenceStore prefs;
    /**
     * Script metadata in display order: created empty in T1, replaced by onScriptsLoaded, and
     * edited in place by upsertScript and deleteScript, each of which then rebuilds the rows.
     */
    public List<ScriptMeta> scripts;
    public adapter2.MultiTypeAdapter adapter;

    /**
     * Backs every script operation here: listing, metadata and lock lookups, enabling, dependency
     * download, add, update, removal and applying updates.
     */
    public ScriptStore scriptStore;

    /**
     * Receives the MIME types from pickScriptFile and forwards the resulting Uri to
     * onDocumentPicked.
     */
    public final androidx.activity.result.c_2<String[]> documentPicker = u2(
            new OpenDocumentContract(), uri -> onDocumentPicked((Uri) uri));
    /**
     * Used only when the documentPicker call throws ActivityNotFoundException; its Uri goes to
     * onContentPicked.
     */
    public final androidx.activity.result.c_2<String> contentPicker = u2(
            new f.b_2(), uri -> onContentPicked((Uri) uri));

    @Override
    public void u1(Bundle savedInstanceState) {
        super.u1(savedInstanceState);
        // Both references are looked up once here and reused by every later load, install and
        // settings change.
        scriptStore = BrowserSingleton.getConfig().getSession();
        prefs = ComponentLocator.getSettings();
    }

    @Override
    public void T1(View view, Bundle savedInstanceState) {
        super.T1(view, savedInstanceState);

        recyclerView.setLayoutManager(new LinearLayoutManager(z2()));
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.g_2());

        // The list and the adapter start empty, so the first refreshList after loadScripts diffs
        // from no rows and shows the placeholder if the store has no scripts.
        scripts = new ArrayList<>();
        adapter = new adapter2.MultiTypeAdapter(Collections.emptyList());

        // Each row class gets its own binder: the global switch, the update-interval row, the
        // header and the script rows. Item ids 1 and 2 are checked again in the switch and
        // interval handlers.
        ItemBinder checkBinder = new CheckableItemDelegate();
        checkBinder.setListener((v, position, item) ->
                onSwitchItemClick(v, position, (CheckableActionItem) item));
        adapter.i(CheckableActionItem.class, checkBinder);

        ItemBinder actionIntervalBinder = new ActionItemDelegate();
        actionIntervalBinder.setListener((v, position, item) ->
                onIntervalItemClick(v, position, (ActionItem2) item));
        adapter.i(ActionItem2.class, actionIntervalBinder);

        adapter.i(HeaderItem.class, new HeaderAdapterDelegate());

        // Script rows report checkbox changes, taps and long presses to the three handlers below,
        // each of which casts the item back to ScriptListItem.
        SelectionAdapter selectionAdapter = new SelectionAdapter();

        selectionAdapter.setOnItemCheckedListener((v, position, isChecked, item) ->
                onScriptEnabledChanged(v, position, isChecked, (ScriptListItem) item));

        selectionAdapter.setOnItemClickListener((v, position, item) ->
                onScriptItemClick(v, position, (ScriptListItem) item));

        selectionAdapter.setOnItemLongClickListener((v, position, item) ->
                onScriptItemLongClick(v, position, (ScriptListItem) item));

        adapter.i(ScriptListItem.class, selectionAdapter);

        recyclerView.setAdapter(adapter);

        // Rows appear only once the load delivers its result to onScriptsLoaded; until then the
        // adapter holds the empty list.
        loadScripts();
    }

    @Override
    public void onActionBarCreated(TYFActionBar actionBar) {
        super.onActionBarCreated(actionBar);

        ActionBarUtils.setTitle(actionBar, V0(Strings.scripts));

        // The add icon's handler is showMoreMenu, which offers new script, install from URL and
        // install from file.
        actionBar.i(TYFActionBar.a_2.a(
                IconLoader.getDrawableByResId(z2(), Drawables.addIcon, Strings.addDescription),
                V0(Strings.newScript)), this::showMoreMenu);
    }

    public final void loadScripts() {
        // queryScripts is passed as a Callable so the store query runs inside the chain; its
        // result reaches onScriptsLoaded, and errors go to DebugErrorHandler.
        kg.n_2.f((Callable<List>) this::queryScripts)
                .k(ah.a_2.b())
                .i(jg.b_2.e())
                .l(AutoDisposeConverters.lifecycleConverter(Z0()))
                .d(result -> onScriptsLoaded((List) result),
                        DebugErrorHandler.instance
                );
    }

    @SuppressWarnings("unchecked")
    public void onScriptsLoaded(List loadedScripts) {
        // Lock state is copied from the store onto each loaded script before rebuilding, so the
        // rows and onScriptItemClick see the current lock.
        for (ScriptMeta script : (List<ScriptMeta>) loadedScripts) {
            script.setLocked(scriptStore.isScriptLocked(script.getId()));
        }
        // The whole list is replaced rather than merged, so a reload drops any in-memory change
        // that was not written to the store.
        scripts.clear();
        scripts.addAll(loadedScripts);
        refreshList(buildListItems());
    }

    public List queryScripts() {
        return scriptStore.getAllScripts();
    }

    public final void refreshList(List<Object> newItems) {
        // The list from adapter.t() is the old side and newItems the new side. ScriptDiffCallback
        // matches script rows by id and compares the enable, lock, name and version fields to
        // decide which rows changed.
        androidx.recyclerview.widget.h_2.e_2 diffResult = androidx.recyclerview.widget.h_2.b(
                new ScriptDiffCallback(adapter.t(), newItems));
        adapter.f(newItems);
        diffResult.c(adapter);
        // The placeholder shows only when there are no rows at all, which buildListItems produces
        // only when scripts is empty.
        showPlaceholder(newItems.isEmpty());
    }

    public final List<Object> buildListItems() {
        // With no scripts, even the global switch and interval rows are left out, giving the empty
        // list that triggers the placeholder.
        if (scripts.isEmpty()) return Collections.emptyList();

        List<Object> items = new ArrayList<>();

        // The loop stops at the first script with a non-null download URL. An empty URL still
        // counts here, unlike in updateScript and the long-press menu.
        boolean hasDownloadable = false;
        for (ScriptMeta script : scripts) {
            if (script.getDownloadUrl() != null) {
                hasDownloadable = true;
                break;
            }
        }

        AppSettings2 settings = prefs.getAppSettings();
        boolean globalEnabled = settings.isGlobalEnabled();

        // Item id 1 marks the global switch for onSwitchItemClick. Its checked state and every
        // script row take the same globalEnabled value.
        items.add(new CheckableActionItem(1,
                V0(Strings.enableAll), globalEnabled));

        if (hasDownloadable) {
            // Item id 2 is what onIntervalItemClick accepts; the subtitle is the updateIntervals
            // entry at the index derived from the stored interval.
            items.add(new ActionItem2(2,
                    V0(Strings.updateInterval),
                    ColorUtils.getArrayItem(z2(), StringArrays.updateIntervals, getUpdateIntervalIndex())));
        }

        items.add(new HeaderItem(V0(Strings.scripts)));

        // Script rows follow the header in the same order as scripts, so upsertScript's insert at
        // index 0 puts a new script first.
        for (ScriptMeta script : scripts) {
            items.add(new ScriptListItem(script, globalEnabled));
        }

        return items;
    }

    /**
     * Maps the stored interval in milliseconds back to a choice index: the last entry whose day
     * count in milliseconds is at or below the stored value wins. For example, 5 days (432,000,000
     * ms) passes the 0, 1 and 3 day entries and yields index 2. A negative value passes none and
     * stays at 0.
     */
    public final int getUpdateIntervalIndex() {
        long interval = prefs.getLong("scripts");

        // Update interval choices in days
        int[] intervalDays = {0, 1, 3, 7, 15};

        int selectedIndex = 0;

        for (int i = 0; i < intervalDays.length; i++) {
            // These are the same day counts onIntervalPicked stores, so a picked choice maps back
            // to its own index.
            long dayMillis = intervalDays[i] * 24L * 60L * 60L * 1000L;
            if (interval >= dayMillis) {
                selectedIndex = i;
            }
        }

        return selectedIndex;
    }

    public void onIntervalItemClick(View v, int position, ActionItem2 item) {
        // Only the row with id 2 opens the dialog; any other ActionItem2 row is ignored.
        if (item.getId() != 2) return;

        showIntervalDialog(item, position);
    }

    public final void showIntervalDialog(ActionItem2 item, int position) {
        // The current index preselects a choice, and the new pick is stored by onIntervalPicked.
        DialogBuilder.create(z2()).setTitle(Strings.updateInterval)
                .setChoiceItems(StringArrays.updateIntervals, getUpdateIntervalIndex(), this::onIntervalPicked)
                .showCentered();
    }

    public final void showMoreMenu(View anchor) {
        // Entry order must match the position checks in onMoreMenuItemClick: new script at 0,
        // install from URL at 1, install from file at 2.
        DialogBuilder.create(z2())
                .setItems(new String[]{
                                V0(Strings.newScript),
                                V0(Strings.installFromUrl),
                                V0(Strings.installFromFile)},
                        this::onMoreMenuItemClick
                )
                .showAtView(anchor);
    }

    public void onMoreMenuItemClick(AdapterView parent, View v, int position, long id) {
        if (position == 0) {
            // An id of -1 opens the editor for a new script; existing scripts pass their stored
            // id.
            openScriptEditor(-1);
        } else if (position == 1) {
            showUrlInputDialog();
        } else if (position == 2) {
            pickScriptFile();
        }
    }

    public final void openScriptEditor(int id) {
        // The result listener is registered under "script_result_v2" before navigating, so the
        // editor's result bundle reaches onScriptResult.
        J0().n1("script_result_v2", this, this::onScriptResult);

        FragmentNav.navigate(this, ScriptEditorFragment.class,
                ScriptEditorFragment.createIdArgs(id));
    }

    public final void updateScript(ScriptMeta meta) {
        String downloadUrl = meta.getDownloadUrl();
        // A script without a download URL has nothing to fetch, so a null or empty URL returns
        // without a toast.
        if (downloadUrl == null || downloadUrl.isEmpty()) return;

        // Passing the script's own id makes resolveScript compare against that stored script
        // instead of searching by the record's id.
        fetchAndInstall(downloadUrl, meta.getId());
    }

    public final void pickScriptFile() {
        // launched stays false only when the document picker call throws
        // ActivityNotFoundException, which is what triggers the fallback below.
        boolean launched = false;
        try {
            documentPicker.a(new String[]{
                    "text/plain", "application/javascript"
            });
            launched = true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

        // Fall back to the plain content picker when no document picker exists
        if (!launched) {
            try {
                contentPicker.a("text/plain");
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public void onDocumentPicked(Uri uri) {
        // A null Uri returns before the loading toast, so nothing is read or shown.
        if (uri == null) return;
        importFromStream(FileUtils.getInputStream(z2(), uri));
    }

    public void onContentPicked(Uri uri) {
        if (uri == null) return;
        importFromStream(FileUtils.getInputStream(z2(), uri));
    }

    public final void importFromStream(InputStream stream) {
        ToastUtils.showToast(z2(), V0(Strings.loading));

        // readScriptAsync produces the text, importScriptAsync turns it into a record plus any
        // installed match, and onImportResolved shows the install dialog. Errors anywhere in the
        // chain go to ErrorLogger.
        readScriptAsync(stream)
                .e(content -> importScriptAsync((String) content))
                .m(ah.a_2.b())
                .j(jg.b_2.e())
                .o(AutoDisposeConverters.lifecycleConverter(Z0()))
                .d(result -> onImportResolved((androidx.core.util.d_2) result),
                        ErrorLogger.instance
                );
    }

    public kg.h_2 importScriptAsync(String content) {
        // A null URL and an id of 0 make resolveScript look up an installed copy by the record's
        // own id. Importing a file whose script is already installed therefore becomes an update
        // or reinstall.
        return resolveScriptAsync(content, null, 0);
    }

    public final kg.e_2<String> readScriptAsync(InputStream stream) {
        return kg.e_2.g(() -> readUserScript(stream));
    }

    public final kg.e_2<androidx.core.util.d_2<ScriptRecord, ScriptMeta>> resolveScriptAsync(String content, String url, int currentId) {
        return kg.e_2.g(() -> resolveScript(content, url, currentId));
    }

    public androidx.core.util.d_2 resolveScript(String content, String url, int currentId) {
        // When find yields no record, the pair holds two nulls, which showInstallDialog reports as
        // script not found.
        ScriptRecord record = ScriptRecord.find(content, url);
        if (record == null) {
            return new androidx.core.util.d_2<>(null, null);
        }

        // A positive currentId targets one stored script, as in updates started from a row.
        // Otherwise an existing install is searched by the record's id, and null there means a
        // fresh install.
        ScriptMeta installedMeta = (currentId > 0)
                ? scriptStore.getMeta(currentId)
                : scriptStore.findMeta(record.getId());

        return new androidx.core.util.d_2<>(record, installedMeta);
    }

    public void onImportResolved(androidx.core.util.d_2 script) {
        showInstallDialog((ScriptRecord) script.a, (ScriptMeta) script.b);
    }

    /**
     * Reads the stream line by line, ending each kept line with "\n", and closes both the stream
     * and the reader afterwards. A null stream returns null and an empty stream returns "". After
     * a read error, it returns the lines read before the error, or "" if there were none.
     */
    public static String readUserScript(InputStream istr) {
        if (istr == null) return null;
        StringBuilder script = new StringBuilder();
        int lineCount = 0;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(istr));
            boolean headerFound = false;
            for (String line; (line = reader.readLine()) != null; ) {
                ++lineCount;
                if (!headerFound && line.startsWith("// ==UserScript==")) {
                    headerFound = true;
                }
                // Stop reading when no userscript header shows up within the first 32 lines
                if (!headerFound && lineCount > 32) {
                    break;
                }
                script.append(line).append("\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(istr);
            try {
                if (reader != null) reader.close();
            } catch (Exception closeError) {
                closeError.printStackTrace();
            }
        }
        return (lineCount == 0) ? "" : script.toString();
    }

    public final void showUrlInputDialog() {
        DialogBuilder.create(z2()).setTitle(Strings.installFromUrl)
                .addEditText("", V0(Strings.urlHint), InputType.TYPE_CLASS_TEXT)
                .setPositiveButton(android.R.string.ok, this::onUrlEntered)
                .showCentered();
    }

    public void onUrlEntered(View v, DialogBuilder.Result result) {
        // The dialog adds a single edit text; a null or empty editTexts array means the result is
        // ignored.
        if (result.editTexts == null || result.editTexts.length < 1) return;

        String url = result.editTexts[0].trim();
        // Only text that UrlUtils.isHttpLike accepts is fetched; anything else shows the invalid
        // URL toast and downloads nothing.
        if (UrlUtils.isHttpLike(url)) {
            installFromUrl(url);
        } else {
            ToastUtils.showToastRes(z2(), Strings.invalidUrl);
        }
    }

    /**
     * Shared by URL installs, which pass currentId 0, and by updates of a stored script, which
     * pass its id. It fetches the text, resolves it with the URL and id, then shows the install
     * dialog through onResolvedScript.
     */
    public final void fetchAndInstall(String url, int currentId) {
        ToastUtils.showToast(z2(), V0(Strings.loading));

        fetchScriptAsync(url)
                .e(content -> resolveScriptAsync((String) content, url, currentId))
                .m(ah.a_2.b())
                .j(jg.b_2.e())
                .o(AutoDisposeConverters.lifecycleConverter(Z0()))
                .d(result -> onResolvedScript((androidx.core.util.d_2) result),
                        ErrorLogger.instance
                );
    }

    public void onResolvedScript(androidx.core.util.d_2 script) {
        showInstallDialog((ScriptRecord) script.a, (ScriptMeta) script.b);
    }

    public final void installFromUrl(String url) {
        fetchAndInstall(url, 0);
    }

    public final kg.e_2<String> fetchScriptAsync(String url) {
        return kg.e_2.g(() -> IoUtils.fetchString(url));
    }

    /**
     * currentMeta is the installed copy, or null for a new install. Confirming the dialog calls
     * onInstallConfirmed, which downloads dependencies before adding or updating the script.
     */
    public final void showInstallDialog(ScriptRecord record, ScriptMeta currentMeta) {
        if (record == null) {
            ToastUtils.showToastRes(z2(), Strings.scriptNotFound);
            return;
        }

        String currentVersion = (currentMeta == null) ? null : currentMeta.getVersion();
        String version = record.getMeta().getVersion();

        // A record without a version borrows the installed version, or "0.1" when neither has one,
        // so the dialog always shows some version.
        if (version == null) {
            version = (currentVersion != null) ? currentVersion : "0.1";
        }

        DialogBuilder builder = DialogBuilder.create(z2());

        String message;

        if (currentMeta == null) {
            builder.setTitle(V0(Strings.installTitle));
            message = W0(Strings.installMessage, record.getMeta().getName(), version);
        } else {
            // Any difference in version text counts as an update, not only a higher version:
            // installed "1.2" against a record's "1.0" also gets the update title. Equal text gets
            // the reinstall title and message.
            boolean isUpdate = !version.equals(currentVersion);
            builder.setTitle(V0(
                    isUpdate ? Strings.updateTitle : Strings.reinstallTitle
            ));
            if (isUpdate) {
                // In the update message, a missing installed version is shown as "0.1".
                if (currentVersion == null) {
                    currentVersion = "0.1";
                }
                message = W0(Strings.updateMessage,
                        record.getMeta().getName(),
                        currentVersion,
                        version
                );
            } else {
                message = W0(Strings.reinstallMessage,
                        record.getMeta().getName(),
                        version
                );
            }
        }

        builder.setMessage(message);

        boolean install = (currentMeta != null);

        // Replacing an installed script keeps its enabled state, because that state is copied onto
        // the new record before install.
        if (currentMeta != null) {
            record.setEnabled(currentMeta.isEnabled());
        }

        // install is true exactly when an installed copy exists, so onInstallConfirmed passes that
        // copy's id to update in place instead of adding a new script.
        builder.setPositiveButton(android.R.string.ok, (v, result) ->
                onInstallConfirmed(record, install, currentMeta, v, result));
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.showCentered();
    }

    public final void downloadDependencies(ScriptRecord srcRecord, int scriptId) {
        String name = srcRecord.getMeta().getName();

        // The name is read before the chain starts so the result toast can name the script whether
        // or not the install succeeds.
        kg.n_2.f(() -> loadDependencies(srcRecord, scriptId))
                .k(ah.a_2.b())
                .i(jg.b_2.e())
                .l(AutoDisposeConverters.lifecycleConverter(Z0()))
                .d(installedMeta -> onDependenciesLoaded(name, (Optional) installedMeta),
                        DebugErrorHandler.instance
                );
    }

    public Optional loadDependencies(ScriptRecord srcRecord, int scriptId) {
        // Dependencies are downloaded first, and the script is added or updated only if that
        // download reports success.
        boolean downloaded = scriptStore.downloadDependencies(srcRecord.getDependencies());
        Log2.logTrace("download dependencies: %s", downloaded);

        ScriptMeta installedMeta = null;
        if (downloaded) {
            // With a positive scriptId, success from updateScript keeps that id and failure gives
            // 0; otherwise the id returned by addScript is used. Any id of 0 or less leaves
            // installedMeta null.
            int installedId = (scriptId > 0)
                    ? scriptStore.updateScript(scriptId, srcRecord) ? scriptId : 0
                    : scriptStore.addScript(srcRecord);
            installedMeta = (installedId > 0) ? scriptStore.getMeta(installedId) : null;
        }

        // An empty Optional means either the dependency download or the install failed;
        // onDependenciesLoaded shows the same failure toast in both cases.
        return Optional.ofNullable(installedMeta);
    }

    public void onDependenciesLoaded(String name, Optional installedMeta) {
        if (installedMeta.isPresent()) {
            ToastUtils.showToast(z2(),
                    W0(Strings.dependenciesLoaded, name));
            // upsertScript rereads the stored metadata, so the list shows the installed version
            // and current lock state.
            upsertScript(((ScriptMeta) installedMeta.get()).getId());
        } else {
            ToastUtils.showToast(z2(),
                    W0(Strings.dependenciesFailed, name));
        }
    }

    public void onScriptItemClick(View view, int position, ScriptListItem item) {
        // Locked scripts never open the editor. The dialog instead offers to fetch and reinstall
        // the script from its download URL through onUpdateConfirmed.
        if (item.getScript().isLocked()) {
            DialogBuilder.create(z2()).setTitle(item.getScript().getName())
                    .setMessage(V0(Strings.lockedScriptMessage))
                    .setPositiveButton(android.R.string.ok, (v, result) ->
                            onUpdateConfirmed(item, v, result))
                    .setNegativeButton(android.R.string.cancel, null)
                    .showCentered();
        } else {
            openScriptEditor(item.getScript().getId());
        }
    }

    public boolean onScriptItemLongClick(final View view, int position,
                                         ScriptListItem item) {
        final ScriptMeta script = item.getScript();

        DialogBuilder builder = DialogBuilder.create(view.getContext());

        // Entries carry fixed ids 1 to 5 and onScriptMenuItemClick dispatches on the id. Leaving
        // out the update or homepage entry therefore does not shift the other actions.
        List<DialogBuilder.Item> items = new ArrayList<>();

        items.add(new DialogBuilder.Item(1, V0(Strings.edit)));

        // The update and homepage entries appear only when their URL is non-null and non-empty.
        if (script.getDownloadUrl() != null && !script.getDownloadUrl().isEmpty()) {
            items.add(new DialogBuilder.Item(2, V0(Strings.update)));
        }

        if (script.getHomepageUrl() != null && !script.getHomepageUrl().isEmpty()) {
            items.add(new DialogBuilder.Item(3, V0(Strings.homepage)));
        }

        items.add(new DialogBuilder.Item(4, V0(Strings.copyUrl)));
        items.add(new DialogBuilder.Item(5, V0(Strings.delete)));

        // The script captured from this row, not the tapped menu position, decides which script
        // the chosen action applies to.
        builder.setItems(items, (parent, v, which, id) -> {
            onScriptMenuItemClick(script, position, parent, v, which, id);
        });

        builder.showAtView(view);

        return true;
    }

    public void onUpdateConfirmed(ScriptListItem item, View v, DialogBuilder.Result result) {
        fetchAndInstall(item.getScript().getDownloadUrl(), item.getScript().getId());
    }

    public void onInstallConfirmed(ScriptRecord record, boolean install,
                                   ScriptMeta installedMeta,
                                   View v, DialogBuilder.Result result) {
        // install picks the target: the installed id for an update, or 0 so loadDependencies adds
        // a new script.
        downloadDependencies(record, install ? installedMeta.getId() : 0);
    }

    public void onScriptEnabledChanged(View v, int position, boolean isChecked,
                                       ScriptListItem item) {
        // Both the in-memory metadata and the store are updated, but the rows are not rebuilt
        // here.
        item.getScript().setEnabled(isChecked);
        scriptStore.setScriptEnabled(item.getScript().getId(), isChecked);
    }

    public void onScriptMenuItemClick(ScriptMeta script, int position,
                                      AdapterView parent, View v, int which, long id) {
        if (id == 1) {
            openScriptEditor(script.getId());
        } else if (id == 2) {
            updateScript(script);
        } else if (id == 3) {
            openScriptHomepage(script);
        } else if (id == 4) {
            ToastUtils.copyToClipboard(z2(), script.getDownloadUrl(), Strings.copiedDownloadUrl);
        } else if (id == 5) {
            confirmDeleteScript(position, script);
        }
    }

    public final void openScriptHomepage(ScriptMeta script) {
        String homepageUrl = script.getHomepageUrl();
        if (homepageUrl == null || homepageUrl.isEmpty()) return;

        FileSizeFormatter.openUrl(z2(), homepageUrl);
    }

    public final void confirmDeleteScript(int position, ScriptMeta script) {
        DialogBuilder.create(z2()).setTitle(Strings.delete)
                .setMessage(W0(Strings.deleteMessage, script.getName()))
                .setPositiveButton(android.R.string.ok, (v, result) ->
                        deleteScript(script, v, result))
                .setNegativeButton(android.R.string.cancel, null)
                .showCentered();
    }

    public void deleteScript(ScriptMeta script, View v, DialogBuilder.Result result) {
        // The store removal always runs; the in-memory list and the rows change only when the id
        // is still present in scripts.
        scriptStore.removeScript(script.getId());
        int index = indexOfScript(script.getId());
        if (index >= 0) {
            scripts.remove(index);
            refreshList(buildListItems());
        }
    }

    public void onIntervalPicked(AdapterView parent, View v, int index, long id) {
        int[] days = {0, 1, 3, 7, 15};
        // index must fall within the five-entry days table. For example, index 3 stores 7 days,
        // which is 604,800,000 ms. The list is rebuilt afterwards so the interval row shows the
        // new choice.
        long millis = (long) days[index] * 24 * 60 * 60 * 1000;
        prefs.putLong("scripts", millis);
        refreshList(buildListItems());
    }

    public void onSwitchItemClick(View v, int position, CheckableActionItem item) {
        if (item.getId() != 1) return;

        AppSettings2 settings = prefs.getAppSettings();
        // The new value is the inverse of the row's checked state. Rebuilding gives every script
        // row the new globalEnabled flag, so ScriptDiffCallback marks each of them as changed.
        settings.setGlobalEnabled(!item.isChecked());
        prefs.saveAppSettings(settings);

        refreshList(buildListItems());
    }

    public void onScriptResult(String key, Bundle result) {
        // The saved script's id arrives under "id"; without it nothing is upserted. The key
        // registered in openScriptEditor is passed to J0().q afterwards, whether or not an id came
        // back.
        if (result != null && result.containsKey("id")) {
            int scriptId = result.getInt("id");
            upsertScript(scriptId);
        }
        J0().q("script_result_v2");
    }

    public final void upsertScript(int scriptId) {
        ScriptMeta meta = scriptStore.getMeta(scriptId);

        // A missing store entry leaves the list untouched and also skips the update step at the
        // end.
        if (meta == null) return;
        meta.setLocked(scriptStore.isScriptLocked(scriptId));
        int index = indexOfScript(scriptId);
        // A new id is inserted at the front, so its row comes right after the header. A known id
        // is replaced in place, so its row keeps its position.
        if (index < 0) {
            scripts.add(0, meta);
            refreshList(buildListItems());
            if (recyclerView.getLayoutManager() != null) {
                recyclerView.getLayoutManager().T1(0);
            }
        } else {
            scripts.set(index, meta);
            refreshList(buildListItems());
        }

        // onScriptUpdated is handed to ThreadUtils.runInBackgroundSafely only after the list has
        // been refreshed.
        ThreadUtils.runInBackgroundSafely(() -> onScriptUpdated(scriptId));
    }

    public void onScriptUpdated(int scriptId) {
        scriptStore.applyUpdate(scriptStore.getUpdateRecord(scriptId));
    }

    /**
     * Linear search by id that returns -1 when the id is absent; upsertScript treats -1 as a new
     * script and deleteScript as nothing to remove.
     */
    public final int indexOfScript(int scriptId) {
        for (int i = 0, size = scripts.size(); i < size; i++) {
            if (scripts.get(i).getId() == scriptId) {
                return i;
            }
        }
        return -1;
    }

}
