/*
 * Lets the user pick and tune the page logo. The logo type and content live in prefs, size and
 * font values live in the style object pushed to viewModel, and the last typed text and HTML are
 * kept in files under the settings directory. A tap on the type row opens a menu whose position
 * equals the logo type constant it leads to: reset to the bundled SVG, pick an image, enter text,
 * edit HTML, or none. The menu actions write prefs, flag the logo as changed in AppSettings,
 * rebuild the list through createItems, and then refresh or push the design. style and prefs2 are
 * set in u1, and the list and the handlers read both.
 */
package app.style;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentResultListener;

import app.files.CacheFiles;
import app.files.FileCopier;
import app.files.ThreadUtils;
import app.log.Log2;
import app.rx.AutoDisposeConverters;
import app.settings.TextEditorFragment;
import app.settings2.AppSettings;
import app.settings2.FileStore;
import contracts.GetContentContract2;
import design.LogoTextDesignInfo;
import listitems.ListItem;
import listitems.ProgressItem;
import listitems.TextItem;
import res.ArrayRes;
import res.DrawableRes;
import res.StringRes;
import ui.dialog.DialogBuilder;
import util.ColorUtils;
import util.FragmentNav;
import util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Editor for the logo settings. */
public class LogoFragment extends EditorBaseFragment
{
    /**
     * Logo design values (width, height, radius, font size and flags), loaded from viewModel in
     * u1; the handlers change it in place and push it back with setLogoDesign after each change.
     */
    public LogoTextDesignInfo style;
    /**
     * File-backed store for the last entered text and HTML under KEY_LOGO_TEXT and KEY_LOGO_HTML,
     * so the dialogs can prefill them even after the logo type has moved on.
     */
    public FileStore prefs2;
    /**
     * Registered as a field initializer because AndroidX requires result launchers to be
     * registered while the fragment is being created; the returned Uri goes to onImagePicked.
     */
    public final ActivityResultLauncher<Void> imagePicker = registerForActivityResult(
            new GetContentContract2(),
            new ActivityResultCallback<Uri>()
            {
                @Override
                public void onActivityResult(Uri uri)
                {
                    onImagePicked(uri);
                }
            }
    );

    @Override
    public void onItemChanged(final ListItem item, int position)
    {
        super.onItemChanged(item, position);
        // Each slider case updates one field of style and republishes the whole object to
        // viewModel; the type row only opens the menu.
        switch(item.getId())
        {
        case ITEM_ID_STYLE: showLogoMenu(); break;
        case ITEM_ID_RADIUS: style.setRadius(((ProgressItem)item).getProgress());
                             viewModel.setLogoDesign(style);
                             break;
        case ITEM_ID_SCALE_X:
            ProgressItem slider = (ProgressItem)item;
            // A slider resting on its done value stores 0, which createItems shows again as 10,
            // the value given to setDone with the default size label; e.g. width at 10 stores 0,
            // width at 40 stores 40.
            boolean doneValSel = slider.getProgress() == slider.getDoneProgress();
            style.setWidth(doneValSel ? 0:slider.getProgress());
            viewModel.setLogoDesign(style);
            break;
        case ITEM_ID_SCALE_Y:
            slider = (ProgressItem)item;
            doneValSel = slider.getProgress() == slider.getDoneProgress();
            style.setHeight(doneValSel ? 0:slider.getProgress());
            viewModel.setLogoDesign(style);
            break;
        case ITEM_ID_FONT_SIZE:
            slider = (ProgressItem)item;
            style.setFontSize(slider.getProgress());
            viewModel.setLogoDesign(style);
            break;
        // Cycles through normal, bold, italic and bold italic
        case ITEM_ID_STYLE_FLAGS: int styles = (style.isBold() ? Typeface.BOLD:0) +
                                               (style.isItalic() ? Typeface.ITALIC:0) + 1;
                                  // BOLD is 1, ITALIC 2 and BOLD_ITALIC 3, so bold only (1)
                                  // becomes 2, italic only, and bold italic becomes 4, which wraps
                                  // to NORMAL; the new value is then split back into flags with
                                  // the bit masks.
                                  if(styles > Typeface.BOLD_ITALIC) styles = Typeface.NORMAL;
                                  style.setBold((styles & Typeface.BOLD) != 0);
                                  style.setItalic((styles & Typeface.ITALIC) != 0);
                                  viewModel.setLogoDesign(style);
                                  // The subtitle names the active flags; italic alone leaves a
                                  // leading space that trim removes, and no flags gives a null
                                  // subtitle.
                                  String st = style.isBold() || style.isItalic() ? String.format(
                                          Locale.getDefault(),
                                          "%s %s",
                                          style.isBold() ? V0(StringRes.bold):"",
                                          style.isItalic() ? V0(StringRes.italic):""
                                  ).trim():null;
                                  ((TextItem)item).setSubtitle(st);
                                  // Only this case notifies the adapter, because the row's
                                  // subtitle text is derived from the new flags.
                                  adapter.notifyItemChanged(position);
                                  break;
        }
    }

