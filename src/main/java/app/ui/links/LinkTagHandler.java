/*
 * Turns text wrapped in a click tag, met while Html parses markup, into a clickable, underlined
 * span in the accent colour, and sends clicks to the FAQ screen. The handler records the text
 * length when the tag opens and spans the text between when it closes. One instance keeps this
 * start offset between calls, so the opening and closing tags must arrive in order for the same
 * Editable. A click either opens the FAQ item at once or, when app locking is on, first starts
 * LockAppActivity and stores the pending item on the activity.
 */
package app.ui.links;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import com.zennolix.fingerprint.protector.master.R;
import com.zennolix.fingerprint.protector.master.activity.InstructionsActivity;
import com.zennolix.fingerprint.protector.master.activity.LockAppActivity;

import org.xml.sax.XMLReader;

import app.lock.adapter.InstructionAdapter;

import faq.FaqItem;

import model.AppInfo;

import listeners.FaqClickListener;

public class LinkTagHandler implements Html.TagHandler {
    /**
     * Offsets into the Editable. Both stay -1 until a click tag is seen.
     */
    public int clickEnd;
    public int clickStart;
    public Context context;
    public InstructionAdapter.LinkHandler linkHandler;
    private final InstructionAdapter adapter;

    public LinkTagHandler(InstructionAdapter adapter, Context context, InstructionAdapter.LinkHandler linkHandler) {
        this.clickStart = -1;
        this.clickEnd = -1;
        this.adapter = adapter;
        this.context = context;
        this.linkHandler = linkHandler;
    }

    @Override
    public void handleTag(boolean z, String tag, Editable editable, XMLReader xmlReader) {
        // Tag names are compared lower-cased, so CLICK and Click match too. All other tags are
        // ignored.
        if (TextUtils.equals(tag.toLowerCase(), "click")) {
            if (z) {
                if (editable != null) {
                    this.clickStart = editable.length();
                }
            } else if (editable != null) {
                int length = editable.length();
                this.clickEnd = length;
                int i = this.clickStart;
                // Spans are set only once an opening tag has recorded a start. A closing tag with
                // no earlier opening leaves the text plain.
                if (i != -1 && length != -1) {
                    // The link text is the tagged substring. For example, markup "a
                    // <click>Help</click>" records start 2 and end 6 and spans "Help".
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge out of the
                    // span.
                    editable.setSpan(new ClickableLinkSpan(this.adapter, this.context, editable.subSequence(i, this.clickEnd).toString(), linkHandler), i, this.clickEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    editable.setSpan(new UnderlineSpan(), this.clickStart, this.clickEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    editable.setSpan(new ForegroundColorSpan(this.context.getColor(R.color.accent_color)), this.clickStart, this.clickEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    public class ClickableLinkSpan extends ClickableSpan {
        public InstructionAdapter.LinkHandler listener;
        public String linkText;
        public InstructionAdapter owner;

        public ClickableLinkSpan(InstructionAdapter outerThis, Context context, String text, InstructionAdapter.LinkHandler handler) {
            this.owner = outerThis;
            this.linkText = text;
            this.listener = handler;
        }

        @Override
        public void onClick(View view) {
            // The casts below need listener to be a LinkClickHandler and the adapter's
            // feedbackListener to be a FaqClickListener; other types throw ClassCastException.
            // With no listener or no feedbackListener, a click does nothing.
            if (this.listener != null) {
                String text = this.linkText;
                InstructionAdapter.LinkClickHandler clickHandler = (InstructionAdapter.LinkClickHandler) this.listener;
                InstructionAdapter.FeedbackListener itemClickListener = this.owner.feedbackListener;
                if (itemClickListener != null) {
                    FaqItem item = clickHandler.item;
                    int type = item.type;
                    item.title.toString();
                    FaqClickListener faqClickListener = (FaqClickListener) itemClickListener;
                    InstructionsActivity activity = faqClickListener.activity;
                    if (app.config.AppConfig.getInstance(activity).lockEnabled) {
                        // With locking on, only a type 2 item whose text does not contain the
                        // fingerprint_unlock string, compared case-insensitively, opens directly.
                        // A type 1 item always goes through the lock screen, as does a type 2 link
                        // whose text contains that string.
                        if (type == 2 && (TextUtils.isEmpty(text) || !text.toLowerCase()
                                .contains(activity.getResources().getString(R.string.fingerprint_unlock).toLowerCase()))) {
                            faqClickListener.activity.handleFaqItem(type, text);
                            return;
                        }
                        // Remember the clicked item and ask for unlocking first
                        InstructionsActivity target = faqClickListener.activity;
                        target.pendingFaqType = type;
                        target.pendingKeyword = text;
                        try {
                            Intent intent = new Intent(target, LockAppActivity.class);
                            intent.putExtra("intent_app_info", new AppInfo("com.zennolix.fingerprint.protector.master"));
                            intent.putExtra("intent_success_finish", true);
                            intent.putExtra("intent_from_faq", true);
                            intent.putExtra("intent_myself", true);
                            target.startActivityForResult(intent, 1000);
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                    // With locking off, every clicked item opens directly.
                    activity.handleFaqItem(type, text);
                }
            }
        }
    }
}
