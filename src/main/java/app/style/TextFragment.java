/*
 * Edits page text options. The blur and scramble toggles change the custom design and push it to
 * viewModel, a text row opens the shared text editor, and the unlock and save rows each ask for
 * confirmation first. The text editor answers through a fragment result under edit_text_result,
 * and onTextEditResult stores that text in prefs before flagging the text as changed. Saving goes
 * through ActionClickListener to viewModel.save.
 */
package app.style;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentResultListener;

import app.files.IconCache;
import app.settings.TextEditorFragment;
import app.settings2.AppSettings;
import design.LogoDesignInfo;
import listitems.ListItem;
import listitems.ToggleItem;
import res.DrawableRes;
import res.StringRes;
import ui.dialog.DialogBuilder;
import util.FragmentNav;
import util.ResourceUtils;
import util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/** Editor for the text settings. */
public class TextFragment extends EditorBaseFragment
{
    /**
     * Custom design loaded in u1; the toggle handlers change it in place and republish it with
     * setCustomDesign.
     */
    public LogoDesignInfo textStyle;

    @Override
    public void onItemChanged(final ListItem item, int position)
    {
        super.onItemChanged(item, position);
        // Items are matched by id, not by position; the list order (blur, scramble, text, unlock,
        // save) differs from the id order.
        switch(item.getId())
        {
        case ITEM_ID_BLUR : textStyle.setBlur(((ToggleItem)item).isToggled());
                            viewModel.setCustomDesign(textStyle);
                            break;
        // The scramble toggle sets the design's search-part-hidden flag.
        case ITEM_ID_SCRAMBLE: textStyle.setSearchPartHidden(((ToggleItem)item).isToggled());
                               viewModel.setCustomDesign(textStyle);
                               break;
        case ITEM_ID_TEXT: showTextEditor(); break;
        // The callback given to the confirmation dialog is what runs onUnlockConfirmed.
        case ITEM_ID_UNLOCK: ToastUtils.showConfirmDialog(z2(), StringRes.unlock_confirm_title, StringRes.unlock_confirm_message, new DialogBuilder.ResultCallback()
                {
                    @Override
                    public void onResult(View v, DialogBuilder.Result result)
                    {
                        onUnlockConfirmed(v, result);
                    }
                }
        ); break;
        case ITEM_ID_SAVE: ToastUtils.showConfirmDialog(z2(), StringRes.save_confirm_title, StringRes.save_confirm_message, new ActionClickListener()); break;

        }
    }

    @Override
    public List<ListItem> createItems()
    {
        List<ListItem> items = new ArrayList<>();
        items.add(ListItem.createToggle(ITEM_ID_BLUR).setToggledTexts(V0(StringRes.blur), V0(StringRes.blur_on)).setUntoggledTexts(V0(StringRes.blur), V0(StringRes.blur_off)).setIcon(ResourceUtils.getDrawable(z2(), DrawableRes.ic_toggle)).setToggled(textStyle.isBlur()).build());
        items.add(ListItem.createToggle(ITEM_ID_SCRAMBLE).setToggledTexts(V0(StringRes.scramble), V0(StringRes.scramble_on)).setUntoggledTexts(V0(StringRes.scramble), V0(StringRes.scramble_off)).setIcon(ResourceUtils.getDrawable(z2(), DrawableRes.ic_scramble)).setToggled(textStyle.isSearchPartHidden()).build());
        // The text, unlock and save rows hold no state; tapping them starts an action in
        // onItemChanged.
        items.add(ListItem.createText(ITEM_ID_TEXT).setTitle(V0(StringRes.page_text)).setSubtitle("").setIcon(ResourceUtils.getDrawable(z2(), DrawableRes.ic_text)).build());
        items.add(ListItem.createText(ITEM_ID_UNLOCK).setTitle(V0(StringRes.unlock)).setSubtitle("").setIcon(ResourceUtils.getDrawable(z2(), DrawableRes.ic_unlock)).build());
        items.add(ListItem.createText(ITEM_ID_SAVE).setTitle(V0(StringRes.save)).setSubtitle("").setIcon(ResourceUtils.getDrawable(z2(), DrawableRes.ic_save)).build());
        return items;
    }

    @Override
    public void u1(Bundle state)
    {
        super.u1(state);
        textStyle = viewModel.getCustomDesign();
    }

    private static final int ITEM_ID_BLUR = 3;
    private static final int ITEM_ID_SCRAMBLE = 1;
    private static final int ITEM_ID_TEXT = 0;
    private static final int ITEM_ID_UNLOCK = 2;
    private static final int ITEM_ID_SAVE = 4;

    public final void showTextEditor()
    {
        FragmentManager fm = I0() == null ? J0():I0().J0();
        fm.setFragmentResultListener("edit_text_result",
                this,
                new FragmentResultListener()
                {
                    @Override
                    public void onFragmentResult(String requestKey, Bundle result)
                    {
                        onTextEditResult(fm, requestKey, result);
                    }
                }
        );
        // The editor opens with the current page text from prefs, and the listener registered
        // above receives its result.
        FragmentNav.open(I0(), TextEditorFragment.class, TextEditorFragment.createArgs(
                V0(StringRes.page_text),
                prefs.getPageText(),
                V0(StringRes.page_text)
        ));
    }

    public void onTextEditResult(FragmentManager fm, String requestKey, Bundle result)
    {
        String text = result.getString("text", null);
        // A missing text value leaves prefs untouched, while an empty string is still stored.
        if(text != null)
        {
            prefs.setPageText(text);
            AppSettings.getInstance().setTextChanged(true);
            viewModel.requestRefresh();
        }
        // Runs for both outcomes, with the key the listener was registered under.
        fm.q("edit_text_result");
    }

    public void onUnlockConfirmed(View v, DialogBuilder.Result result)
    {
        String path = IconCache.getIconDirectory(z2());
        // The toast, reset and refresh happen only when the icon directory path passes
        // isSupportedUrl; otherwise nothing is shown.
        if(IconCache.isSupportedUrl(path))
        {
            ToastUtils.showToast(z2(), StringRes.unlock_done);
            viewModel.emitReset();
            viewModel.requestRefresh();
        }
    }

    /**
     * Callback for the save confirmation; on confirm it asks viewModel to save.
     */
    public class ActionClickListener implements DialogBuilder.ResultCallback
    {
        @Override
        public void onResult(View v, DialogBuilder.Result result)
        {
            viewModel.save();
        }
    }
}