    @Override
    public List<ListItem> createItems()
    {
        // The local style is the logo type from prefs and shadows the design field, so the design
        // is read through this.style below.
        int style = prefs.getLogoType();
        Context c = z2();
        List<ListItem> items = new ArrayList<>();
        items.add(ListItem.createText(ITEM_ID_STYLE).setTitle(V0(StringRes.logo_type)).setIcon(ResourceUtils.getDrawable(c, DrawableRes.ic_logo)).setSubtitle(ColorUtils.getArrayItem(c, ArrayRes.logo_types, prefs.getLogoType())).build());
        // Image and SVG logos get width, height and radius sliders, text logos get font size and
        // style; HTML and none show only the type row.
        if(style == LOGO_IMG || style == LOGO_SVG)
        {
            // A stored width or height of 0 means default size and is shown at 10, the done
            // position labelled default_size; onItemChanged maps 10 back to 0.
            items.add(ListItem.createProgress(ITEM_ID_SCALE_X).setTitle(V0(StringRes.width)).setIcon(ResourceUtils.getDrawable(c, DrawableRes.ic_width)).setColors(10, 127).setProgress(this.style.getWidth() == 0 ? 10:this.style.getWidth()).setSubtitleFormat("%dpx").setDone(10, V0(StringRes.default_size)).build());
            items.add(ListItem.createProgress(ITEM_ID_SCALE_Y).setTitle(V0(StringRes.height)).setIcon(ResourceUtils.getDrawable(c, DrawableRes.ic_height)).setColors(10, 127).setProgress(this.style.getHeight() == 0 ? 10:this.style.getHeight()).setSubtitleFormat("%dpx").setDone(10, V0(StringRes.default_size)).build());
            // Radius has no done label, and onItemChanged stores its progress directly, shown as a
            // percentage.
            items.add(ListItem.createProgress(ITEM_ID_RADIUS).setTitle(V0(StringRes.radius)).setIcon(ResourceUtils.getDrawable(c, DrawableRes.ic_radius)).setColors(0, 100).setProgress(this.style.getRadius()).setSubtitleFormat("%d%%").setDone(-1, null).build());
        }
        else if(style == LOGO_TEXT)
        {
            items.add(ListItem.createProgress(ITEM_ID_FONT_SIZE).setTitle(V0(StringRes.font_size)).setIcon(ResourceUtils.getDrawable(c, DrawableRes.ic_font_size)).setColors(10, 63).setProgress(this.style.getFontSize()).setSubtitleFormat("%dpx").build());
            String st = style == LOGO_TEXT && (this.style.isBold() || this.style.isItalic()) ? String.format(Locale.getDefault(),
                                                                                                "%s %s",
                                                                                                this.style.isBold() ? V0(StringRes.bold):"",
                                                                                                this.style.isItalic() ? V0(StringRes.italic):""
            ).trim():null;
            items.add(ListItem.createText(ITEM_ID_STYLE_FLAGS).setTitle(V0(StringRes.font_style)).setIcon(ResourceUtils.getDrawable(c, DrawableRes.ic_font_style)).setSubtitle(st).build());
        }
        return items;
    }

    @Override
    public void u1(Bundle state)
    {
        super.u1(state);
        // prefs2 and style are set here, and createItems and the handlers read both.
        prefs2 = new FileStore(CacheFiles.getSettingsDir(z2()));
        style = viewModel.getLogoDesign();
    }

