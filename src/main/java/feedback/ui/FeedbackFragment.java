/*
 * Shows a list of sync settings in a RecyclerView built in code, with rows for the account, an
 * enabled toggle, the content selection and a more menu. r1 injects syncManager. y1 creates the
 * list. T1 registers a binder for each of the four row types and fills the list through
 * refreshItems. Row clicks open dialogs that either edit the current SyncConfig, whose content
 * choices are stored as bits 64, 16 and 32 in its state, or start a background fetch whose error
 * list becomes a toast. The account row opens SyncPagerFragment, and its result, delivered under
 * the key "syncingDialogResult", replaces the stored config.
 */
package feedback.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter2.MultiTypeAdapter;

import app.files.RelativeTimeFormatter;
import app.files.ViewUtils;
import app.hash.ObjectHelper;
import app.inject.ComponentLocator;
import app.list.ActionItem;
import app.list.ActionItem2;
import app.list.ActionItemBinder;
import app.list.ActionItemDelegate;
import app.list.CheckableActionItem;
import app.list.CheckableItemDelegate;
import app.list.HeaderAdapterDelegate;
import app.list.HeaderItem;
import app.list.ItemBinder;
import app.list.ItemDiffCallback;
import app.log.Log2;
import app.rx.AutoDisposeConverters;
import app.settings2.PreferenceStore;
import app.sync.SyncPagerFragment;
import app.sync2.SyncError;

import feed.FeedSource;

import layout.ViewAnchor;

import reactive.AsyncCall;

import res.AppDrawables;
import res.AppStrings;

import schedulers.MainScheduler;

import sync.StorageConfig;
import sync.SyncConfig;
import sync.WebDavBundles;
import sync.WebDavConfig;

import threads.WorkerScheduler;

import ui.dialog.DialogBuilder;
import ui.drawable.IconLoader;

