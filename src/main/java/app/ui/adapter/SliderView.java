/*
 * Builds a slider row in code: a one-line title, a value label, a styled SeekBar and a description
 * box, added to a RelativeLayout and placed against each other through ViewAnchor rules keyed by
 * the static ids. Every instance shares these ids, which lets SliderAdapter find the parts through
 * its ViewHolder. Each child gets a style callback class for its color, text size or drawables.
 * Focus settings let the seek bar take focus ahead of the row.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import util.ColorUtils;
import util.DrawableUtils;
import util.ResourceUtils;
import util.ViewUtils;

import res.ColorIds;
import res.DimenRes;
import res.DrawableRes;
import res.StyleIds;

import ui.style.ThemeValues;

import layout.ViewAnchor;
import layout.ViewAnchor.ViewAnchorCallback;

public class SliderView extends RelativeLayout {
    /**
     * Generated once when the class loads and shared by every row; the adapter finds children by
     * these ids.
     */
    public static final int titleId = ViewUtils.generateViewId();
    public static final int seekBarId = ViewUtils.generateViewId();
    public static final int valueId = ViewUtils.generateViewId();
    public static final int descriptionId = ViewUtils.generateViewId();
    
    public SliderView(Context context) {
        this(context, null);
    }
    
    public SliderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public SliderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final void initViews() {
        Context context = getContext();
        int mPaddingLarge = ViewUtils.dpToPx(context, 20);
        int mPaddingXLarge = ViewUtils.dpToPx(context, 16);

        // Gives 16dp on the left and right and 20dp on the top and bottom.
        setPadding(mPaddingXLarge, mPaddingLarge, mPaddingXLarge, mPaddingLarge);

        Drawable mBackground = ResourceUtils.getDrawable(context, DrawableRes.sliderBackground);
        ViewUtils.setBackground(this, mBackground);
        
        // The title spans the full width, and the value, seek bar and description views are placed
        // by rules that refer to titleId and valueId.
        ViewAnchor<TextView> viewAnchor = new ViewAnchor<>(
                new TextView(context),
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        ).setId(titleId)
                .applyTo(new TitleStyle(context));
        addView(viewAnchor.getView());
        
        viewAnchor = new ViewAnchor<>(
                new TextView(context),
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        ).setId(valueId)
                .setAlignRule(1)
                .setRules(32, titleId)
                .setTopMarginDp(1, 2)
                .applyTo(new ValueStyle(context));
        addView(viewAnchor.getView());
        
        ViewAnchor<SeekBar> seekBarAnchor = new ViewAnchor<>(
                new SeekBar(new ContextThemeWrapper(context, StyleIds.seekBarStyle)),
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        ).setId(seekBarId)
                .setAlignRule(8)
                .setRules(2, valueId)
                .setRules(16, valueId)
                .setTopMargin(-ViewUtils.dpToPx(context, 3) + ThemeValues.getPaddingMedium(context) / 2)
                .applyTo(new SeekBarStyle(context));
        addView(seekBarAnchor.getView());
        
        ViewAnchor<TextView> descriptionAnchor = new ViewAnchor<>(
                new TextView(context),
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        ).setId(descriptionId)
                .setRules(32, valueId)
                .setTopMargin(ViewUtils.dpToPx(context, 12))
                .setSizeRange(1, 16)
                .setBackground(DrawableUtils.createDrawable(0x30808080, ResourceUtils.getColor(context, DimenRes.accent)))
                .applyTo(new DescriptionStyle(context));
        addView(descriptionAnchor.getView());
        
        // Lets a child such as the SeekBar take focus before the row itself. That is how
        // SliderAdapter sees the seek bar lose focus and reports the value.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }
    
    /**
     * Keeps the title to a single line with an end ellipsis, sized in pixels from
     * ThemeValues.getSpacing.
     */
    public class TitleStyle implements ViewAnchorCallback<TextView> {
        public final Context context;
    
        public TitleStyle(Context context) {
            this.context = context;
        }
        
        @Override
        public void apply(TextView view) {
            view.setTextColor(ColorUtils.getColor(context, ColorIds.primaryText));
            view.setMaxLines(1);
            view.setLines(1);
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeValues.getSpacing(context));
            view.setEllipsize(TextUtils.TruncateAt.END);
        }
    }
    
    /**
     * The label is at least 32dp wide with centered text, so short numbers keep a steady width.
     */
    public class ValueStyle implements ViewAnchorCallback<TextView> {
        public final Context context;
        
        public ValueStyle(Context context) {
            this.context = context;
        }
        
        @Override
        public void apply(TextView view) {
            view.setMinWidth(ViewUtils.dpToPx(context, 32));
            view.setTextColor(ColorUtils.getColor(context, ColorIds.secondaryText));
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeValues.getSpacing(context));
            view.setEllipsize(TextUtils.TruncateAt.END);
            view.setGravity(Gravity.CENTER);
        }
    }
    
    /**
     * The text size set here is only a starting size, because SliderAdapter rescales this view
     * from the slider value on every progress change.
     */
    public class DescriptionStyle implements ViewAnchorCallback<TextView> {
        public final Context context;
        
        public DescriptionStyle(Context context) {
            this.context = context;
        }
        
        @Override
        public void apply(TextView view) {
            view.setMinHeight(ViewUtils.dpToPx(context, 36));
            view.setTextColor(ColorUtils.getColor(context, ColorIds.primaryText));
            view.setMaxLines(3);
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeValues.getPaddingXLarge(context));
            view.setEllipsize(TextUtils.TruncateAt.END);
        }
    }
    
    /**
     * Replaces the seek bar's track and thumb with the app's drawables.
     */
    public class SeekBarStyle implements ViewAnchorCallback<SeekBar> {
        public final Context context;
        
        public SeekBarStyle(Context context) {
            this.context = context;
        }
        
        @Override
        public void apply(SeekBar seekBar) {
            seekBar.setProgressDrawable(ResourceUtils.getDrawable(context, DrawableRes.seekBarTrack));
            seekBar.setThumb(ResourceUtils.getDrawable(context, DrawableRes.seekBarThumb));
        }
    }
}
