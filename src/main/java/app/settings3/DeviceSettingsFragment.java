/*
 * Shows and edits one domain's settings entry as a RecyclerView list of switch, action and header
 * rows. onViewCreated sets up the adapter, reads the domain argument and loads the entry from the
 * store. buildItems combines that entry with the global AppSettings2 to build the rows, and
 * applyItems diffs them into the adapter. Row clicks open single-choice dialogs whose handlers
 * change the in-memory entry and call reloadItems to rebuild the list. Nothing is written to the
 * store until onPause, where saveSettings saves or deletes the entry and posts a fragment result.
 */
package app.settings3;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.tuyafeng.support.widget.TYFActionBar;

import app.settings.data.SettingsData;
import app.configstore.ConfigStoreApi;
import ui.dialog.DialogBuilder;
import app.files.ActionBarUtils;
import app.files.UserAgentUtils;
import fragment.RecyclerFragment;
import app.inject.ComponentLocator;
import app.settings2.AppSettings2;
import app.settings2.PreferenceStore;
import res.StringRes;
import app.list.ActionItem2;
import app.list.ActionItemDelegate;
import app.list.CheckableActionItem;
import app.list.CheckableItemDelegate;
import app.list.HeaderAdapterDelegate;
import app.list.HeaderItem;
import app.list.ItemDiffCallback;
import configdata.CacheEntry;
import configdata.RuleEntry;
import app.rx.AutoDisposeConverters;
import util.ColorUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeviceSettingsFragment extends RecyclerFragment {
    /**
     * Request key for the fragment result that saveSettings posts; a parent listening for the
     * result has to register under this same key.
     */
    private static final String KEY_RESULT = "result";
    /**
     * Boolean flag that saveSettings puts into the result only when it wrote or deleted the entry;
     * when nothing changed the result bundle is empty.
     */
    private static final String KEY_CHANGED = "changed";
    /**
     * Argument key written by createArgs and read back in onViewCreated.
     */
    private static final String KEY_DOMAIN = "domain";

    /**
     * Set once in onViewCreated and then used as the store key for loading, saving and deleting.
     */
    public String domain;
    public PreferenceStore config;
    public ConfigStoreApi store;
    public adapter2.MultiTypeAdapter adapter;
    /**
     * Working copy of the entry. Every picker handler changes it in place, and it reaches the
     * store only through saveSettings.
     */
    public RuleEntry settings;

    /**
     * The returned bundle has to be set as this fragment's arguments; without it, onViewCreated
     * falls back to a fixed default domain.
     */
    public static Bundle createArgs(String domain) {
        Bundle arguments = new Bundle();
        arguments.putString(KEY_DOMAIN, domain);
        return arguments;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // config and store have to be assigned before the first reload, because buildItems, the
        // pickers and saveSettings all use them.
        config = ComponentLocator.getSettings();
        store = ComponentLocator.getAppLockManager();

        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter starts with an empty list, so the first applyItems diff is computed against
        // an empty old list.
        adapter = new adapter2.MultiTypeAdapter(Collections.emptyList());
        // Switch rows go to onSwitchRowClicked and other action rows go to onRowClicked; each
        // lambda casts the item to the class named on the same line.
        adapter.i(CheckableActionItem.class, new CheckableItemDelegate((row, position, item) -> onSwitchRowClicked(row, position, (CheckableActionItem) item)));
        adapter.i(ActionItem2.class, new ActionItemDelegate((row, position, item) -> onRowClicked(row, position, (ActionItem2) item)));
        adapter.i(HeaderItem.class, new HeaderAdapterDelegate());
        recyclerView.setAdapter(adapter);

        Bundle arguments = getArguments();
        // The default domain is used both when there are no arguments at all and when the domain
        // key is missing.
        domain = arguments != null ? arguments.getString(KEY_DOMAIN, "www.google.com") : "www.google.com";
        // The loaded entry becomes the working copy; buildItems calls isEnabled on it during the
        // first reload, so getInfo must return an entry here.
        settings = store.getInfo(domain);
        reloadItems();
    }

    @Override
    public void onActionBarCreated(TYFActionBar view) {
        super.onActionBarCreated(view);
        ActionBarUtils.setTitle(view, StringRes.actionBarTitle);
        // The action item has zero ids, no icon and only a text label; tapping it runs
        // onAddDevice.
        TYFActionBar.Item addItem = new TYFActionBar.Item(
                0, 0, null,
                getString(StringRes.addAction)
        );
        view.addItem(addItem, this::onAddDevice);
    }

    @Override
    public void onPause() {
        // Saving runs before super.onPause so that pending edits are stored and the result is
        // posted every time the fragment pauses, not only when it closes.
        saveSettings();
        super.onPause();
    }

    /**
     * Rebuilds the rows through loadItems and hands them to applyItems. It uses
     * getViewLifecycleOwner, which throws when there is no view, so it may only be called while
     * the view exists. Every selection handler ends with this call.
     */
    public final void reloadItems() {
        kg.n_2.f(this::loadItems)
                .k(ah.a_2.b())
                .i(jg.b_2.e())
                .l(AutoDisposeConverters.lifecycleConverter(getViewLifecycleOwner()))
                .d(items -> applyItems((List) items), ErrorLogger.INSTANCE);
    }

    /**
     * The diff is computed before the adapter call on the next line and dispatched after it, so
     * RecyclerView gets per-row change events instead of a full rebind.
     */
    public final void applyItems(List<Object> items) {
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new ItemDiffCallback(adapter.t(), items));
        adapter.f(items);
        result.dispatchUpdatesTo(adapter);
    }

    /**
     * Reads the settings and domain fields on each call, so an edit to the working copy shows up
     * on the next reload.
     */
    public List loadItems() {
        return buildItems(settings, domain);
    }

    /**
     * Row ids are 1 for the enable switch, then 2 device, 3 alarm, 4 thermostat, 6 lock, 5
     * detection, 8 light, 11 sound, 12 curtain, 7 fan, 9 wake and 10 mode; onRowClicked switches
     * on these same ids. Each action row gets the negation of the switch state as its last
     * argument. A value that follows the global setting is wrapped by formatName.
     */
    public final List<Object> buildItems(CacheEntry info, String domain) {
        AppSettings2 globalSettings = config.getAppSettings();
        ArrayList<Object> data = new ArrayList<>();
        boolean enabled = info.isEnabled();
        data.add(new CheckableActionItem(1, getString(StringRes.deviceNameFormat, domain), enabled));
        data.add(new HeaderItem(getString(StringRes.headerDevice)));
        // The custom entry -999 is appended with the entry's own name, so the label lookup below
        // can also find a user-entered name.
        List<SettingsData> devices = UserAgentUtils.getDevices(requireContext());
        devices.add(SettingsData.createTypeOne(-999, info.getName(null), null));
        String name = null;
        // -1000 means "use the default", so the global default id is looked up instead. For
        // example, with selectedId -1000 and a default id of 5, the title of device 5 is found and
        // then wrapped by formatName. When no id matches, the label stays null.
        int selectedId = info.getSelectedId() == -1000 ?
                config.getDefaultId() : info.getSelectedId();
        for (SettingsData device : devices) {
            if (device.getId() == selectedId) {
                name = device.getTitle();
                break;
            }
        }
        if (info.getSelectedId() == -1000 && name != null) {
            name = formatName(name);
        }
        data.add(new ActionItem2(2, getString(StringRes.deviceLabel), name, !enabled));
        // The value comes from resolveAlarm with the global flag as input. It is prefixed when the
        // entry's isAlarmEnabled is false, which is the same case in which showAlarmPicker
        // preselects its default choice 0.
        data.add(new ActionItem2(3, getString(StringRes.alarmTitle), formatAlarmOption(info.resolveAlarm(globalSettings.isAlarmEnabled()), !info.isAlarmEnabled()), !enabled));
        String thermostatLabel;
        // With its own thermostat setting, the entry's resolved value is shown unwrapped.
        // Otherwise the global mode label is shown, or the thermostatDefault text when the global
        // override is set, always wrapped by formatName.
        if (info.isThermostatEnabled()) {
            thermostatLabel = formatOnOffOption(info.resolveThermostat(false), false);
        } else {
            thermostatLabel = formatOnOffOption(globalSettings.getThermostatMode(), false);
            thermostatLabel = formatName(globalSettings.hasThermostatOverride() ? getString(StringRes.thermostatDefault) : thermostatLabel);
        }
        data.add(new ActionItem2(4, getString(StringRes.thermostatTitle), thermostatLabel, !enabled));
        data.add(new ActionItem2(6, getString(StringRes.lockTitle), formatOnOffOption(info.resolveLock(globalSettings.isLockEnabled()), !info.isLockEnabled()), !enabled));
        data.add(new HeaderItem(getString(StringRes.headerBehaviour)));
        data.add(new ActionItem2(5, getString(StringRes.detectionTitle), formatAlarmOption(info.resolveDetection(globalSettings.isDetectionEnabled()), !info.isDetectionEnabled()), !enabled));
        data.add(new ActionItem2(8, getString(StringRes.lightTitle), formatAlarmOption(info.resolveLight(globalSettings.isLightEnabled()), !info.isLightEnabled()), !enabled));
        data.add(new HeaderItem(getString(StringRes.headerAdvanced)));
        String text = null;
        int sound;
        // Index 0 follows the global flag. Global on gives value 3, which shows optionOff wrapped;
        // global off gives value 2, which shows the off label wrapped. Of the entry's own values,
        // 3 shows optionOff and 1 shows the on label. Any other value, including 2, shows the off
        // label.
        if ((sound = info.getSoundModeIndex()) == 0) {
            int value;
            if (globalSettings.isSoundModeEnabled())
                value = 3;
            else
                value = 2;
            text = formatOnOffOption(value != 2, false);
            text = formatName(value == 3 ? getString(StringRes.optionOff) : text);
        } else if (sound == 3) {
            text = getString(StringRes.optionOff);
        } else
            text = formatOnOffOption(sound == 1, false);
        data.add(new ActionItem2(11, getString(StringRes.soundModeTitle), text, !enabled));

        // Same mapping as the sound row, with 0 following isCurtainEnabled.
        if ((sound = info.getCurtainModeIndex()) == 0) {
            int value;
            if (globalSettings.isCurtainEnabled())
                value = 3;
            else
                value = 2;
            text = formatOnOffOption(value != 2, false);
            text = formatName(value == 3 ? getString(StringRes.optionOff) : text);
        } else if (sound == 3) {
            text = getString(StringRes.optionOff);
        } else
            text = formatOnOffOption(sound == 1, false);
        data.add(new ActionItem2(12, getString(StringRes.curtainTitle), text, !enabled));
        // With index 0, the global fan mode number is read directly. 2 shows the off label, 3
        // shows optionOff and any other number shows the on label, all wrapped by formatName.
        if ((sound = info.getFanModeIndex()) == 0) {
            int fanMode;
            fanMode = globalSettings.getFanMode();
            text = formatOnOffOption(fanMode != 2, false);
            text = formatName(fanMode == 3 ? getString(StringRes.optionOff) : text);
        } else if (sound == 3) {
            text = getString(StringRes.optionOff);
        } else
            text = formatOnOffOption(sound == 1, false);
        data.add(new ActionItem2(7, getString(StringRes.fanTitle), text, !enabled));
        // Unlike the rows above, the global wake mode replaces the index and goes through the same
        // mapping (2 → off label, 3 → optionOff, anything else → on label). The result is wrapped
        // only when it was taken from the default.
        sound = info.getWakeModeIndex();
        boolean useDefaultWake = sound == 0;
        if (useDefaultWake) {
            sound = globalSettings.getWakeMode();
        }
        text = formatOnOffOption(sound != 2, false);
        if (sound == 3) {
            text = getString(StringRes.optionOff);
        }
        text = useDefaultWake ? formatName(text) : text;
        data.add(new ActionItem2(9, getString(StringRes.wakeModeTitle), text, !enabled));
        // The label is the on label when resolveModeOverride is true and the unsetOption text
        // otherwise; it is wrapped only when the entry has no override.
        boolean useDefaultMode = !info.hasModeOverride();
        text = info.resolveModeOverride(globalSettings.isModeEnabled()) ? formatOnOffOption(true, false) : getString(StringRes.unsetOption);
        data.add(new ActionItem2(10, getString(StringRes.modeTitle), useDefaultMode ? formatName(text) : text, !enabled));
        return data;
    }

    /**
     * Puts the text into the nameFormat template, which every "default" label uses.
     */
    public final String formatName(String text) {
        return getString(StringRes.nameFormat, text);
    }

    /**
     * With includePrefix, it recurses once without the prefix and wraps the result; for example,
     * (true, true) gives formatName(on label).
     */
    public final String formatOnOffOption(boolean value, boolean includePrefix) {
        if (includePrefix) {
            return formatName(formatOnOffOption(value, false));
        }
        return getString(value ? StringRes.onLabel : StringRes.offLabel);
    }

    /**
     * Same structure as formatOnOffOption, but uses the alarm on/off strings.
     */
    public final String formatAlarmOption(boolean value, boolean includePrefix) {
        if (includePrefix) {
            return formatName(formatAlarmOption(value, false));
        }
        return getString(value ? StringRes.alarmOn : StringRes.alarmOff);
    }

    /**
     * Without the prefix it returns the plain on/off strings. With the prefix it wraps the on/off
     * labels of formatOnOffOption instead of the plain ones.
     */
    public final String formatPlainOption(boolean value, boolean includePrefix) {
        if (includePrefix) {
            return formatName(formatOnOffOption(value, false));
        }
        return getString(value ? StringRes.plainOn : StringRes.plainOff);
    }

    /**
     * Dispatches on the row ids set in buildItems. Any id without a case does nothing. Row 10
     * opens showDetectionModePicker, which edits the mode override.
     */
    public final void onRowClicked(View view, int position, ActionItem2 item) {
        switch (item.getId()) {
            case 2: {
                showDevicePicker();
                break;
            }
            case 4: {
                showThermostatPicker();
                break;
            }
            case 5: {
                showDetectionPicker();
                break;
            }
            case 3: {
                showAlarmPicker();
                break;
            }
            case 6: {
                showLockPicker();
                break;
            }
            case 12: {
                showCurtainPicker();
                break;
            }
            case 8: {
                showLightPicker();
                break;
            }
            case 11: {
                showSoundModePicker();
                break;
            }
            case 9: {
                showWakeModePicker();
                break;
            }
            case 10: {
                showDetectionModePicker();
                break;
            }
            case 7: {
                showFanPicker();
                break;
            }
        }
    }

    public final void onSwitchRowClicked(View view, int position, CheckableActionItem switchItem) {
        int id = switchItem.getId();
        if (id == 1) {
            // The entry is set to the opposite of the row's current checked state, and the rebuilt
            // list then shows the new state.
            settings.setEnabled(!switchItem.isChecked());
            reloadItems();
        }
    }

    /**
     * There are four cases. If nothing is stored and the copy is default, nothing is written. If
     * nothing is stored and the copy is not default, it is saved. If the stored entry equals the
     * copy, nothing is written. If the stored entry differs, it is deleted when the copy is
     * default and saved otherwise. In every case a result is posted.
     */
    public final void saveSettings() {
        Bundle result = new Bundle();
        CacheEntry settings = store.get(domain, true);
        if ((settings != null || !this.settings.isDefault()) && (settings == null || !settings.equals(this.settings))) {
            result.putBoolean(KEY_CHANGED, true);
            if (this.settings.isDefault())
                store.delete(domain);
            else
                store.save(domain, this.settings);
        }
        getParentFragmentManager().setFragmentResult(KEY_RESULT, result);
    }

    /**
     * The choice order is default, on, off, optionOff. onFanModeSelected stores the chosen index
     * as the mode, so getFanModeIndex preselects the saved choice directly.
     */
    public final void showFanPicker() {
        int value;
        AppSettings2 info = config.getAppSettings();
        value = info.getFanMode();
        String onOffOption = formatOnOffOption(value != 2, false);
        String title = value == 3 ? getString(
                StringRes.optionOff) : onOffOption;
        // Choice 0 shows the global default with the same mapping as the fan row in buildItems.
        DialogBuilder.create(requireContext())
                .setMessage(StringRes.fanTitle)
                .setChoiceItems(new String[]{formatName(title), formatPlainOption(true, false), formatPlainOption(false, false), getString(StringRes.optionOff)}, settings.getFanModeIndex(), this::onFanModeSelected)
                .setPositiveButton(android.R.string.ok, null)
                .showCentered();
    }

    /**
     * The choices are 0 follow the global setting, 1 on, 2 off. An entry without its own light
     * setting preselects 0.
     */
    public final void showLightPicker() {
        DialogBuilder builder = DialogBuilder.create(requireContext())
                .setMessage(StringRes.lightTitle);
        String[] items = new String[]{
                formatAlarmOption(config.getAppSettings().isLightEnabled(), true),
                formatAlarmOption(true, false),
                formatAlarmOption(false, false)
        };
        builder.setChoiceItems(items, settings.isLightEnabled() ? (settings.resolveLight(false) ? 1 : 2) : 0, this::onLightModeSelected).setPositiveButton(android.R.string.ok, null).showCentered();
    }

    /**
     * Same three-choice layout as the light picker, using the detection flags.
     */
    public final void showDetectionPicker() {
        DialogBuilder builder = DialogBuilder.create(requireContext())
                .setMessage(StringRes.detectionTitle);
        String[] items = new String[]{
                formatAlarmOption(config.getAppSettings().isDetectionEnabled(), true),
                formatAlarmOption(true, false),
                formatAlarmOption(false, false)
        };
        builder.setChoiceItems(items, settings.isDetectionEnabled() ? (settings.resolveDetection(false) ? 1 : 2) : 0, this::onDetectionSelected).setPositiveButton(android.R.string.ok, null).showCentered();
    }

    /**
     * The on/off choices use the plain strings here, while the lock row in buildItems uses the
     * on/off labels.
     */
    public final void showLockPicker() {
        DialogBuilder builder = DialogBuilder.create(requireContext())
                .setMessage(StringRes.lockTitle);
        String[] items = new String[]{
                formatPlainOption(config.getAppSettings().isLockEnabled(), true),
                formatPlainOption(true, false),
                formatPlainOption(false, false)
        };
        builder.setChoiceItems(items, settings.isLockEnabled() ? (settings.resolveLock(false) ? 1 : 2) : 0, this::onLockModeSelected).setPositiveButton(android.R.string.ok, null).showCentered();
    }

    /**
     * Preselects 0 when the entry has no thermostat setting, otherwise 1 for on and 2 for off.
     */
    public final void showThermostatPicker() {
        int selected = 0;
        if (settings.isThermostatEnabled())
            selected = settings.resolveThermostat(false) ? 1 : 2;
        AppSettings2 info = config.getAppSettings();
        String value = formatOnOffOption(
                info.getThermostatMode(),
                false
        );
        // The default choice shows the thermostatDefault text when the global override is set,
        // which matches the thermostat row.
        String defaultValue = info.hasThermostatOverride() ? getString(
                StringRes.thermostatDefault
        ) : value;
        DialogBuilder.create(requireContext())
                .setMessage(StringRes.thermostatTitle)
                .setChoiceItems(new String[]{
                        formatName(defaultValue),
                        formatPlainOption(true, false),
                        formatPlainOption(false, false)
                }, selected, this::onThermostatModeSelected)
                .setPositiveButton(android.R.string.ok, null)
                .showCentered();
    }

    /**
     * Global curtain on gives 3 (optionOff) and off gives 2 (off label) for the default choice;
     * the chosen index is stored directly as the curtain mode.
     */
    public final void showCurtainPicker() {
        int defaultIndex;
        if (config.getAppSettings().isCurtainEnabled())
            defaultIndex = 3;
        else
            defaultIndex = 2;
        String onOffOption = formatOnOffOption(defaultIndex != 2, false);
        onOffOption = defaultIndex == 3 ? getString(
                StringRes.optionOff) : onOffOption;
        DialogBuilder.create(requireContext())
                .setMessage(StringRes.curtainTitle)
                .setChoiceItems(new String[]{formatName(onOffOption), formatPlainOption(true, false), formatPlainOption(false, false), getString(StringRes.optionOff)}, settings.getCurtainModeIndex(), this::onCurtainModeSelected)
                .setPositiveButton(android.R.string.ok, null)
                .showCentered();
    }

    /**
     * Choice 0 shows the global alarm flag with the prefix; the preselected choice is derived from
     * the entry in the same way as for light.
     */
    public final void showAlarmPicker() {
        DialogBuilder.create(requireContext())
                .setMessage(StringRes.alarmTitle)
                .setChoiceItems(new String[]{
                        formatAlarmOption(config.getAppSettings().isAlarmEnabled(), true),
                        formatAlarmOption(true, false),
                        formatAlarmOption(false, false)
                }, settings.isAlarmEnabled() ? (settings.resolveAlarm(false) ? 1 : 2) : 0, this::onAlarmModeSelected)
                .setPositiveButton(android.R.string.ok, null)
                .showCentered();
    }

    /**
     * The global wake mode feeds the default choice with the same 2/3 mapping that buildItems
     * uses.
     */
    public final void showWakeModePicker() {
        int value;
        AppSettings2 info = config.getAppSettings();
        value = info.getWakeMode();
        String onOffOption = formatOnOffOption(value != 2, false);
        String title = value == 3 ? getString(
                StringRes.optionOff) : onOffOption;
        DialogBuilder.create(requireContext())
                .setMessage(StringRes.wakeModeTitle)
                .setChoiceItems(new String[]{formatName(title), formatPlainOption(true, false), formatPlainOption(false, false), getString(StringRes.optionOff)}, settings.getWakeModeIndex(), this::onWakeModeSelected)
                .setPositiveButton(android.R.string.ok, null)
                .showCentered();
    }

    /**
     * The default label follows the same global-flag mapping as the sound row in buildItems, and
     * the index is preselected as stored.
     */
    public final void showSoundModePicker() {
        int value;
        if (config.getAppSettings().isSoundModeEnabled()) {
            value = 3;
        } else value = 2;
        String onOffOption = formatOnOffOption(value != 2, false);

        String title = value == 3 ? getString(
                StringRes.optionOff) : onOffOption;
        DialogBuilder.create(requireContext()).setMessage(StringRes.soundModeTitle).setChoiceItems(new String[] {
                formatName(title),
                formatPlainOption(true, false),
                formatPlainOption(false, false),
                getString(StringRes.optionOff)
        }, settings.getSoundModeIndex(), this::onSoundModeSelected).setPositiveButton(android.R.string.ok, null).showCentered();
    }

    /**
     * The choices are default, on and unset. An existing override preselects 1 when it is true and
     * 2 when it is false; onModeOverrideSelected turns choice 1 into true.
     */
    public final void showDetectionModePicker() {
        DialogBuilder builder = DialogBuilder.create(requireContext())
                .setMessage(StringRes.modeTitle);
        builder.setChoiceItems(new String[]{
                formatName(config
                        .getAppSettings()
                        .isModeEnabled() ? formatOnOffOption(true, false) : getString(
                        StringRes.unsetOption)),
                formatOnOffOption(true, false),
                getString(StringRes.unsetOption)
        },
                settings.hasModeOverride() ? (settings.resolveModeOverride(true) ? 1 : 2) : 0, this::onModeOverrideSelected).
                setPositiveButton(android.R.string.ok, null).showCentered();
    }

    /**
     * The text field starts with the entry's current name. Taps outside the dialog do not dismiss
     * it; OK hands the input to onNameEntered.
     */
    public final void showRenameDialog() {
        DialogBuilder.create(requireContext())
                .setMessage(StringRes.renameLabel)
                .setCancelableOnTouchOutside(false)
                .addEditText(settings.getName(null), getString(StringRes.deviceLabel), 3)
                .setPositiveButton(android.R.string.ok, this::onNameEntered).setNegativeButton(android.R.string.cancel, null).showCentered();
    }

    /**
     * The list ends up as the default entry at index 0, the devices, and the custom entry last.
     * The preselected index is the last one whose id equals the entry's selectedId, or 0 when none
     * matches; for example, selectedId -1000 preselects 0.
     */
    public final void showDevicePicker() {
        List<SettingsData> list = UserAgentUtils.getDevices(requireContext());
        int type = config.getDefaultId();
        String title = "";
        for (SettingsData value : list) {
            if (value.getId() == type) {
                title = value.getTitle();
                break;
            }
        }
        // -1000 stands for the default entry, -999 for the custom one
        SettingsData info = SettingsData.createTypeOne(-1000, formatName(title), null);
        list.add(0, info);
        info = SettingsData.createTypeOne(-999, getString(
                StringRes.renameLabel), settings.getName(null));
        list.add(info);
        String[] names = new String[list.size()];
        int selected = 0;
        for (int i = 0; i < names.length; i++) {
            names[i] = list.get(i).getTitle();
            if (list.get(i).getId() == settings.getSelectedId()) {
                selected = i;
            }
        }
        // There is no OK button, so tapping a choice calls onDeviceSelected directly with this
        // same list, which is what `which` indexes.
        DialogBuilder.create(requireContext())
                .setMessage(StringRes.deviceLabel)
                .setChoiceItems(names, selected, (parent, view, which, id) -> onDeviceSelected(list, parent, view, which, id)).showCentered();
    }

    /**
     * The positive button, labelled addAction, runs onDeviceRemoved; cancel only closes the
     * dialog.
     */
    public void onAddDevice(View view) {
        DialogBuilder.create(requireContext())
                .setMessage(StringRes.addDeviceMessage)
                .setTitle(getString(StringRes.removeDeviceTitle, domain))
                .setPositiveButton(
                        StringRes.addAction, this::onDeviceRemoved
                )
                .setNegativeButton(
                        android.R.string.cancel,
                        null
                )
                .showCentered();
    }

    public void onDeviceRemoved(View view, DialogBuilder.Result result) {
        // This changes only the working copy; the store sees it on the next saveSettings.
        settings.removeDevice();
        reloadItems();
    }

    /**
     * Choices 0, 2 and 3 store their own index as the mode, and any other index stores 1, which
     * matches the curtain row mapping.
     */
    private void onCurtainModeSelected(AdapterView<?> parent, View view, int which, long id) {
        if (which == 0) {
            this.settings.setCurtainMode(0);
        } else if (which == 3) {
            this.settings.setCurtainMode(3);
        } else if (which == 2) {
            this.settings.setCurtainMode(2);
        } else
            this.settings.setCurtainMode(1);
        this.reloadItems();
    }

    /**
     * Choice 0 drops the entry's own light setting, 1 turns it on and 2 turns it off.
     */
    public void onLightModeSelected(AdapterView<?> parent, View view, int which, long id) {
        if (which == 0)
            this.settings.clearLight();
        else {
            this.settings.setLightEnabled(which == 1);
        }
        this.reloadItems();
    }

    /**
     * Same mapping as onLightModeSelected, applied to detection.
     */
    public void onDetectionSelected(AdapterView<?> parent, View view, int which, long id) {
        if (which == 0)
            this.settings.clearDetection();
        else {
            this.settings.setDetectionEnabled(which == 1);
        }
        this.reloadItems();
    }


    /**
     * The chosen index becomes the sound mode, with any index other than 0, 2 and 3 stored as 1.
     */
    private void onSoundModeSelected(AdapterView<?> parent, View view, int which, long id) {
        if (which == 0) {
            this.settings.setSoundMode(0);
        } else if (which == 3) {
            this.settings.setSoundMode(3);
        } else if (which == 2) {
            this.settings.setSoundMode(2);
        } else
            this.settings.setSoundMode(1);
        reloadItems();
    }

    /**
     * Same index-to-mode mapping as onSoundModeSelected, applied to wake mode.
     */
    private void onWakeModeSelected(AdapterView<?> parent, View view, int which, long id) {
        if (which == 0) {
            this.settings.setWakeMode(0);
        } else if (which == 3) {
            this.settings.setWakeMode(3);
        } else if (which == 2) {
            this.settings.setWakeMode(2);
        } else
            this.settings.setWakeMode(1);
        this.reloadItems();
    }

    /**
     * Choice 0 calls disableAlarm; otherwise choice 1 sets the alarm on and 2 sets it off.
     */
    public void onAlarmModeSelected(AdapterView<?> parent, View view, int which, long id) {
        if (which == 0) {
            this.settings.disableAlarm();
        } else
            this.settings.setAlarmEnabled(which == 1);
        this.reloadItems();
    }

    /**
     * Choice 0 clears the override, 1 sets it to true and 2 sets it to false.
     */
    public void onModeOverrideSelected(AdapterView<?> parent, View view, int which, long id) {
        if (which == 0) {
            this.settings.clearModeOverride();
        } else
            this.settings.setModeOverride(which == 1);
        this.reloadItems();
    }

    public void onNameEntered(View view, DialogBuilder.Result result) {
        // When isInvalid reports true for the one text field, the method returns and the entry
        // stays unchanged.
        if (ColorUtils.isInvalid(result.editTexts, 1)) return;
        settings.setName(result.editTexts[0].trim());
        // Selecting the custom id -999 makes the device row in buildItems show the name just
        // stored.
        settings.setSelectedId(-999);
        reloadItems();
    }

    public void onDeviceSelected(List<SettingsData> list, AdapterView<?> parent, View view, int which, long id) {
        SettingsData info = list.get(which);
        // The custom entry does not select anything here; selection happens only after a name is
        // confirmed in onNameEntered.
        if (info.getId() == -999) {
            showRenameDialog();
        } else if (info.getId() != settings.getSelectedId()) {
            if (info.getId() == -1000) {
                this.settings.setSelectedId(-1000);
            } else {
                this.settings.setSelectedId(info.getId());
            }
            reloadItems();
        }
    }

    /**
     * Same index-to-mode mapping as the other four-choice handlers, applied to fan mode.
     */
    private void onFanModeSelected(AdapterView<?> parent, View view, int which, long id) {
        if (which == 0) {
            this.settings.setFanMode(0);
        } else if (which == 3) {
            this.settings.setFanMode(3);
        } else if (which == 2) {
            this.settings.setFanMode(2);
        } else
            this.settings.setFanMode(1);
        this.reloadItems();
    }

    /**
     * Choice 0 clears the lock setting; otherwise choice 1 sets it on and 2 sets it off.
     */
    public void onLockModeSelected(AdapterView<?> parent, View view, int which, long id) {
        if (which == 0) {
            this.settings.clearLock();
        } else
            this.settings.setLockEnabled(which == 1);
        this.reloadItems();
    }

    public void onThermostatModeSelected(AdapterView<?> parent, View view, int which, long id) {
        // Choice 0 clears the setting; which != 2 means choice 1 sets on and choice 2 sets off.
        if (which == 0) {
            this.settings.clearThermostat();
        } else
            this.settings.setThermostatMode(which != 2);
        this.reloadItems();
    }
}