    private static final int ITEM_ID_STYLE = 1;
    private static final int ITEM_ID_RADIUS = 4;
    private static final int ITEM_ID_FONT_SIZE = 5;
    private static final int ITEM_ID_SCALE_X = 3;
    private static final int ITEM_ID_SCALE_Y = 2;
    private static final int ITEM_ID_STYLE_FLAGS = 6;
    /**
     * Logo type values equal the positions in the logo_types menu, so showLogoMenu can preselect
     * prefs.getLogoType() and onMenuItemClick can branch on position.
     */
    private static final int LOGO_IMG = 1;
    private static final int LOGO_SVG = 0;
    private static final int LOGO_TEXT = 2;
    private static final int LOGO_HTML = 3;
    private static final int LOGO_NONE = 4;

    public final void showHtmlEditor()
    {
        FragmentManager fm = I0() == null ? J0():I0().J0();
        // fm is passed along so onEditTextResult works on the same manager, under the same key,
        // that the listener was registered with.
        fm.setFragmentResultListener("edit_text_result",
                this,
                new FragmentResultListener()
                {
                    @Override
                    public void onFragmentResult(String requestKey, Bundle result)
                    {
                        onEditTextResult(fm, requestKey, result);
                    }
                }
        );
        String d = prefs.getLogoType() == LOGO_HTML ? prefs.getLogoContent():null; // Default value
        // When the current logo is not HTML or its content is empty, the editor is prefilled from
        // the last HTML saved under KEY_LOGO_HTML, or left empty if there is none.
        if(d == null || d.isEmpty())
            d = prefs2.readTextOrDefault("KEY_LOGO_HTML", "");
        FragmentNav.open(I0(), TextEditorFragment.class, TextEditorFragment.createArgs(
                V0(StringRes.logo_html),
                d,
                V0(StringRes.logo_html)
        ));
    }

    public final void resetLogo()
    {
        // Reset returns to the bundled SVG with no content, height 72 and width 0 (the slider's
        // default-size value), and rebuilds the list before pushing the design so the sliders show
        // the reset values.
        prefs.setLogoType(LOGO_SVG);
        prefs.setLogoContent(null);
        AppSettings.getInstance().setLogoChanged(true);
        style.setHeight(72);
        style.setWidth(0);
        style.setRadius(0);
        adapter.setItems(createItems());
        viewModel.setLogoDesign(style);
    }

    public final void showLogoMenu()
    {
        // The current type is preselected, and onMenuItemClick maps the chosen position to an
        // action.
        DialogBuilder.create(z2())
                .setMessage(StringRes.logo_type)
                .setChoiceItems(ArrayRes.logo_types, prefs.getLogoType(),
                        new AdapterView.OnItemClickListener()
                        {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                            {
                                onMenuItemClick(parent, view, position, id);
                            }
                        }
                )
                .showCentered();
    }

    public final void showLogoEditDialog(final boolean invisibility)
    {
        int style = prefs.getLogoType();
        // Stored content is reused only when it belongs to the kind being edited, text content for
        // the text dialog and HTML content when invisibility is true; otherwise the last saved
        // file value is used.
        String d = style == LOGO_TEXT && !invisibility ||
                style == LOGO_HTML && invisibility ? prefs.getLogoContent():null;
        if(d == null || d.isEmpty())
            d = prefs2.readTextOrDefault(invisibility ? "KEY_LOGO_HTML":"KEY_LOGO_TEXT", ""); // Default value
        DialogBuilder.create(z2())
                .setMessage(invisibility ? StringRes.logo_html:StringRes.logo_text)
                .addEditText(0, d, "", 4)
                .setPositiveButton(
                        android.R.string.ok,
                        new DialogBuilder.ResultCallback()
                        {
                            @Override
                            public void onResult(View view, DialogBuilder.Result result)
                            {
                                onLogoInputConfirmed(invisibility, view, result);
                            }
                        }
                )
                .setNegativeButton(android.R.string.cancel, null)
                .showCentered();
    }

    public void onImagePicked(Uri uri)
    {
        // Copies the picked content into a file named with the logo prefix and a .png suffix,
        // passes the resulting path to onLogoImageSaved, and sends errors to ErrorLogger.INSTANCE.
        FileCopier.copyUriToFile(z2(), uri, "logo", ".png").j(jg.b_2.e()).o(AutoDisposeConverters.lifecycleConverter(Z0())).d(new ng.e_2()
        {
            @Override
            public void a(Object path)
            {
                onLogoImageSaved((String)path);
            }
        }, ErrorLogger.INSTANCE);
    }