import util.ResourceUtils;
import util.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class FeedbackFragment extends Fragment {

    public FeedSource syncManager;
    public PreferenceStore presenter;
    public RecyclerView recyclerView;
    public MultiTypeAdapter adapter;
    /**
     * Time in milliseconds of the last accepted sync request. It starts at 0, so the first request
     * always passes the one-second check.
     */
    public long lastRequestTime;

    /**
     * Every row class gets its binder before setAdapter. The list is then filled by diffing
     * against the empty starting list.
     */
    @Override
    public void T1(View view, Bundle savedInstanceState) {
        super.T1(view, savedInstanceState);
        recyclerView.setLayoutManager(new LinearLayoutManager(z2()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new MultiTypeAdapter(Collections.emptyList());

        ActionItemBinder actionItemBinder = new ActionItemBinder();
        // ActionItem rows have three handlers: the plain listener opens the account dialog, the
        // click listener runs sync type 1, and the long-click listener opens the more menu.
        actionItemBinder.setListener((itemView, position, item) -> onSyncRequested(itemView, position, (ActionItem) item));
        actionItemBinder.setClickListener(this::onItemClick7);
        actionItemBinder.setLongClickListener(this::onItemLongClick);
        adapter.register(ActionItem.class, actionItemBinder);

        ItemBinder itemBinder = new CheckableItemDelegate();
        itemBinder.setListener((itemView, position, item) -> toggleSelection(itemView, position, (CheckableActionItem) item));
        adapter.register(CheckableActionItem.class, itemBinder);

        ItemBinder itemBinder2 = new ActionItemDelegate();
        itemBinder2.setListener((itemView, position, item) -> handleMenuAction(itemView, position, (ActionItem2) item));
        adapter.register(ActionItem2.class, itemBinder2);

        adapter.register(HeaderItem.class, new HeaderAdapterDelegate());
        recyclerView.setAdapter(adapter);
        refreshItems();
    }

    /**
     * The ids match buildItems: 4 is the content row and 5 is the more row.
     */
    public final void handleMenuAction(View view, int position, ActionItem2 item) {
        if (item.getId() == 4) {
            this.showSyncOptions(1);
        } else if (item.getId() == 5) {
            this.showSyncMenu();
        }
    }

    public void onItemClick7(View view, int position, ActionItem item) {
        this.requestSync(1);
    }

    /**
     * Only the enabled row (id 3) reacts, and only when a config exists. The checkbox is flipped,
     * stored in the config, and just that row is redrawn.
     */
    public final void toggleSelection(View view, int position, CheckableActionItem item) {
        if (item.getId() == 3) {
            SyncConfig current = this.syncManager.getCurrent();
            if (current != null) {
                item.setChecked(!item.isChecked());
                current.setEnabled(item.isChecked());
                this.syncManager.update(current);
                this.adapter.notifyItemChanged(position);
            }
        }
    }

    /**
     * The time is stored before the state check, so taking the dialog path also starts the
     * one-second window. A state of 0 means no content bits are set, so the options dialog opens
     * instead of a fetch. For example, a second request 400 ms after the first is dropped, and one
     * exactly 1000 ms later passes.
     */
    public final void requestSync(int type) {
        // Requests closer than one second apart are ignored
        if(syncManager.getCurrent() != null &&
            System.currentTimeMillis() - lastRequestTime >= 1000) {
            lastRequestTime = System.currentTimeMillis();
            if(syncManager.getCurrent().getState() == 0) {
                showSyncOptions(type);
            } else {
                // fetchItems runs on a worker thread and its result comes back on the main
                // scheduler. The subscription is tied to Z0() through the auto-dispose converter,
                // and failures are only logged.
                AsyncCall.fromCallable(() -> fetchItems(type))
                        .subscribeOn(WorkerScheduler.get())
                        .observeOn(MainScheduler.mainScheduler())
                        .to(AutoDisposeConverters.lifecycleConverter(Z0()))
                        .subscribe((items) -> {
                            //noinspection unchecked
                            showSyncResults((List) items);
                        }, (throwable) -> {
                            Log2.logError((Throwable) throwable);
                        });
            }
        }
    }

    /**
     * An empty error list counts as success, and the list is rebuilt so the last-sync text
     * updates. Otherwise each error is described on its own line, and trim removes the final
     * newline.
     */
    public void showSyncResults(List<SyncError> errors) {
        if (errors.isEmpty()) {
            ToastUtils.show(z2(), getString(AppStrings.syncSucceeded));
            refreshItems();
        } else {
            StringBuilder errorText = new StringBuilder();
            for (SyncError error : errors) {
                errorText.append(error.describe()).append("\n");
            }
            ToastUtils.showDetails(z2(), getString(AppStrings.syncFailed), errorText.toString().trim());
        }
    }

    /**
     * The entries are in the order second, fourth, first, which onMenuItemSelected maps to
     * positions 0, 1 and 2.
     */
    public final void showSyncMenu() {
        DialogBuilder.create(this.z2())
                .setMessage(AppStrings.syncMore)
                .setItems(new String[]{this.getString(AppStrings.syncMenuSecondKind), this.getString(AppStrings.syncMenuFourthKind), this.getString(AppStrings.syncMenuFirstKind)}, (adapterView, view, i, j) -> {
                    this.onMenuItemSelected(adapterView, view, i, j);
                })
                .showCentered();
    }

    /**
     * Turns the config's state bits into the indices to preselect, shows a multi-choice dialog,
     * and passes the config read here to the confirm handler.
     */
    public final void showSyncOptions(int requestType) {
        SyncConfig syncConfig = syncManager.getCurrent();
        if (syncConfig == null) {
            return;
        }

        // Flags 64, 16 and 32 map to dialog entries 0, 1 and 2
        int[] selectedIndices = new int[3];
        int selectedCount = 0;
        if ((syncConfig.getState() & 64) == 64) {
            // Slot 0 is not written because a new int array already holds 0 there. For example,
            // state 96 (64 plus 32) gives count 2 and indices 0 and 2, while state 16 gives index
            // 1 alone.
            selectedCount = 1;
        }
        if ((syncConfig.getState() & 16) == 16) {
            selectedIndices[selectedCount++] = 1;
        }
        if ((syncConfig.getState() & 32) == 32) {
            selectedIndices[selectedCount++] = 2;
        }

        // copyOf trims the three-slot array down to the slots actually filled.
        DialogBuilder.create(this.z2())
                .setMessage(getString(AppStrings.syncContent))
                .setMultiChoiceItems(new String[]{getString(AppStrings.syncContentFirst), getString(AppStrings.syncContentSecond), getString(AppStrings.syncContentThird)}, Arrays.copyOf(selectedIndices, selectedCount))
                .setPositiveButton(android.R.string.ok, (view, result) -> onSyncOptionsConfirmed(syncConfig, requestType, view, result))
                .setNegativeButton(android.R.string.cancel, null)
                .showCentered();
    }

    /**
     * Reverses the index-to-bit mapping, so choosing entries 1 and 2 gives state 48, and choosing
     * nothing gives 0. The new state goes into a SyncConfig built from the config captured when
     * the dialog opened. A sync follows only when some bit is set and type is positive.
     */
    public void onSyncOptionsConfirmed(SyncConfig config, int type, View view, DialogBuilder.Result result) {
        int state = 0;
        if (result.selectedIndices != null && result.selectedIndices.length > 0) {
            // 计算状态
            for (int index : result.selectedIndices) {
                if (index == 0) {
                    state |= 64;
                } else if (index == 1) {
                    state |= 16;
                } else if (index == 2) {
                    state |= 32;
                }
            }
        }
        SyncConfig copyConfig = new SyncConfig(config);
        copyConfig.setState(state);
        syncManager.update(copyConfig);
        refreshItems();
        if (type > 0 && state > 0) {
            requestSync(type);
        }
    }

    /**
     * The ActionItem listener ignores its view, position and item arguments and always opens the
     * account dialog.
     */
    public void onSyncRequested(View view, int position, ActionItem item) {
        this.showSyncDialog();
    }

    /**
     * The result listener is registered before the pager fragment is shown. It captures the
     * current SyncConfig and its WebDAV settings, if any, for comparison later. config is null
     * when no config exists or its storage is not WebDAV.
     */
    public final void showSyncDialog() {
        SyncConfig current = this.syncManager.getCurrent();
        StorageConfig storageConfig;
        if (current == null) {
            storageConfig = null;
        } else {
            storageConfig = current.getStorageConfig();
        }

        WebDavConfig config = null;
        if (storageConfig instanceof WebDavConfig) {
            config = (WebDavConfig) storageConfig;
        }
        // The lambda needs an effectively final variable, and config is reassigned above.
        WebDavConfig finalConfig = config;
        this.x2().X()
                .n1("syncingDialogResult", this,
                        (key, args) -> onSyncDialogResult(finalConfig, current, key, args));
        SyncPagerFragment fragment = SyncPagerFragment.newInstance(config);
        fragment.l3(this.u0(), SyncPagerFragment.class.getSimpleName());
    }

    /**
     * Nothing is stored when the bundle yields no WebDAV config. An account counts as changed when
     * there was no earlier WebDAV config, or when the URL or user differs. An unchanged account
     * keeps the earlier id. A changed one gets random names until one differs from the earlier id.
     * The new config takes the earlier flags, or 113 when there was no earlier config.
     */
    public void onSyncDialogResult(WebDavConfig prevConfig, SyncConfig prevSyncConfig, String key, Bundle args) {
        WebDavConfig config = WebDavBundles.fromBundle(args);
        if (config != null) {
            boolean changed = true;
            if (prevConfig != null) {
                if (ObjectHelper.equal(prevConfig.getUrl(), config.getUrl()) && ObjectHelper.equal(prevConfig.getUser(), config.getUser())) {
                    changed = false;
                }
            }
            // A changed account gets a new id that differs from the previous one
            String uniqueId = (prevSyncConfig != null && !changed) ? prevSyncConfig.getId() : generateRandomName();
            if (changed && prevSyncConfig != null) {
                while (prevSyncConfig.getId().equals(uniqueId)) {
                    uniqueId = generateRandomName();
                }
            }
            syncManager.update(new SyncConfig(uniqueId, 1, prevSyncConfig == null ? 113 : prevSyncConfig.getFlags(), config));
            submitItems(buildItems());
        }
        // Runs for every result, whether or not a config was parsed from it.
        J0().q("syncingDialogResult");
    }

    /**
     * Picks four letters a to z, giving 26^4 = 456,976 possible names, with a new Random for each
     * call.
     */
    public final String generateRandomName() {
        StringBuilder builder = new StringBuilder();
        Random random = new Random();
        String chars = "abcdefghijklmnopqrstuvwxyz";
        for (int i = 0; i < 4; i++) {
            builder.append(chars.charAt(random.nextInt(chars.length())));
        }
        return builder.toString();
    }

    /**
     * Positions 0 and 1 ask for confirmation before running sync types 2 and 4. Position 2 runs
     * type 1 directly.
     */
    public void onMenuItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        switch (position) {
            case 0:
                ToastUtils.confirm(this.z2(), AppStrings.syncConfirmTitle, AppStrings.syncConfirmSecondKind, this::onSyncOptionSecond);
                break;

            case 1:
                ToastUtils.confirm(this.z2(), AppStrings.syncConfirmTitle, AppStrings.syncConfirmFourthKind, this::onSyncOptionThird);
                break;

            case 2:
                requestSync(1);
                break;
        }
    }

    public void onSyncOptionSecond(View view, DialogBuilder.Result result) {
        requestSync(2);
    }

    public void onSyncOptionThird(View view, DialogBuilder.Result result) {
        requestSync(4);
    }

    /**
     * A long press opens the same menu as the more row.
     */
    public boolean onItemLongClick(View view, int i, ActionItem item) {
        showSyncMenu();
        return true;
    }

    /**
     * The diff must be computed against the old items before setItems replaces them, and
     * dispatched afterwards so the adapter already holds the new list.
     */
    public final void submitItems(List<Object> items) {
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new ItemDiffCallback(adapter.getItems(), items));
        adapter.setItems(items);
        result.dispatchUpdatesTo(adapter);
    }

    /**
     * Rows are built in a fixed order: account (id 2), header, enabled toggle (id 3), content (id
     * 4), more (id 5). anonymous is true when there is no WebDAV config or when that config
     * reports anonymous, and it is passed to every row after the header.
     */
    public final List<Object> buildItems() {
        ArrayList<Object> items = new ArrayList<>();
        SyncConfig syncConfig = syncManager.getCurrent();
        WebDavConfig config = null;
        if(syncConfig != null && (syncConfig.getStorageConfig() instanceof WebDavConfig)) {
            config = (WebDavConfig) syncConfig.getStorageConfig();
        }

        boolean anonymous = config == null || config.isAnonymous();

        ActionItem item;
        if(anonymous) {
            item = new ActionItem(2, getString(AppStrings.syncAccount),
                    getString(AppStrings.syncNotConfigured), ResourceUtils.getDrawable(z2(), AppDrawables.syncIcon), getString(AppStrings.syncAccountAction),
                    false, false);
        } else {
            String userName;
            long latestTime = syncManager.getLatestTime();

            if(config.getUser() != null && !config.getUser().isEmpty()) {
                // Only the first three characters of the user stay visible
                int excess = config.getUser().length() - 3;
                int numAsterisk = Math.max(0, excess);
                if(numAsterisk > 0) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(config.getUser().substring(0, config.getUser().length() - numAsterisk));
                    while (numAsterisk > 0) {
                        stringBuilder.append('*');
                        numAsterisk--;
                    }
                    userName = getString(AppStrings.syncAccountUser, stringBuilder.toString());
                } else {
                    userName = getString(AppStrings.syncAccountUser, config.getUser());
                }
            } else {
                userName = getString(AppStrings.syncAccount);
            }
            // A latest time of 0 is shown as never synced.
            String lastSync = latestTime == 0L ? getString(AppStrings.neverSynced) :
                    getString(AppStrings.lastSyncTime, RelativeTimeFormatter.format(z2(), latestTime));
            item = new ActionItem(2, userName, lastSync,
                    IconLoader.getDrawableByResId(z2(), AppDrawables.syncIcon, AppStrings.syncIconLabel), getString(AppStrings.syncAccountAction), true);
        }
        items.add(item);

        items.add(new HeaderItem(getString(AppStrings.syncEnabled)));

        CheckableActionItem checkableActionItem = new CheckableActionItem(3, getString(AppStrings.syncEnabled),
                null, syncConfig != null && syncConfig.isEnabled(), anonymous);
        items.add(checkableActionItem);

        // At most three of the five label slots are used. For example, state 48 gives the second
        // and third labels joined by the list separator, and a state of 0 or less gives the none
        // text.
        int state = syncConfig == null ? 0 : syncConfig.getState();
        String[] labels = new String[5];
        int labelCount = 0;
        if(state > 0) {
            if ((state & 64) == 64) {
                labels[labelCount++] = getString(AppStrings.syncContentFirst);
            }
            if ((state & 16) == 16) {
                labels[labelCount++] = getString(AppStrings.syncContentSecond);
            }
            if ((state & 32) == 32) {
                labels[labelCount++] = getString(AppStrings.syncContentThird);
            }
        }

        String summary = labelCount == 0 ? getString(AppStrings.syncContentNone) :
                TextUtils.join(getString(AppStrings.listSeparator), Arrays.copyOf(labels, labelCount));
        ActionItem2 actionItem2 = new ActionItem2(4, getString(AppStrings.syncContent),
                summary, anonymous);
        items.add(actionItem2);

        ActionItem2 item2 = new ActionItem2(5, getString(AppStrings.syncMore), null, anonymous);
        items.add(item2);

        return items;
    }

    /**
     * The superclass call runs before the component injects this fragment's fields.
     */
    @Override
    public void r1(Context context) {
        super.r1(context);
        ComponentLocator.componentFrom(context).inject(this);
    }

    /**
     * The list fills its parent, since -1 is MATCH_PARENT in both dimensions, and edge effects are
     * turned off.
     */
    @Override
    public View y1(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) new ViewAnchor<>(new RecyclerView(z2()),
                new FrameLayout.LayoutParams(-1, -1)).getView();
        ViewUtils.disableEdgeEffect(recyclerView);
        return recyclerView;
    }

    public final void refreshItems() {
        submitItems(buildItems());
    }

    /**
     * Types 1 to 4 pick the matching getter, each called with true. Any other type returns an
     * empty list, which showSyncResults reports as success.
     */
    public List fetchItems(int type) {
        switch (type) {
            case 1:
                return syncManager.getFirstEntries(true);
            case 2:
                return syncManager.getSecondEntries(true);
            case 3:
                return syncManager.getThirdEntries(true);
            case 4:
                return syncManager.getFourthEntries(true);
            default:
                return new ArrayList<>();
        }
    }
}
