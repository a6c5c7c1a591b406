// Stand-in for androidx.appcompat.app.AlertDialog: a dialog with a title, a message or a custom
// view or a list, and up to three buttons (positive at the end). A button click calls its listener
// and then dismisses the dialog. Builder short names beside the full ones: a = create, v = show,
// d = setCancelable, s/t = setTitle(int/CharSequence), h/i = setMessage(int/CharSequence),
// o = setPositiveButton, j = setNegativeButton, u = setView.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

public class AlertDialog extends b_2 {
    private CharSequence title;
    private View customTitle;
    private Drawable icon;
    private CharSequence message;
    private View view;
    private final CharSequence[] buttonTexts = new CharSequence[3];
    private final DialogInterface.OnClickListener[] buttonListeners = new DialogInterface.OnClickListener[3];
    private final Button[] buttons = new Button[3];
    private CharSequence[] items;
    private int checkedItem = -1;
    private DialogInterface.OnClickListener itemsListener;
    private boolean singleChoice;
    private TextView titleView;
    private TextView messageView;
    private FrameLayout customPanel;
    private LinearLayout buttonBar;
    private boolean built;

    protected AlertDialog(Context context) {
        this(context, 0);
    }

    /**
     * A theme of 0 is passed on unchanged, so the framework Dialog picks its own dialog theme. The
     * library's AlertDialog first resolves 0 to its alertDialogTheme attribute.
     */
    protected AlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected AlertDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        this(context, 0);
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        super.setTitle(title);
        if (titleView != null) {
            titleView.setText(title);
            titleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    public void setCustomTitle(View customTitle) {
        this.customTitle = customTitle;
    }

    /**
     * The icon becomes a start drawable of the title text here. The library shows it in a separate
     * image view beside the title.
     */
    public void setIcon(Drawable icon) {
        this.icon = icon;
        if (titleView != null) {
            titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
        }
    }

    public void setMessage(CharSequence message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
            messageView.setVisibility(message == null ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void setView(View view) {
        this.view = view;
        if (customPanel != null) {
            customPanel.removeAllViews();
            if (view != null) {
                customPanel.addView(view);
            }
            customPanel.setVisibility(view == null ? View.GONE : View.VISIBLE);
        }
    }

    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
        int index = indexOf(whichButton);
        buttonTexts[index] = text;
        buttonListeners[index] = listener;
        if (buttons[index] != null) {
            buttons[index].setText(text);
            buttons[index].setVisibility(text == null ? View.GONE : View.VISIBLE);
        }
        if (buttonBar != null) {
            boolean anyButton = buttonTexts[0] != null || buttonTexts[1] != null || buttonTexts[2] != null;
            buttonBar.setVisibility(anyButton ? View.VISIBLE : View.GONE);
        }
    }

    /** The button, once the dialog is made (shown); null before. */
    public Button getButton(int whichButton) {
        return buttons[indexOf(whichButton)];
    }

    private static int indexOf(int whichButton) {
        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                return 0;
            case DialogInterface.BUTTON_NEGATIVE:
                return 1;
            case DialogInterface.BUTTON_NEUTRAL:
                return 2;
            default:
                throw new IllegalArgumentException("Button does not exist: " + whichButton);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!built) {
            built = true;
            setContentView(buildLayout());
        }
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics()));
    }

    private View buildLayout() {
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(24);
        if (customTitle != null) {
            root.addView(customTitle);
        } else {
            titleView = new TextView(context);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            titleView.setPadding(pad, pad, pad, 0);
            titleView.setGravity(Gravity.CENTER_VERTICAL);
            root.addView(titleView);
            setTitle(title);
            if (icon != null) {
                setIcon(icon);
            }
        }
        ScrollView scroll = new ScrollView(context);
        messageView = new TextView(context);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        messageView.setPadding(pad, dp(16), pad, dp(8));
        scroll.addView(messageView);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setMessage(message);
        scroll.setVisibility(message == null ? View.GONE : View.VISIBLE);
        if (items != null) {
            ListView listView = new ListView(context);
            int layout = singleChoice ? android.R.layout.simple_list_item_single_choice : android.R.layout.simple_list_item_1;
            listView.setAdapter(new ArrayAdapter<>(context, layout, items));
            if (singleChoice) {
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                if (checkedItem >= 0) {
                    listView.setItemChecked(checkedItem, true);
                }
            }
            listView.setOnItemClickListener((parent, v, position, id) -> {
                if (itemsListener != null) {
                    itemsListener.onClick(this, position);
                }
                if (!singleChoice) {
                    dismiss();
                }
            });
            root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        customPanel = new FrameLayout(context);
        root.addView(customPanel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setView(view);
        buttonBar = new LinearLayout(context);
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        buttonBar.setGravity(Gravity.END);
        buttonBar.setPadding(dp(8), dp(4), dp(8), dp(4));
        // The buttons sit together at the end in the order neutral, negative, positive. The
        // library's default layout puts the neutral button at the start, with a space before the
        // other two.
        int[] order = {DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE};
        for (int which : order) {
            int index = indexOf(which);
            Button button = new Button(context, null, android.R.attr.borderlessButtonStyle);
            buttons[index] = button;
            button.setOnClickListener(v -> {
                DialogInterface.OnClickListener listener = buttonListeners[index];
                if (listener != null) {
                    listener.onClick(this, which);
                }
                dismiss();
            });
            buttonBar.addView(button);
            setButton(which, buttonTexts[index], buttonListeners[index]);
        }
        root.addView(buttonBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    void setItems(CharSequence[] items, int checkedItem, boolean singleChoice, DialogInterface.OnClickListener listener) {
        this.items = items;
        this.checkedItem = checkedItem;
        this.singleChoice = singleChoice;
        this.itemsListener = listener;
    }

    public static class Builder {
        private final Context context;
        private final int theme;
        private CharSequence title;
        private View customTitle;
        private Drawable icon;
        private CharSequence message;
        private View view;
        private final CharSequence[] buttonTexts = new CharSequence[3];
        private final DialogInterface.OnClickListener[] buttonListeners = new DialogInterface.OnClickListener[3];
        private CharSequence[] items;
        private int checkedItem = -1;
        private boolean singleChoice;
        private DialogInterface.OnClickListener itemsListener;
        private boolean cancelable = true;
        private DialogInterface.OnCancelListener onCancelListener;
        private DialogInterface.OnDismissListener onDismissListener;

        public Builder(Context context) {
            this(context, 0);
        }

        public Builder(Context context, int themeResId) {
            this.context = context;
            this.theme = themeResId;
        }

        public Context getContext() {
            return context;
        }

        public Builder setTitle(int titleId) {
            return setTitle(context.getText(titleId));
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder s(int titleId) {
            return setTitle(titleId);
        }

        public Builder t(CharSequence title) {
            return setTitle(title);
        }

        public Builder setCustomTitle(View customTitleView) {
            this.customTitle = customTitleView;
            return this;
        }

        public Builder setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public Builder setMessage(int messageId) {
            return setMessage(context.getText(messageId));
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder h(int messageId) {
            return setMessage(messageId);
        }

        public Builder i(CharSequence message) {
            return setMessage(message);
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder u(View view) {
            return setView(view);
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getText(textId), listener);
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            buttonTexts[0] = text;
            buttonListeners[0] = listener;
            return this;
        }

        public Builder o(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(textId, listener);
        }

        public Builder o(CharSequence text, DialogInterface.OnClickListener listener) {
            return setPositiveButton(text, listener);
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getText(textId), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            buttonTexts[1] = text;
            buttonListeners[1] = listener;
            return this;
        }

        public Builder j(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(textId, listener);
        }

        public Builder j(CharSequence text, DialogInterface.OnClickListener listener) {
            return setNegativeButton(text, listener);
        }

        public Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            buttonTexts[2] = text;
            buttonListeners[2] = listener;
            return this;
        }

        public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
            this.items = items;
            this.checkedItem = checkedItem;
            this.singleChoice = true;
            this.itemsListener = listener;
            return this;
        }

        public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            this.items = items;
            this.singleChoice = false;
            this.itemsListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder d(boolean cancelable) {
            return setCancelable(cancelable);
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            this.onCancelListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.onDismissListener = listener;
            return this;
        }

        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(context, theme);
            dialog.title = title;
            dialog.customTitle = customTitle;
            dialog.icon = icon;
            dialog.message = message;
            dialog.view = view;
            for (int i = 0; i < 3; i++) {
                dialog.buttonTexts[i] = buttonTexts[i];
                dialog.buttonListeners[i] = buttonListeners[i];
            }
            if (items != null) {
                dialog.setItems(items, checkedItem, singleChoice, itemsListener);
            }
            dialog.setCancelable(cancelable);
            if (cancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            dialog.setOnCancelListener(onCancelListener);
            dialog.setOnDismissListener(onDismissListener);
            return dialog;
        }

        public AlertDialog a() {
            return create();
        }

        public AlertDialog show() {
            AlertDialog dialog = create();
            dialog.show();
            return dialog;
        }

        public AlertDialog v() {
            return show();
        }
    }
}