    public void onMenuItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Only reset and none change the logo at once; the other positions open a picker or an
        // editor whose callback applies the choice.
        if(position == 0) resetLogo();
        else if(position == 1)
        {
            try
            {
                imagePicker.launch(null);
            }
            catch(ActivityNotFoundException e)
            {
                // Launch throws ActivityNotFoundException when no app can handle the request; the
                // error is logged and the logo stays as it was.
                Log2.logInfo(e);
            }
        }
        else if(position == 2) showLogoEditDialog(false);
        else if(position == 3) showHtmlEditor();
        else if(position == 4)
        {
            // None still stores non-empty content, a line break, rather than clearing it.
            prefs.setLogoContent("<br>");
            prefs.setLogoType(LOGO_NONE);
            adapter.setItems(createItems());
            AppSettings.getInstance().setLogoChanged(true);
            viewModel.requestRefresh();
        }
    }

    public void onLogoInputConfirmed(boolean invisibility, View v, DialogBuilder.Result result)
    {
        // Only the first edit text is read, which matches the single field added in
        // showLogoEditDialog.
        final String inputText = result.editTexts[0];
        if(inputText == null) return;
        // Text input always takes this branch. HTML input that is contained in the bundled SVG tag
        // stores nothing; the logo is only flagged as changed and refreshed.
        if(!invisibility || "<img class=\"smaller\" src=\"file:///android_asset/logo.svg\" />".contains(inputText))
        {
            if(!invisibility)
            {
                prefs.setLogoType(LOGO_TEXT);
                prefs.setLogoContent(inputText);
                adapter.setItems(createItems());
                // prefs are written first on the calling thread, and the copy in prefs2 is written
                // through runInBackgroundSafely so the dialog can prefill it later.
                ThreadUtils.runInBackgroundSafely(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        saveLogoText(inputText);
                    }
                });
            }
            AppSettings.getInstance().setLogoChanged(true);
            viewModel.requestRefresh();
            return;
        }
        // Any other HTML input becomes the logo content with type HTML and is also kept under
        // KEY_LOGO_HTML.
        prefs.setLogoContent(inputText);
        prefs.setLogoType(LOGO_HTML);
        adapter.setItems(createItems());
        ThreadUtils.runInBackgroundSafely(new Runnable()
        {
            @Override
            public void run()
            {
                saveLogoHtmlAsync(inputText);
            }
        });
        AppSettings.getInstance().setLogoChanged(true);
        viewModel.requestRefresh();
    }

    public void onLogoImageSaved(String path)
    {
        prefs.setLogoType(LOGO_IMG);
        prefs.setLogoContent("<img class=\"smaller\" src=\"file://" + path + "\" />");
        AppSettings.getInstance().setLogoChanged(true);
        // A picked image starts at 80 by 80 with radius 100; emitReset runs before the new design
        // is pushed.
        style.setHeight(80);
        style.setWidth(80);
        style.setRadius(100);
        adapter.setItems(createItems());
        viewModel.emitReset();
        viewModel.setLogoDesign(style);
    }

    public void onEditTextResult(FragmentManager fm, String requestKey, Bundle result)
    {
        String text = result.getString("text", null);
        if(text != null)
        {
            // Empty editor text is stored as a line break, the same content the none type uses,
            // while the file copy keeps the text as typed.
            prefs.setLogoContent(text.isEmpty() ? "<br>":text);
            prefs.setLogoType(LOGO_HTML);
            adapter.setItems(createItems());
            AppSettings.getInstance().setLogoChanged(true);
            viewModel.requestRefresh();
            ThreadUtils.runInBackgroundSafely(new Runnable()
            {
                @Override
                public void run()
                {
                    saveLogoHtml(text);
                }
            });
        }
        // Runs whether or not text came back, with the key registered in showHtmlEditor.
        fm.q("edit_text_result");
    }

    public void saveLogoHtml(String text)
    {
        // saveLogoHtml and saveLogoHtmlAsync write the same key in the same way; both are called
        // inside ThreadUtils.runInBackgroundSafely.
        prefs2.writeText("KEY_LOGO_HTML", text);
    }

    public void saveLogoText(String text)
    {
        prefs2.writeText("KEY_LOGO_TEXT", text);
    }

    public void saveLogoHtmlAsync(String inputText)
    {
        prefs2.writeText("KEY_LOGO_HTML", inputText);
    }
}
