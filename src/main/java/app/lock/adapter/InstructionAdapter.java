/*
 * Shows a list of expandable help entries, plus a last row for other problems that opens a
 * feedback email. Each FaqItem's type is used as its view type, and type -1 selects the feedback
 * row. The other rows show a title and an HTML body in which <b> sections become tappable links.
 * Tapping a row expands it and collapses every other row, using the FaqItem list held by
 * InstructionsActivity. The adapter's items and the activity's faqItems are expected to hold the
 * same entries in the same order.
 */
package app.lock.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.common.activity.FeedbackActivity;
import com.zennolix.fingerprint.protector.master.R;
import com.zennolix.fingerprint.protector.master.activity.InstructionsActivity;

import java.util.List;

import app.ui.links.LinkTagHandler;
import callbacks.SetsImpl;
import faq.FaqItem;

public class InstructionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<FaqItem> items;
    public Context context;

    public InstructionsCallback callback;
    public FeedbackListener feedbackListener;

    public InstructionAdapter(Context context, List<FaqItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FaqItem item = items.get(position);
        // The feedback row shows fixed content, so nothing is bound to it.
        if (holder.getItemViewType() == -1 && holder instanceof OtherProblemsViewHolder) {
            return;
        }
        // Any holder other than the feedback row is taken to be an InstructionViewHolder.
        InstructionViewHolder vh = (InstructionViewHolder) holder;
        vh.titleView.setText(item.title);
        // Blank lines and single newlines become <br/> tags, because Html.fromHtml ignores plain
        // line breaks. Each <b>…</b> pair becomes <app/><click>…</click> so that LinkTagHandler
        // can handle it. For example, "a\nb" becomes "a<br/>b".
        String str = item.content
                .toString()
                .replace("\n\n", "<br/><br/>")
                .replace("\n", "<br/>")
                .replace("<b>", "<app/><click>").replace("</b>", "</click>");
        Html.TagHandler tapHeler = new LinkTagHandler(this, context, new LinkClickHandler(item));
        vh.valueView.setText(Html.fromHtml(str, null, tapHeler));
        // An iconRes of 0 means the entry has no icon, so both the icon and its spacer view are
        // hidden.
        if (item.iconRes != 0) {
            vh.iconView.setImageResource(item.iconRes);
            vh.iconView.setVisibility(View.VISIBLE);
            vh.iconView.setAlpha(item.iconAlpha);
            vh.holderView.setVisibility(View.VISIBLE);
        } else {
            vh.iconView.setVisibility(View.GONE);
            vh.holderView.setVisibility(View.GONE);
        }
        // The action text is hidden on every bind.
        vh.actionView.setVisibility(View.GONE);
        // The arrow and the visibility of the content follow the expanded flag, so a change to the
        // flag shows up the next time the row is bound.
        if (item.expanded) {
            vh.foldIcon.setImageResource(R.drawable.ic_faq_arrow_up);
            vh.contentLayout.setVisibility(View.VISIBLE);
        } else {
            vh.foldIcon.setImageResource(R.drawable.ic_faq_arrow_down);
            vh.contentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == -1) {
            return new OtherProblemsViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.item_instruction_other_problems, parent, false));
        }
        return new InstructionViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_instruction, parent, false), viewType);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // -1 selects the feedback row; every other value creates an InstructionViewHolder.
        return items.get(position).type;
    }

    public class OtherProblemsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View root;

        public OtherProblemsViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            root.setOnClickListener(this);
        }

        public void onClick(View v) {
            // Starting the feedback email needs an Activity, so a tap does nothing when the
            // adapter was built with some other kind of Context.
            if (context != null && context instanceof Activity) {
                FeedbackActivity.launchFeedbackEmail((Activity) context, 2);
            }
        }
    }

    public class InstructionViewHolder extends RecyclerView.ViewHolder {
        public final ImageView iconView;
        public final ImageView foldIcon;
        public final TextView titleView;
        public final TextView valueView;
        public final TextView actionView;
        public final View contentLayout;
        public final View holderView;
        public final View titleLayout;

        public InstructionViewHolder(View itemView, int type) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            foldIcon = (ImageView) itemView.findViewById(R.id.iv_fold);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            valueView = (TextView) itemView.findViewById(R.id.tv_value);
            actionView = (TextView) itemView.findViewById(R.id.tv_action);
            titleLayout = itemView.findViewById(R.id.title_layout);
            holderView = itemView.findViewById(R.id.v_holder);
            contentLayout = itemView.findViewById(R.id.ll_content);
            // Tapping anywhere on the row toggles whether it is expanded.
            itemView.setOnClickListener(new ToggleClickListener());
            // Without LinkMovementMethod, the spans in the body text would not respond to taps.
            valueView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        public class ToggleClickListener implements View.OnClickListener {
            public void onClick(View v) {
                InstructionsCallback instructionsCallback = callback;
                if (instructionsCallback != null) {
                    // The position is read when the row is tapped, because the holder may have
                    // been rebound to a different position since it was created.
                    int adapterPosition = InstructionViewHolder.this.getAdapterPosition();
                    InstructionsActivity activity = (InstructionsActivity) instructionsCallback;
                    // A negative position means the holder is no longer tied to an adapter item,
                    // so the tap is ignored.
                    if (adapterPosition < 0) {
                        return;
                    }
                    FaqItem clicked = activity.faqItems.get(adapterPosition);
                    boolean wasExpanded = clicked.expanded;
                    clicked.expanded = !wasExpanded;
                    InstructionAdapter.this.notifyItemChanged(adapterPosition);
                    // only one item stays expanded at a time
                    for (int i = 0; i < InstructionAdapter.this.getItemCount(); i++) {
                        if (i != adapterPosition) {
                            FaqItem other = activity.faqItems.get(i);
                            if (other.expanded) {
                                other.expanded = false;
                                InstructionAdapter.this.notifyItemChanged(i);
                            }
                        }
                    }
                    // Collapsing a row stops here. Expanding a row posts SetsImpl onto the list,
                    // which runs it after this click has been handled.
                    if (wasExpanded) {
                        return;
                    }
                    activity.instructionList.post(new SetsImpl(activity, adapterPosition));
                }
            }
        }
    }

    public interface FeedbackListener {
    }

    public interface InstructionsCallback {
    }

    /**
     * Holds the FaqItem for one bound row and is passed to LinkTagHandler when that row's body
     * text is built.
     */
    public class LinkClickHandler implements LinkHandler {
        public final FaqItem item;

        public LinkClickHandler(FaqItem item) {
            this.item = item;
        }

    }

    public interface LinkHandler {
    }

}
