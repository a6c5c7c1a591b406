/*
 * Builds and shows a custom dialog from settings collected by chained setters. The setters only
 * record values in Params; nothing is inflated until showCentered or showAtPoint calls
 * createDialog. createDialog reveals just the sections whose Params fields are set and wires the
 * inner listener classes. Button and item listeners pass control back to the caller and then
 * dismiss; buildResult reads live state at click time. The built dialog is cached in the dialog
 * field, so setters called after the first show have no effect, and later show calls just show the
 * same dialog again. The context must be an Activity, because it is cast to one.
 */
package ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.MetricAffectingSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.R;
import app.files.NetworkGate;
import ui.widget.SwipeBackLayout;
import util.ResourceUtils;
import util.ViewUtils;

/**
 * DialogBuilder：用于构建和展示自定义对话框的工具类。
 *
 * - 支持文本、列表、多/单选、输入框、自定义 View、复选框和底部操作按钮；
 * - 通过回调在点击按钮后返回当前状态（checked/编辑文本/选中索引）；
 * - 支持背景模糊和侧滑关闭等效果。
 */
public class DialogBuilder {
    /**
     * Size of the activity's content view, or the whole screen when that view is not found; used
     * to size the dialog and to keep it on screen.
     */
    public final int screenWidth;
    public final int screenHeight;
    /**
     * Screen y of the content view's top, or the status bar height in the fallback case;
     * showAtView subtracts it from its vertical offset.
     */
    public final int contentTop;

    /**
     * All settings gathered by the setters; createDialog reads them, and listeners write checkbox
     * state back into them.
     */
    public Params params;

    /**
     * Null until the first show call builds it; createDialog replaces contentView with a fresh
     * inflation each time it runs.
     */
    public Dialog dialog;
    public View contentView;

    /**
     * Plain holder for builder settings; a null text or label field means its section stays
     * hidden, and checkBoxChecked being null hides the checkbox while still allowing its label.
     */
    public static class Params {
        public int width = 0;
        public String message;
        public boolean requireCheckbox = false;
        public boolean useDimBackground = false;
        public boolean cancelable = true;
        public boolean cancelableOnTouchOutside = true;
        public CharSequence title;
        public View customView;
        public boolean hasEditText;
        public String checkBoxLabel;
        public Boolean checkBoxChecked;
        public ListAdapter adapter;
        public AdapterView.OnItemClickListener itemClickListener;
        public AdapterView.OnItemLongClickListener itemLongClickListener;
        public String positiveText;
        public ResultCallback positiveCallback;
        public String neutralText;
        public View.OnClickListener neutralListener;
        public String negativeText;
        public View.OnClickListener negativeListener;
        public DialogInterface.OnDismissListener dismissListener;
        public DialogInterface.OnCancelListener cancelListener;
        public Context context;
    }

    public DialogBuilder(Context context) {
        params = new Params();
        params.context = context;

        // The cast means a non-Activity context fails here with a ClassCastException.
        final View content = ((Activity) context).findViewById(android.R.id.content);
        if (content != null) {
            screenHeight = content.getHeight();
            screenWidth = content.getWidth();
            final int[] location = new int[2];
            content.getLocationOnScreen(location);
            contentTop = location[1];
        } else {
            screenHeight = ViewUtils.screenHeight(context);
            screenWidth = ViewUtils.screenWidth(context);
            contentTop = ViewUtils.statusBarHeight(context);
        }
    }

    /**
     * Result is built at click time, so it reflects the edits, checks and selections the user has
     * made so far.
     */
    public interface ResultCallback {
        /**
         * 点击按钮时回调当前结果
         */
        void onResult(View which, Result result);
    }

    /**
     * Adapts a ResultCallback to a plain click listener; it does not dismiss by itself, but the
     * button listener it is handed to dismisses after it runs.
     */
    public class ResultCallbackListener implements View.OnClickListener {
        public final ResultCallback callback;

        public ResultCallbackListener(ResultCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onClick(View v) {
            callback.onResult(v, buildResult());
        }
    }

    public static DialogBuilder create(Context context) {
        return new DialogBuilder(context);
    }

    /**
     * 设置Dialog的宽度
     */
    public DialogBuilder setWidth(int width) {
        params.width = width;
        return this;
    }

    public DialogBuilder setMessage(String message) {
        params.message = message;
        return this;
    }

