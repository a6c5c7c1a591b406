/*
 * Account-sync settings screen: a single RecyclerView of choice rows that refreshList rebuilds
 * from the login state in the PreferenceStore. Row clicks are dispatched by item id to login or
 * logout, a sync-mode picker, sync download, bookmark upload and account deletion, mostly behind
 * confirmation dialogs. Requests go through PageLoader, for query-string URLs built from the
 * agreement links, and through FormPoster, for posts to the sync URL. Results come back in
 * callbacks that update preferences, show alerts and refresh the list. userPrefs and localStore
 * must be set during onAttach, before the view is created.
 */
package app.settings;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.backup.BackupManager;
import app.browser3.BrowserSingleton;
import app.cloudconfig.Analytics;
import app.files.FormPoster;
import app.files.ViewUtils;
import app.files.PageLoader;
import app.files.TextEncoding;
import app.files.ThreadUtils;
import app.inject.ComponentLocator;
import app.list.ChoiceAdapter;
import app.list.ChoiceItem;
import app.settings2.PreferenceStore;
import layout.ViewAnchor;
import links.AgreementLinks;
import res.ArrayRes;
import res.StringRes;
import ui.dialog.DialogBuilder;
import util.ColorUtils;
import util.ToastUtils;
import webfilter.WebFilterManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SyncFragment extends Fragment implements ChoiceAdapter.ChoiceClickListener {

    /**
     * The list held here is the same object passed to the adapter; refreshList changes it in place
     * and then hands it back through setItems.
     */
    public RecyclerView recyclerView;
    public ChoiceAdapter adapter;
    public List<ChoiceItem> items;
    /**
     * Cached from userPrefs and re-read whenever the sync mode changes, because every login,
     * verify and sync URL used here comes from it.
     */
    public AgreementLinks agreementLinks;

    /**
     * Filled through FragmentInjector's setters; both are read from onViewCreated onward.
     */
    public PreferenceStore userPrefs;
    public WebFilterManager localStore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built in code, not inflated: ViewAnchor applies match-parent frame params and returns
        // the RecyclerView.
        recyclerView = new ViewAnchor<>(new RecyclerView(requireContext()),
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .getView();
        ViewUtils.disableEdgeEffect(recyclerView);
        return recyclerView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        agreementLinks = userPrefs.getAgreementLinks();

        // Setup list
        items = new ArrayList<>();
        adapter = new ChoiceAdapter(items);
        adapter.setClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        // With no item animator, the full clear-and-rebuild in refreshList redraws without
        // animating each row.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
        refreshList();
    }

    @Override
    public void onChoiceClick(View view, int position, ChoiceItem item) {
        // Ids are assigned in refreshList: 1 is the login row, 2 the username row while logged in,
        // 3 sync mode, 4 sync, 5 upload and 6 delete. Rows 1 and 2 both go to toggleLogin, which
        // decides by the current login state.
        int clickedId = item.getId();
        if (clickedId == 1 || clickedId == 2) {
            toggleLogin();
        }
        else if (clickedId == 4) {
            Analytics.getInstance().logEvent("sync");
            showSyncDialog();
        }
        else if (clickedId == 5) {
            Analytics.getInstance().logEvent("upload");
            confirmUpload();
        }
        else if (clickedId == 6) {
            Analytics.getInstance().logEvent("delete");
            // Deletion needs the account password typed into the dialog's single edit text;
            // confirmDeleteAccount checks it before anything is sent.
            DialogBuilder.create(requireContext())
                    .setMessage(StringRes.delete_account)
                    .setTitle(StringRes.delete_account_warning)
                    .addEditText("", StringRes.password_hint, 1)
                    .setPositiveButton(StringRes.confirm_delete, this::confirmDeleteAccount)
                    .setNeutralButton(android.R.string.cancel, (View.OnClickListener) null)
                    .showCentered();
        }
        else if (clickedId == 3) {
            // Picking the current mode again does nothing. A different mode logs the user out,
            // stores the new mode, re-reads the agreement links and rebuilds the list.
            int currentMode = userPrefs.getSyncMode();
            DialogBuilder.create(requireContext())
                    .setMessage(StringRes.sync_mode)
                    .setCheckBoxLabel(StringRes.sync_mode_message)
                    .setChoiceItems(ArrayRes.sync_modes, currentMode, (parent, v, selected, id) -> {
                        if (currentMode != selected) {
                            userPrefs.setLoggedIn(false);
                            userPrefs.setSyncMode(selected);
                            agreementLinks = userPrefs.getAgreementLinks();
                            refreshList();
                        }
                    })
                    .showCentered();
        }
    }

    public void confirmDeleteAccount(View parent, DialogBuilder.Result result) {
        // Index 0 is the only edit text, the one added in onChoiceClick.
        String password = result.editTexts[0];
        if (password.isEmpty()) {
            ToastUtils.showToast(requireContext(), StringRes.password_empty);
            return;
        }
        // The stored password is the md5 digest written by login, so the typed text is hashed the
        // same way before the comparison.
        String password1 = TextEncoding.md5(password);
        String password2 = userPrefs.getPassword();
        if (password1.equals(password2)) {
            // The user is logged out and the list refreshed right after the post starts;
            // onDeleteComplete only shows an alert.
            deleteAccount();
            userPrefs.setLoggedIn(false);
            refreshList();
        } else {
            ToastUtils.showToast(requireContext(), StringRes.wrong_password);
        }
    }

    public final void deleteAccount() {
        Map<String, String> params = new HashMap<>();
        params.put("name", userPrefs.getUsername());
        // Sends the stored digest as psw, not the typed password.
        params.put("psw", userPrefs.getPassword());
        params.put("op", "delete");
        FormPoster poster = new FormPoster(requireContext());
        poster.setListener(this::onDeleteComplete);
        poster.postWithRetry(agreementLinks.getSyncUrl(), params);
    }

    public void onDeleteComplete() {
        ToastUtils.showAlert(
                requireActivity(),
                requireContext().getResources().getString(StringRes.delete_account),
                requireContext().getResources().getString(StringRes.account_deleted)
        );
    }

    public final void confirmUpload() {
        ToastUtils.showConfirmDialog(
                requireContext(),
                StringRes.upload,
                StringRes.upload_confirm,
                this::exportBookmarks
        );
    }

    public void exportBookmarks(View parent, DialogBuilder.Result result) {
        Map<String, String> params = BackupManager.exportAll(
                userPrefs,
                ComponentLocator.getSyncManager(),
                ComponentLocator.getAppLockManager(),
                localStore,
                BrowserSingleton.getConfig().getSession(),
                ComponentLocator.getBillingClient(),
                true
        );
        // Credentials are added after the export, so they replace any name or psw entries that
        // exportAll produced.
        params.put("name", userPrefs.getUsername());
        params.put("psw", userPrefs.getPassword());

        // Bookmark data over 48000 characters is set to null and the upload waits for a second
        // confirmation. For example, a 50000-character export is sent without bookmarks, and only
        // if the user accepts bookmark_too_large. Shorter bookmark data is submitted straight
        // away.
        if (params.containsKey("bookmark") && params.get("bookmark").length() > 48000) {
            params.put("bookmark", null);
            ToastUtils.showConfirmDialog(
                    requireContext(),
                    StringRes.upload,
                    StringRes.bookmark_too_large,
                    (parent2, result2) -> submitForm(params)
            );
        } else {
            submitForm(params);
        }
    }

    public final void showSyncDialog() {
        ToastUtils.showConfirmDialog(
                requireContext(),
                StringRes.sync,
                StringRes.sync_confirm,
                this::promptSyncPassword
        );
    }

    public void promptSyncPassword(View parent, DialogBuilder.Result result) {
        PageLoader loader = new PageLoader(requireContext());
        loader.setListener(this::verifyPassword);
        // The username is URI-encoded and the stored digest is appended as is. No separator is
        // added, so getVerifyUrl must already end where the query can begin.
        loader.load(agreementLinks.getVerifyUrl() + "name=" + Uri.encode(userPrefs.getUsername()) + "&psw=" + userPrefs.getPassword());
    }

    /**
     * Receives the string the PageLoader delivers. An empty string counts as a failed request; any
     * other string is passed to syncWithPassword on a background thread after the syncing alert is
     * shown.
     */
    public final void verifyPassword(String password) {
        if (password.isEmpty()) {
            ToastUtils.showAlert(
                    requireActivity(),
                    getResources().getString(StringRes.sync),
                    getResources().getString(StringRes.request_failed)
            );
        } else {
            ToastUtils.showAlert(
                    requireActivity(),
                    getString(StringRes.sync),
                    getResources().getString(StringRes.syncing)
            );
            ThreadUtils.runInBackgroundSafely(() -> syncWithPassword(password));
        }
    }

    public void syncWithPassword(String password) {
        // Runs off the main thread and restores into the same stores that exportBookmarks reads.
        // The session reloads only when importAll returns true.
        boolean imported = BackupManager.importAll(
                userPrefs,
                ComponentLocator.getSyncManager(),
                ComponentLocator.getAppLockManager(),
                localStore,
                BrowserSingleton.getConfig().getSession(),
                ComponentLocator.getBillingClient(),
                password
        );
        if (imported) BrowserSingleton.getConfig().getSession().reload();
    }

    public final void toggleLogin() {
        if (userPrefs.isLoggedIn()) {
            Analytics.getInstance().logEvent("logout");
            ToastUtils.showLogoutConfirm(
                    requireContext(),
                    userPrefs.getUsername(),
                    getResources().getString(StringRes.logout_confirm),
                    this::onLogoutConfirmed
            );
        } else {
            Analytics.getInstance().logEvent("login");
            // The new dialog is added to the child manager, where the attach listener registered
            // in onAttach wires its LoginListener to login.
            LoginFragment.newInstance().show(getChildFragmentManager(), null);
        }
    }

    public void onLogoutConfirmed(View parent, DialogBuilder.Result result) {
        // Logout only clears the flag; the stored username and password digest stay in
        // preferences.
        userPrefs.setLoggedIn(false);
        refreshList();
    }

    public final void submitForm(Map<String, String> params) {
        FormPoster poster = new FormPoster(requireContext());
        poster.setListener(this::onUploadComplete);
        poster.postWithRetry(agreementLinks.getSyncUrl(), params);
    }

    public void onUploadComplete() {
        ToastUtils.showAlert(
                requireActivity(),
                requireContext().getResources().getString(StringRes.upload_done_title),
                requireContext().getResources().getString(StringRes.upload_done)
        );
    }

    public final void login(String username, String password) {
        // Repeats LoginFragment's empty-field checks with TextUtils, which also treats null as
        // empty.
        if (TextUtils.isEmpty(username)) {
            ToastUtils.showToast(requireContext(), StringRes.username_empty);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast(requireContext(), StringRes.password_empty);
            return;
        }
        // Username and digest are stored before any reply arrives, so they stay even when login
        // fails; only the logged-in flag depends on the reply.
        userPrefs.setUsername(username);
        userPrefs.setPassword(TextEncoding.md5(password));
        String hashedPass = TextEncoding.md5(password);
        // Same query layout as the verify request: the encoded name, then the md5 digest as psw.
        String loginUrl = agreementLinks.getLoginUrl() + "name=" + Uri.encode(username) + "&psw=" + hashedPass;
        PageLoader loader = new PageLoader(requireContext());
        loader.setEnabled(true);
        loader.setListener(this::onLoginResponse);
        loader.load(loginUrl);
    }

    public final void onLoginResponse(String response) {
        // Replies are compared case-insensitively. "0" and "2" log the user in, and "2" also shows
        // a toast; "1" shows wrong password; anything else counts as a failed request. Every
        // branch ends by refreshing the list.
        if (response.equalsIgnoreCase("0")) {
            // Login success
            userPrefs.setLoggedIn(true);
            refreshList();
        } else if (response.equalsIgnoreCase("1")) {
            // Wrong password
            ToastUtils.showToast(requireContext(), StringRes.wrong_password);
            userPrefs.setLoggedIn(false);
            refreshList();
        } else if (response.equalsIgnoreCase("2")) {
            ToastUtils.showToast(requireContext(), StringRes.login_success);
            userPrefs.setLoggedIn(true);
            refreshList();
        } else {
            // Error
            ToastUtils.showToast(requireContext(), StringRes.request_failed);
            userPrefs.setLoggedIn(false);
            refreshList();
        }
    }

    public final void refreshList() {
        // Rebuilt from scratch each time. A logged-in user gets four rows headed by their name,
        // anyone else a single login row, and the sync-mode row always comes last, giving five
        // rows or two.
        items.clear();
        if (userPrefs.isLoggedIn()) {
            items.add(new ChoiceItem(2, userPrefs.getUsername()));
            items.add(new ChoiceItem(4, getString(StringRes.sync)));
            items.add(new ChoiceItem(5, getString(StringRes.upload)));
            items.add(new ChoiceItem(6, getString(StringRes.delete_account), getString(StringRes.delete_account_summary)));
        } else {
            items.add(new ChoiceItem(1, getString(StringRes.login)));
        }
        items.add(new ChoiceItem(
                3,
                getString(StringRes.sync_mode),
                ColorUtils.getArrayItem(requireContext(), ArrayRes.sync_modes, userPrefs.getSyncMode())
        ));
        adapter.setItems(items);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Injection runs here so that userPrefs and localStore exist before onViewCreated, which
        // comes later in the lifecycle.
        ComponentLocator.componentFrom(context).inject2(this);
        // Every LoginFragment attached to the child manager gets its listener here, including one
        // the manager re-creates. The listener lives only in a field, not in the fragment's
        // arguments, so it must be set again on each attach.
        getChildFragmentManager().addFragmentOnAttachListener((manager, frag) -> {
            if (frag instanceof LoginFragment) {
                attachLoginListener((LoginFragment) frag);
            }
        });
    }

    public final void attachLoginListener(LoginFragment frag) {
        frag.setLoginListener(this::login);
    }
}
