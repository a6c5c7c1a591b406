/*
 * Binds SliderItem entries to SliderView rows. Each bind connects the seek bar to a
 * SliderChangeListener, which turns progress into a value with min + progress * step and shows it.
 * The value goes to listener2 when the user stops dragging or the seek bar loses focus. Row taps
 * go to the inherited click listener.
 */
package app.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import util.ViewUtils;

import java.util.Locale;

import app.list.ItemBinder;

import app.view.DebouncedClickListener;

import viewholder.ViewHolder;

public class SliderAdapter extends ItemBinder<SliderItem> {
    /**
     * Receives the computed slider value; while it is null, value changes are only shown and not
     * reported.
     */
    public SliderListener listener2;
    
    public void setListener(SliderListener listener) {
        this.listener2 = listener;
    }
    
    @Override
    public ViewHolder createViewHolder(Context context, ViewGroup parent) {
        SliderView sliderView = new SliderView(context);
        sliderView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(sliderView);
    }
    
    
    @Override
    public void bindViewHolder(ViewHolder holder, SliderItem item) {
        holder.setText(SliderView.titleId, item.getTitle());
        
        TextView valueDescription = (TextView) holder.findView(SliderView.descriptionId);
        valueDescription.setText(item.getUnit());
        
        SeekBar seekBar = (SeekBar) holder.findView(SliderView.seekBarId);
        seekBar.setOnSeekBarChangeListener(null);//make sure listener remove
        // Max is set before progress so that the new progress is not clamped by the old max of a
        // recycled row.
        seekBar.setMax(item.getMax());
        TextView valueInfo = (TextView) holder.findView(SliderView.valueId);
        SliderChangeListener l2 = new SliderChangeListener(item, valueDescription, valueInfo);
        // Attached before setProgress, so that call fires onProgressChanged and fills in the value
        // text and description size for this item.
        seekBar.setOnSeekBarChangeListener(l2);
        
        seekBar.setOnFocusChangeListener(null);
        // The lambda captures this item, so losing focus reports the value with this item's min
        // and step.
        seekBar.setOnFocusChangeListener((view, b) -> onSliderFocusChange(item, view, b));
        
        seekBar.setProgress(item.getProgress());
        
        // A disabled item is drawn at half opacity on all four child views, and the row itself is
        // disabled.
        holder.findView(SliderView.titleId).setAlpha(item.isDisabled() ? 0.5F : 1.0F);
        holder.findView(SliderView.valueId).setAlpha(item.isDisabled() ? 0.5F : 1.0F);
        holder.findView(SliderView.seekBarId).setAlpha(item.isDisabled() ? 0.5F : 1.0F);
        holder.findView(SliderView.descriptionId).setAlpha(item.isDisabled() ? 0.5F : 1.0F);
        
        holder.itemView.setEnabled(!item.isDisabled());
        holder.itemView.setOnClickListener(new SliderClickListener(holder, item));
    }
    
    public void onSliderFocusChange(SliderItem item, View view, boolean hasFocus) {
        if (!hasFocus) {
            if (listener2 != null) {
                // Uses the same formula as dragging: min 50, step 10 and progress 3 give 80.
                listener2.onValueChanged(item.getMin() + ((SeekBar) view).getProgress() * item.getStep());
            }
        }
    }
    
    @Override
    public long getItemId(SliderItem item) {
        return item.getId();
    }
    
    public interface SliderListener {
        void onValueChanged(int value);
    }
    
    public class SliderClickListener extends DebouncedClickListener {
        public final ViewHolder holder;
        public final SliderItem item;
        
        public SliderClickListener(ViewHolder holder, SliderItem item) {
            this.holder = holder;
            this.item = item;
        }
    
        @Override
        public void onDebouncedClick(View v) {
            if (listener != null) {
                listener.onItemClick(v, holder.getBindingAdapterPosition(), item);
            }
        }
    }
    
    public class SliderChangeListener implements SeekBar.OnSeekBarChangeListener {
        public final SliderItem item;
        public final TextView labelView;
        public final TextView valueView;
        
        public SliderChangeListener(SliderItem sliderItem, TextView labelView, TextView valueView) {
            this.item = sliderItem;
            this.labelView = labelView;
            this.valueView = valueView;
        }
        
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            int value = item.getMin() + progress * item.getStep();
            // Scales the description text by value percent of 14sp. A value of 150 gives 1.5 times
            // 14sp in pixels, truncated to an int.
            double px = ViewUtils.spToPx(seekBar.getContext(), 14) * value;
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (px / 100));
            // The item's title is the format pattern, so the number appears only if the title
            // holds an integer conversion such as %d.
            valueView.setText(String.format(Locale.ROOT, item.getLabel2(), value));
        }
        
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }
        
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Reports once, when the drag ends, rather than on every progress change.
            if (listener2 != null) {
                listener2.onValueChanged(item.getMin() + seekBar.getProgress() * item.getStep());
            }
        }
    }
}
