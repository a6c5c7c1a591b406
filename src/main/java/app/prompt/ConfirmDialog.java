/*
 * Holds a title, a message resource and an action; show builds a centered dialog from them, and
 * only the OK button runs the action.
 */
package app.prompt;

import android.content.Context;

import ui.dialog.DialogBuilder;

/**
 * Asks to confirm an action: a title, a question, OK (runs onConfirm) and Cancel.
 */
public class ConfirmDialog {
    public final Context context;
    public final String title;
    /**
     * A string resource id, not text, unlike title.
     */
    public final int messageId;
    public final Runnable onConfirm;

    public ConfirmDialog(Context context, String title, int messageId, Runnable onConfirm) {
        this.context = context;
        this.title = title;
        this.messageId = messageId;
        this.onConfirm = onConfirm;
    }

    public void show() {
        DialogBuilder.create(context)
                .setTitle(title)
                .setMessage(messageId)
                .setPositiveButton(android.R.string.ok, (view, result) -> {
                    // With a null onConfirm, OK runs nothing of this class's own.
                    if (onConfirm != null) {
                        onConfirm.run();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .showCentered();
    }
}
