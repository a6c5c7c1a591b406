/*
 * Shows a list of ReasonType entries as toggleable labels and keeps each entry's selection in its
 * own selected flag. Binding sets the text and style from that flag. A click flips the flag,
 * restyles the label and notifies OnReasonChangeListener when one was given. Because the state
 * lives in the model, recycled holders are restyled from it, and getSelectedReasons can read the
 * current choice at any time.
 */
package app.ui3;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.fingerprint.protector.master.R;

import java.util.ArrayList;
import java.util.List;

import feedback.FeedbackConfig;
import feedback.ReasonType;

/**
 * 原因列表
 */
public final class ReasonAdapter extends RecyclerView.Adapter<ReasonAdapter.ReasonViewHolder> {

    /**
     * Not copied: clicks write selected flags straight into these objects, which are the same ones
     * the caller passed in.
     */
    public final List<ReasonType> reasons;
    public final FeedbackConfig config;
    /**
     * May be null; clicks then only toggle and restyle.
     */
    public final OnReasonChangeListener listener;

    /**
     * 将R.layout.fb_item_rcv_reason_type布局的TextView转化为ViewHolder
     */
    public final class ReasonViewHolder extends RecyclerView.ViewHolder {

        public TextView label;

        public ReasonViewHolder(@NonNull final ReasonAdapter doThis, @NonNull final View view) {
            super(view);
            View findViewById = view.findViewById(R.id.tv_type);
            this.label = (TextView) findViewById;
        }
    }

    public ReasonAdapter(final List<ReasonType> mReasons, final FeedbackConfig mConfig, final OnReasonChangeListener mListener) {
        this.reasons = mReasons;
        this.config = mConfig;
        this.listener = mListener;
    }

    public interface OnReasonChangeListener {
        void onReasonChanged();
    }

    /**
     * 根据状态标识符，更改回答选项的外观
     *
     * @param reasonTextView ReasonTextView
     * @param isSelected     Is Selected
     */
    public final void updateTextStyle(final TextView reasonTextView, final boolean isSelected) {
        // The selected background comes from config while the unselected one is a fixed drawable,
        // so only the selected look varies with configuration.
        if (isSelected) {
            reasonTextView.setBackgroundResource(this.config.defaultReasonBackground);
            Context context = reasonTextView.getContext();
            reasonTextView.setTextColor(ContextCompat.getColor(context, R.color.fb_reason_select));
        } else {
            reasonTextView.setBackgroundResource(R.drawable.fb_bg_reason_unselected);
            Context context = reasonTextView.getContext();
            reasonTextView.setTextColor(ContextCompat.getColor(context, R.color.fb_reason_unselect));
        }
    }

    /**
     * 获取被选中的原因
     */
    public final List<ReasonType> getSelectedReasons() {
        // Returns a new list in original order holding the same ReasonType instances; it is empty
        // when nothing is selected.
        List<ReasonType> allReasons = this.reasons;
        List<ReasonType> selectedReasons = new ArrayList<>();
        for (ReasonType reason : allReasons) {
            if (reason.selected) {
                selectedReasons.add(reason);
            }
        }
        return selectedReasons;
    }

    @Override
    public void onBindViewHolder(ReasonViewHolder reasonViewHolder, int i) {
        // Style is reapplied on every bind because the holder may still show a previous item's
        // state.
        ReasonType reason = this.reasons.get(i);
        reasonViewHolder.label.setText(reason.content);
        updateTextStyle(reasonViewHolder.label, reason.selected);
        reasonViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The click captures the bound ReasonType, not the position, so it toggles exactly
                // the item shown.
                ReasonType item = reason;
                ReasonViewHolder holder1 = reasonViewHolder;
                boolean z = !item.selected;
                item.selected = z;
                updateTextStyle(holder1.label, z);
                if (ReasonAdapter.this.listener==null) {
                    return;
                }
                ReasonAdapter.this.listener.onReasonChanged();
            }
        });
    }

    @Override
    public ReasonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.fb_item_rcv_reason_type, viewGroup, false);
        ReasonViewHolder reasonViewHolder = new ReasonViewHolder(this, view);
        Typeface typeface = this.config.reasonTypeface;
        // Without a configured typeface, the layout's own stays in effect.
        if (typeface != null) {
            reasonViewHolder.label.setTypeface(typeface);
        }
        TextView textView = reasonViewHolder.label;
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX; getDimension already returns pixels, so the size
        // is not scaled twice.
        textView.setTextSize(0, textView.getContext().getResources().getDimension(this.config.reasonTextSizeRes));
        return reasonViewHolder;
    }

    @Override
    public int getItemCount() {
        return this.reasons.size();
    }
}