    /** A styled message (e.g. from Html.fromHtml) is shown as its text. */
    public DialogBuilder setMessage(CharSequence message) {
        params.message = message == null ? null : message.toString();
        return this;
    }

    public DialogBuilder setMessage(int messageId) {
        params.message = params.context.getString(messageId);
        return this;
    }

    /**
     * The single checked index is wrapped in a one-element array for the adapter; the click goes
     * through ItemClickListener, which dismisses after the listener runs.
     */
    public DialogBuilder setSingleChoiceItems(String[] items, int checked, AdapterView.OnItemClickListener listener) {
        params.adapter = new SingleChoiceAdapter(Arrays.asList(items), new int[]{checked}, false);
        params.itemClickListener = listener;
        return this;
    }

    public DialogBuilder setChoiceItems(String[] items, int checked, AdapterView.OnItemClickListener listener) {
        // The false flag builds a MultiChoiceAdapter in its non-multi mode, so createDialog binds
        // it with DismissingItemClickListener and the dialog closes on the first tap.
        params.adapter = new MultiChoiceAdapter(Arrays.asList(items), new int[]{checked}, false);
        params.itemClickListener = listener;
        return this;
    }

    public DialogBuilder setChoiceItems(int itemsId, int checked, AdapterView.OnItemClickListener listener) {
        return setChoiceItems(params.context.getResources().getStringArray(itemsId), checked, listener);
    }

    public DialogBuilder setProgressMessage(int msgId) {
        return setProgressMessage(params.context.getString(msgId));
    }

    public DialogBuilder setProgressMessage(String msg) {
        // A null or empty message returns without replacing any custom view already set.
        if (msg == null || msg.isEmpty()) return this;

        // Builds a row with a spinner and a text and stores it as the custom view, replacing any
        // earlier custom view.
        LinearLayout llCustom = new LinearLayout(params.context);
        llCustom.setOrientation(LinearLayout.HORIZONTAL);

        ProgressBar progressBar = new ProgressBar(params.context);
        progressBar.setIndeterminate(false);
        progressBar.setIndeterminateDrawable(ResourceUtils.getDrawable(params.context, R.drawable.progress_indeterminate));

        TextView tvMessage = new TextView(params.context);

        final int padding = ViewUtils.dp(params.context, 4);
        final int paddingLR = ViewUtils.dp(params.context, 16);
        ViewUtils.setPadding(llCustom, paddingLR, padding, paddingLR, padding);

        ViewUtils.setPadding(progressBar,0, 0, 0, 0);
        ViewUtils.setPadding(tvMessage, paddingLR, 0, 0, 0);

        TextViewCompat.setTextAppearance(tvMessage, R.style.TextAppearance_Text);
        llCustom.addView(progressBar);
        llCustom.addView(tvMessage);

        // The cast relies on addView having already given tvMessage default LinearLayout params,
        // so this must come after the two addView calls.
        LinearLayout.LayoutParams tvParams = (LinearLayout.LayoutParams) tvMessage.getLayoutParams();
        tvParams.gravity = Gravity.CENTER_VERTICAL;

        tvMessage.setLayoutParams(tvParams);
        tvMessage.setText(msg);

        params.customView = llCustom;

        return this;
    }

    public DialogBuilder setNeutralButton(int textId, ResultCallback callback) {
        return setNeutralButton(params.context.getString(textId), callback);
    }

    public DialogBuilder setPositiveButton(int textId, ResultCallback callback) {
        return setPositiveButton(params.context.getString(textId), callback);
    }

    public DialogBuilder setPositiveButton(String text, ResultCallback callback) {
        params.positiveText = text;
        params.positiveCallback = callback;
        return this;
    }

    public DialogBuilder setNeutralButton(String text, View.OnClickListener listener) {
        params.neutralText = text;
        params.neutralListener = listener;
        return this;
    }

    public DialogBuilder setNeutralButton(int textId, View.OnClickListener listener) {
        return setNeutralButton(params.context.getString(textId), listener);
    }

    public DialogBuilder setNeutralButton(String text, ResultCallback callback) {
        // A null callback clears the neutral listener; the button is still shown if text is set,
        // and tapping it just dismisses.
        return setNeutralButton(text, callback != null ? new ResultCallbackListener(callback) : null);
    }

    public DialogBuilder setNegativeButton(int textId, View.OnClickListener listener) {
        return setNegativeButton(params.context.getString(textId), listener);
    }

    public DialogBuilder setNegativeButton(String text, View.OnClickListener listener) {
        params.negativeText = text;
        params.negativeListener = listener;
        return this;
    }

    public DialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
        params.dismissListener = listener;
        return this;
    }

    public DialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
        params.cancelListener = listener;
        return this;
    }

    /**
     * 设置确认前是否必须勾选复选框
     */
    public DialogBuilder setRequireCheckbox(boolean required) {
        // When true, the positive button shakes the checkbox and label and keeps the dialog open
        // until the box is checked.
        params.requireCheckbox = required;
        return this;
    }

    /**
     * No item listener is set here, so taps only toggle checks; the chosen indices reach the
     * caller through Result.selectedIndices when a button is pressed.
     */
    public DialogBuilder setMultiChoiceItems(String[] items, int[] checked) {
        params.adapter = new MultiChoiceAdapter(Arrays.asList(items), checked, true);
        return this;
    }

    public DialogBuilder setMultiChoiceItems(int itemsId, int[] checked) {
        return setMultiChoiceItems(params.context.getResources().getStringArray(itemsId), checked);
    }

    public DialogBuilder setTitle(int titleId) {
        params.title = params.context.getString(titleId);
        return this;
    }

    public DialogBuilder setTitle(CharSequence title) {
        params.title = title;
        return this;
    }

    public DialogBuilder setItems(String[] items, AdapterView.OnItemClickListener listener) {
        return setItems(items, listener, null);
    }

    /**
     * Each Item gets its array index as id, so index 0 of items becomes Item(0, items[0]).
     */
    public DialogBuilder setItems(String[] items, AdapterView.OnItemClickListener listener, AdapterView.OnItemLongClickListener longClickListener) {
        final ArrayList<Item> list = new ArrayList<>();
        for(int i = 0, length = items.length; i < length; i++) {
            list.add(new Item(i, items[i]));
        }
        return setItems(list, listener, longClickListener);
    }

    public DialogBuilder setItems(List<Item> items, AdapterView.OnItemClickListener listener) {
        return setItems(items, listener, null);
    }

    public DialogBuilder setItems(List<Item> items, AdapterView.OnItemClickListener listener, AdapterView.OnItemLongClickListener longClickListener) {
        // Replaces any earlier adapter; a later setItems, choice or multi-choice call overrides
        // this one.
        params.adapter = new ItemListAdapter(params.context, items);
        params.itemClickListener = listener;
        params.itemLongClickListener = longClickListener;
        return this;
    }

    /**
     * 设置是否将内容包裹在侧滑布局中，滑动完成时关闭对话框
     */
    public DialogBuilder setDimBackground(boolean dimBackground) {
        params.useDimBackground = dimBackground;
        return this;
    }

    public DialogBuilder setCustomView(View customView) {
        params.customView = customView;
        return this;
    }

    public DialogBuilder setCheckBox(int labelId, boolean checked) {
        params.checkBoxLabel = params.context.getString(labelId);
        params.checkBoxChecked = checked;
        return this;
    }

    public DialogBuilder setCheckBox(String label, boolean checked) {
        params.checkBoxLabel = label;
        params.checkBoxChecked = checked;
        return this;
    }

    public DialogBuilder setCheckBoxLabel(int labelId) {
        params.checkBoxLabel = params.context.getString(labelId);
        return this;
    }

    /**
     * Turning cancel off also turns off the swipe wrapper, since a swipe to the end would
     * otherwise dismiss the dialog anyway.
     */
    public DialogBuilder setCancelable2(boolean cancelable) {
        params.cancelable = cancelable;
        if (cancelable == false) setDimBackground(false);
        return this;
    }

    public DialogBuilder setCancelableOnTouchOutside(boolean cancelableOnTouchOutside) {
        params.cancelableOnTouchOutside = cancelableOnTouchOutside;
        return this;
    }

    public DialogBuilder addEditText(int id, String text, int hint, int lines) {
        return addEditText(id, text, params.context.getString(hint), lines);
    }

    public DialogBuilder addEditText(String text, int hint, int lines) {
        return addEditText(View.NO_ID, text, params.context.getString(hint), lines);
    }

    public DialogBuilder addEditText(String text, String hint, int lines) {
        return addEditText(View.NO_ID, text, hint, lines);
    }

    /**
     * A custom view that is a ViewGroup is reused as the container, so repeated calls stack fields
     * in one vertical layout and buildResult returns their texts in the order they were added.
     */
    public DialogBuilder addEditText(int id, String text, String hint, int lines) {
        params.hasEditText = true;

        LinearLayout llEdit;
        if (params.customView instanceof ViewGroup) {
            llEdit = (LinearLayout) params.customView;
        } else {
            llEdit = new LinearLayout(params.context);
            llEdit.setOrientation(LinearLayout.VERTICAL);
            params.customView = llEdit;
        }

        FolderEditText edit = new FolderEditText(params.context);
        styleEditText(edit, id, text, hint, lines);
        llEdit.addView(edit);

        return this;
    }

    /**
     * The local LayoutParams named params shadows the field, which is why this.params is used for
     * the context inside.
     */
    public final void styleEditText(EditText edit, int id, String text, String hint, int lines) {
        edit.setId(id);
        edit.setText(text);
        edit.setHint(hint);
        ViewUtils.setPaddingPair(edit, 0, ViewUtils.dp(params.context, 8));
        TextViewCompat.setTextAppearance(edit, R.style.TextAppearance_Text);
        ViewUtils.setBackgroundDrawable(edit, ResourceUtils.getDrawable(params.context, R.drawable.bg_edit_text));
        edit.setGravity(Gravity.TOP);
        int imeOptions = EditorInfo.IME_ACTION_NONE;
        // Fields of up to three lines select all text on focus so it can be replaced in one step;
        // taller fields keep the cursor.
        edit.setSelectAllOnFocus(lines <= 3);
        if (lines > 1) {
            edit.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                    | InputType.TYPE_TEXT_FLAG_MULTI_LINE
                    | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                    | InputType.TYPE_CLASS_TEXT);
        } else {
            edit.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                    | InputType.TYPE_CLASS_TEXT);
            // Single-line fields get a Next action so the keyboard can move to the following
            // field; multi-line ones keep Enter for new lines.
            imeOptions = EditorInfo.IME_ACTION_NEXT;
        }
        edit.setImeOptions(imeOptions);
        // Setting max, min and exact lines to the same value fixes the field's height at that many
        // lines.
        edit.setMaxLines(lines);
        edit.setMinLines(lines);
        edit.setLines(lines);
        edit.setEllipsize(TextUtils.TruncateAt.END);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = 0;
        params.bottomMargin = ViewUtils.dp(this.params.context, 12);
        params.rightMargin = params.leftMargin = ViewUtils.dp(this.params.context, 16);
        edit.setLayoutParams(params);
    }

    public EditText findEditText(int editTextId) {
        // Returns null before any edit text or custom view exists; a field added with View.NO_ID
        // cannot be found this way.
        if (params.customView  == null) return null;
        return params.customView.findViewById(editTextId);
    }

    public interface EditTextAction {
        void apply(View editText);
    }

    /**
     * Runs the action only when both the field and the action are present; otherwise it silently
     * returns the builder.
     */
    public DialogBuilder withEditText(int editTextId, EditTextAction action) {
        EditText editText = findEditText(editTextId);
        if (editText != null && action != null) {
            action.apply(editText);
        }
        return this;
    }

    public final Result buildResult() {
        final Result result = Result.create();
        // Only a MultiChoiceAdapter fills selectedIndices; for a SingleChoiceAdapter or plain item
        // list it stays null.
        if (params.adapter instanceof MultiChoiceAdapter) {
            result.selectedIndices = ((MultiChoiceAdapter)params.adapter).getCheckedPositions();
        }
        if (params.hasEditText
                && params.customView instanceof ViewGroup) {
            final ViewGroup vg = (ViewGroup) params.customView;
            final int childCount = vg.getChildCount();
            // Sized for all children and trimmed to the EditText count afterwards; with three
            // children of which two are EditTexts, editTexts has length two.
            final String[] texts = new String[childCount];
            int size = 0;
            for (int i = 0; i < childCount; i++) {
                // Only direct children are read, so fields nested deeper in the custom view are
                // skipped.
                if (!(vg.getChildAt(i) instanceof EditText)) continue;
                final EditText editText = (EditText) vg.getChildAt(i);
                final Editable editable = editText.getText();
                // 去掉影响字体度量的样式，只保留纯文本
                CharacterStyle[] styles = editable.getSpans(0, editable.length(), MetricAffectingSpan.class);
                for (CharacterStyle style : styles) {
                    // The spans are removed from the live field, so the on-screen text loses that
                    // styling too.
                    editable.removeSpan(style);
                }
                texts[size++] = editable.toString();
            }
            result.editTexts = Arrays.copyOf(texts, size);
        }
        // A null checkBoxChecked, meaning no checkbox was configured, reports false.
        result.checked = params.checkBoxChecked == Boolean.TRUE;
        return result;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void showAtView(View anchorView) {
        if (anchorView == null) {
            showCentered();
        } else {
            // Offsets by the anchor's width and half its height, so the point lies at the anchor's
            // right edge, mid-height, adjusted by contentTop.
            showAtViewOffset(anchorView, anchorView.getWidth(), anchorView.getHeight() / 2 - contentTop);
        }
    }

    public void showAtViewOffset(View anchorView, int offsetX, int offsetY) {
        if (anchorView == null){
            showCentered();
        }else{
            final int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            // The offset is applied to the anchor's screen coordinates before showAtPoint
            // positions the window.
            location[0] += offsetX;
            location[1] += offsetY;
            showAtPoint(location[0], location[1]);
        }
    }

    public void showAtPoint(int x, int y) {
        // Building happens only once; after that the cached dialog is shown as is, even if params
        // changed.
        if (dialog == null && params != null){
            int cols = params.hasEditText ? 5 : 4;
            // With no fixed width, the width is the smaller of 240dp and min screen side / 7 *
            // cols; the division comes first, so a 1080px side gives 154 * 4 = 616px, or 154 * 5 =
            // 770px when an edit text is present, capped at 240dp.
            int dialogWidth = params.width > 0 ? params.width : Math.min(ViewUtils.dp(params.context, 240),
                    Math.min(screenHeight, screenWidth) / 7 * cols);
            dialog = createDialog(dialogWidth, screenHeight * 3 / 5, true);

            Window window = dialog.getWindow();
            if (window != null) {
                // Measures the decor view with the chosen width as an upper bound before the
                // window attributes are set.
                window.getDecorView().measure(
                        View.MeasureSpec.makeMeasureSpec(dialogWidth, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                WindowManager.LayoutParams wlp = window.getAttributes();
                if (x > (screenWidth >> 1)) {
                    //如果在右边，就定位在目标右边缘
                    x -= dialogWidth;
                }
                // Points within 10px of either edge are pulled in to a 12dp margin so the window
                // stays fully on screen.
                if (x <= 10) {
                    x = ViewUtils.dp(params.context, 12);
                } else if (x + dialogWidth >= screenWidth - 10) {
                    x = screenWidth - dialogWidth - ViewUtils.dp(params.context, 12);
                }

                int gravity;
                // In the lower half the window is anchored to the bottom and y becomes the
                // distance from the bottom edge; for example, y = 1500 on a 2000px screen gives
                // bottom gravity with y = 500.
                if (y <= (screenHeight >> 1)) {
                    gravity = Gravity.TOP;
                } else {
                    gravity = Gravity.BOTTOM;
                    y = screenHeight - y;
                }
                wlp.gravity = gravity | Gravity.LEFT;
                wlp.x = x;
                wlp.y = y;
                wlp.width = dialogWidth;
                // Clears the dim flag so the content behind an anchored popup is not darkened.
                wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(wlp);
            }
            // Anchored dialogs are always cancelable by back and outside touch, whatever
            // setCancelable2 and setCancelableOnTouchOutside set.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnDismissListener(params.dismissListener);
            dialog.setOnCancelListener(params.cancelListener);
            // Blur behind is only turned on when NetworkGate.isNetworkUsable returns true.
            if (NetworkGate.isNetworkUsable(params.context)) {
                ViewUtils.setBlurBehind(dialog.getWindow(), true, true);
            }
        }
        if (dialog != null) {
            dialog.show();
        }
    }

    public void showCentered() {
        if (dialog == null && params != null){
            boolean largeScreen = ViewUtils.screenInches(params.context) >= 6.6;
            int cols = params.hasEditText
                    ? 8
                    : 6;
            int dialogWidth = params.width;
            if (dialogWidth <= 0) {
                // The default width is the smaller screen side minus 72dp. On screens of at least
                // 6.6 inches or in landscape, it is cut to 60dp * (cols - 1) once it exceeds 60dp
                // * cols; with cols 6 that is 300dp once past 360dp, or 420dp past 480dp with an
                // edit text.
                dialogWidth = Math.min(screenWidth, screenHeight) - ViewUtils.dp(params.context, 72);
                if ((largeScreen || screenWidth > screenHeight)
                        && dialogWidth > ViewUtils.dp(params.context, 60 * cols)) {
                    dialogWidth = ViewUtils.dp(params.context, 60 * (cols - 1));
                }
            }
            dialog = createDialog(dialogWidth, screenHeight / 7 * 4, false);
            dialog.setCancelable(params.cancelable);
            // Touching outside closes the dialog only when it is also cancelable, so
            // setCancelable2(false) wins over setCancelableOnTouchOutside(true).
            dialog.setCanceledOnTouchOutside(params.cancelable && params.cancelableOnTouchOutside);
            dialog.setOnDismissListener(params.dismissListener);
            dialog.setOnCancelListener(params.cancelListener);
            if (dialog.getWindow() != null) {
                final WindowManager.LayoutParams attr = dialog.getWindow().getAttributes();
                attr.width = dialogWidth;
                attr.gravity = Gravity.CENTER;
                dialog.getWindow().setAttributes(attr);
                if (NetworkGate.isNetworkUsable(params.context)) {
                    ViewUtils.setBlurBehind(dialog.getWindow(), true, true);
                }
            }
        }
        if (dialog != null) {
            dialog.show();
        }
    }

    public final Dialog createDialog(int dialogWidth, int maxHeight, boolean fitImeProc) {
        Dialog dialog = new Dialog(params.context, R.style.BaseTheme_Dialog);
        // The content view is passed as parent only so the layout's root params are resolved; the
        // false argument keeps the dialog layout out of the activity.
        contentView = LayoutInflater.from(params.context).inflate(R.layout.dialog_folder, (ViewGroup) ((Activity)params.context).findViewById(android.R.id.content), false);

        // True only for anchored dialogs with a non-empty list; title and message then use smaller
        // text sizes.
        final boolean wealthy = fitImeProc && params.adapter != null && params.adapter.getCount() > 0;

        if (params.message != null) {
            TextView tvMessage = contentView.findViewById(R.id.tv_message);
            tvMessage.setVisibility(View.VISIBLE);
            tvMessage.setText(params.message);
            if (wealthy) {
                tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimension(params.context, R.dimen.dialog_message_text_size_small));
            }
        }

        if (params.title != null) {
            TextView tvTitle = contentView.findViewById(R.id.tv_title);
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(params.title);
            if (wealthy) {
                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimension(params.context, R.dimen.dialog_title_text_size_small));
            }
            final int textHeight = ViewUtils.measureTextHeight(tvTitle, dialogWidth);
            // A title taller than maxHeight fixes main_content to maxHeight; a title with no list
            // or custom view instead gets a 76dp minimum height. An adapter with zero items still
            // counts as present here.
            if (maxHeight > 0 && textHeight > maxHeight) {
                contentView.findViewById(R.id.main_content).getLayoutParams().height = maxHeight;
            } else if (params.adapter == null && params.customView == null){
                tvTitle.setMinHeight(ViewUtils.dp(params.context, 76));
            }
        }

        if (params.adapter != null && params.adapter.getCount() > 0) {
            ListView lvItems = contentView.findViewById(R.id.lv_items);
            lvItems.setVisibility(View.VISIBLE);
            lvItems.setSelector(R.drawable.list_selector);

            //滚动到选中的位置
            if (params.adapter instanceof MultiChoiceAdapter) {
                MultiChoiceAdapter adapter = (MultiChoiceAdapter) params.adapter;
                int[] checked = adapter.getCheckedPositions();
                // Scrolling is posted because the list has no layout yet; it only happens when
                // exactly one position is checked.
                if (checked.length == 1) {
                    lvItems.post(new ScrollToCheckedMulti(lvItems, checked[0]));
                }
                // In multi mode taps only toggle checks, so no dismissing listener is passed; in
                // non-multi mode a tap reports and then dismisses.
                adapter.bindListView(lvItems, adapter.isMultiChoice() ? null : new DismissingItemClickListener(), params.itemLongClickListener);
            } else {
                if (params.title != null && params.adapter instanceof ItemListAdapter) {
                    ((ItemListAdapter) params.adapter).setHasTitle(true);
                }
                lvItems.setAdapter(params.adapter);

                if (params.adapter instanceof SingleChoiceAdapter) {
                    int[] checked = ((SingleChoiceAdapter) params.adapter).getCheckedPositions();
                    if (checked.length == 1) {
                        lvItems.post(new ScrollToCheckedSingle(lvItems, checked[0]));
                    }
                }

                lvItems.setOnItemClickListener(new ItemClickListener());
                lvItems.setOnItemLongClickListener(new ItemLongClickListener());
            }

            // The first row is built to estimate row height and is measured unbounded if it has no
            // size yet; with 48px rows, 20 items need 960px, so a maxHeight of 600 caps the list
            // at 600px.
            final View itemView = params.adapter.getView(0, null, lvItems);
            final int itemsCount = params.adapter.getCount();
            int itemHeight = itemView.getMeasuredHeight();
            if (itemHeight == 0) {
                itemView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                itemHeight = itemView.getMeasuredHeight();
            }
            if (itemHeight * itemsCount > maxHeight) {
                lvItems.getLayoutParams().height = maxHeight;
            }
        }

        if (params.customView != null) {
            FrameLayout flCustom = contentView.findViewById(R.id.fl_custom);
            flCustom.setVisibility(View.VISIBLE);
            // A view can have only one parent, so the custom view must not already be attached
            // elsewhere.
            flCustom.addView(params.customView);
        }

        if (params.checkBoxLabel != null) {
            TextView tvLabel = contentView.findViewById(R.id.tv_label);
            tvLabel.setVisibility(View.VISIBLE);
            tvLabel.setText(params.checkBoxLabel);
            // The label can show without a checkbox when only setCheckBoxLabel was called and
            // checkBoxChecked is still null.
            if (params.checkBoxChecked != null) {
                CheckBox checkBox = contentView.findViewById(R.id.checkbox);
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setChecked(params.checkBoxChecked == Boolean.TRUE);
                // Writes each change back into params so buildResult and the requireCheckbox check
                // see the current state.
                checkBox.setOnCheckedChangeListener(new CheckedChangeListener());

                View wrapper = contentView.findViewById(R.id.fl_checkbox);
                wrapper.setClickable(true);
                wrapper.setFocusable(true);
                // Lets a tap anywhere on the checkbox row toggle the box, which then fires
                // CheckedChangeListener.
                wrapper.setOnClickListener(new CheckBoxToggler(checkBox));
            }
        }

        if (params.positiveText != null) {
            TextView tvPositive = contentView.findViewById(R.id.tv_positive);
            tvPositive.setVisibility(View.VISIBLE);
            tvPositive.setText(params.positiveText);
            tvPositive.setOnClickListener(new PositiveClickListener());
        }
        if (params.negativeText != null) {
            TextView tvNegative = contentView.findViewById(R.id.tv_negative);
            tvNegative.setVisibility(View.VISIBLE);
            tvNegative.setText(params.negativeText);
            // NeutralClickListener runs negativeListener, so tapping the negative button runs the
            // listener given to setNegativeButton.
            tvNegative.setOnClickListener(new NeutralClickListener());
        }
        if (params.neutralText != null) {
            TextView tvNegative = contentView.findViewById(R.id.tv_neutral);
            tvNegative.setVisibility(View.VISIBLE);
            tvNegative.setText(params.neutralText);
            // NegativeClickListener runs neutralListener, so tapping the neutral button runs the
            // listener given to setNeutralButton.
            tvNegative.setOnClickListener(new NegativeClickListener());
        }

        // The content is wrapped in a swipe layout whose completed drag dismisses the dialog
        // through BlurDialogCallback.
        if (params.useDimBackground) {
            SwipeBackLayout swipeBackCope = new SwipeBackLayout(params.context);
            swipeBackCope.setEdgeSize(ViewGroup.LayoutParams.WRAP_CONTENT);
            swipeBackCope.setDimAmount(0.0f);
            swipeBackCope.addListener(new BlurDialogCallback());
            swipeBackCope.attachView(contentView);
            dialog.setContentView(swipeBackCope);
        } else {
            dialog.setContentView(contentView);
        }

        return dialog;
    }

    /**
     * Dismisses once a drag reaches full fraction; the dismiss is posted so it runs after the
     * current drag callback returns.
     */
    public class BlurDialogCallback extends SwipeBackLayout.SimpleSwipeListener {
        @Override
        public void onDragScrolled(int direct, float fraction) {
            if (fraction >= 1f) {
                contentView.post(new DismissRunnable());
            }
        }
        public class DismissRunnable implements Runnable {
            @Override
            public void run() {
                dismiss();
            }
        }
    }

    /**
     * Used for single-tap choice lists; the caller's listener, if any, sees the click before the
     * dialog closes.
     */
    public class DismissingItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (params.itemClickListener != null) {
                params.itemClickListener.onItemClick(parent, view, position, id);
            }
            dismiss();
        }
    }

    public class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            params.checkBoxChecked = isChecked;
        }
    }

    /**
     * Toggles the box itself rather than the params field, so the change still goes through
     * CheckedChangeListener.
     */
    public class CheckBoxToggler implements View.OnClickListener {
        public final CheckBox checkBox;
        public CheckBoxToggler(CheckBox checkBox) {
            this.checkBox = checkBox;
        }
        @Override
        public void onClick(View v) {
            checkBox.setChecked(!checkBox.isChecked());
        }
    }

    public class PositiveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The result is built before the checkbox check so the same snapshot is passed to the
            // callback.
            final Result result = buildResult();
            if (params.requireCheckbox && !result.checked) {
                View checkbox = contentView.findViewById(R.id.checkbox);
                View label = contentView.findViewById(R.id.tv_label);
                ViewUtils.shake(checkbox);
                ViewUtils.shake(label);
                return;
            }
            if (params.positiveCallback != null) {
                params.positiveCallback.onResult(v, result);
            }
            dismiss();
        }
    }

    /**
     * Runs the negative listener, then always dismisses.
     */
    public class NeutralClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (params.negativeListener != null) {
                params.negativeListener.onClick(v);
            }
            dismiss();
        }
    }

    /**
     * Runs the neutral listener, then always dismisses.
     */
    public class NegativeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (params.neutralListener != null) {
                params.neutralListener.onClick(v);
            }
            dismiss();
        }
    }

    /**
     * Used for plain and single-choice lists; every tap closes the dialog after the listener runs.
     */
    public class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (params.itemClickListener != null) {
                params.itemClickListener.onItemClick(parent, view, position, id);
            }
            dismiss();
        }
    }

    public class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Returns false when no long-click listener is set, so the long press is not consumed.
            return params.itemLongClickListener != null
                && params.itemLongClickListener.onItemLongClick(parent, view, position, id);
        }
    }

    public class ScrollToCheckedMulti implements Runnable {
        public final ListView listView;
        public final int position;
        public ScrollToCheckedMulti(ListView lvItems, int checked) {
            this.listView = lvItems;
            this.position = checked;
        }
        @Override
        public void run() {
            // Scrolls so the checked row sits at the top of the list.
            listView.smoothScrollToPositionFromTop(position, 0);
        }
    }

    public class ScrollToCheckedSingle implements Runnable {
        public final ListView listView;
        public final int position;
        public ScrollToCheckedSingle(ListView lvItems, int checked) {
            this.listView = lvItems;
            this.position = checked;
        }
        @Override
        public void run() {
            listView.smoothScrollToPositionFromTop(position, 0);
        }
    }

    /**
     * Holds the values buildResult collects; selectedIndices and editTexts stay null when their
     * sources are absent.
     */
    public static class Result {
        public int[] selectedIndices;
        public boolean checked;
        public String[] editTexts;

        public static Result create() {
            return new Result();
        }

        @Override
        public String toString() {
            return "Result{selected=" + Arrays.toString(selectedIndices) + ", checked=" + checked + ", edit=" + Arrays.toString(editTexts) + "}";
        }
    }

    public static class Item {
        /**
         * For items built from a string array, the id is the item's array index.
         */
        public int id;
        public String text;

        public Item(int id, String text) {
            this.id = id;
            this.text = text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public int getId() {
            return id;
        }
    }
}
