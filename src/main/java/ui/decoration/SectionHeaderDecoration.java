/*
 * Paints section headers for a RecyclerView from the SectionInfo that the SectionProvider returns
 * for each adapter index. getItemOffsets leaves a headerHeight gap above the first item of each
 * section, and the drawing pass fills those gaps with a colored bar and the section title. The
 * first visible child always gets a header pinned at the top padding, and a sticky section lets
 * its last item push that header upward. The bar color lives in the shared currentColor field,
 * which the drawing loop sets before each drawHeader call and drawHeader then reads.
 */
package ui.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import res.ColorIds;
import res.ColorRes;
import res.DimenRes;
import ui.recycler.SectionInfo;
import util.ColorUtils;
import util.ResourceUtils;
import util.ViewUtils;

/**
 * 分组头部悬浮效果
 */
public class SectionHeaderDecoration extends RecyclerView.ItemDecoration {
    public final Paint paint;
    public final SectionProvider provider;

    public int headerHeight;

    public int headerColor;

    public int textColor;
    public int textSize;
    public int textPadding;
    public int textOffset;
    /**
     * Fill color for the next header bar; it starts as headerColor and is rewritten by the drawing
     * loop before every drawHeader call.
     */
    public int currentColor;

    public SectionHeaderDecoration(Context context, SectionProvider provider) {
        this.paint = new Paint();
        this.provider = provider;
        paint.setAntiAlias(true);

        // Both the height of the reserved gap and of every drawn header bar, in pixels.
        headerHeight = ViewUtils.dpToPx(context, 32);

        headerColor = ResourceUtils.getColor(context, ColorRes.sectionHeaderBackground);
        textColor = ColorUtils.getColor(context, ColorIds.sectionHeaderText);
        textSize = ResourceUtils.getDimensionPixelSize(context, DimenRes.sectionHeaderTextSize);

        textPadding = ViewUtils.dpToPx(context, 18);
        textOffset = ViewUtils.dpToPx(context, 4);

        paint.setTextSize(textSize);
        currentColor = headerColor;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Without a provider no gap is reserved and no header is drawn.
        if (provider == null) {
            return;
        }
        int position = parent.j0(view);
        SectionInfo section = provider.getSectionInfo(position);
        // Only the first item of a section, at index 0 within it, gets a top gap, and that gap is
        // where its header is painted.
        outRect.top = section.getPositionInSection() == 0 ? headerHeight : 0;
    }

    @Override
    public void k(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.k(c, parent, state);
        if (provider == null) {
            return;
        }
        final int count = parent.getChildCount();
        int top = 0;
        int bottom = 0;
        for (int layoutPos = 0; layoutPos < count; layoutPos++) {
            final View view = parent.getChildAt(layoutPos);
            final int position = parent.k0(view);
            SectionInfo section = provider.getSectionInfo(position);
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();
            if (layoutPos == 0) {
                top = parent.getPaddingTop();
                if (section.isSticky()) {
                    // Pushes the pinned header up as the section's last visible item scrolls away:
                    // with headerHeight 96, padding 0 and a view bottom of 40, top becomes -56 and
                    // bottom 40.
                    top = Math.min(view.getBottom() - headerHeight, top);
                }
                bottom = top + headerHeight;
                // The ratio uses integer division, so with headerHeight 96 a top of 50 gives 50 /
                // 96 = 0 and a full ratio of 1.0, while a top of 96 gives 0.0.
                currentColor = SectionHeaderDecoration.withAlpha(headerColor,
                        view.getTop() >= 0 ? 1.0f - view.getTop() / headerHeight : 1.0f);
            } else if (section.getPositionInSection() == 0) {
                top = view.getTop() - headerHeight;
                bottom = view.getTop();
                // Color 0 is a fully transparent fill, so headers below the pinned one show only
                // their title over the gap.
                currentColor = 0;
            }
            // Children that match neither case keep the previous top, bottom and color, so the
            // last header rectangle is drawn again, shifted by this child's translationY rounded
            // by adding 0.5.
            drawHeader(c, section.getTitle(), left, top, right, bottom, (int)(view.getTranslationY() + 0.5f));
        }
    }

    public final void drawHeader(Canvas canvas, String title, int left, int top, int right, int bottom, int translationY) {
        paint.setColor(currentColor);
        top += translationY;
        bottom += translationY;
        canvas.drawRect(left, top, right, bottom, paint);
        final float textX = left + textPadding;
        // Centers the text baseline in the bar, since ascent is negative and descent positive,
        // then moves it down by textOffset.
        final float textY = top + (bottom - top) / 2f - (paint.descent() + paint.ascent()) / 2f + textOffset;
        paint.setColor(textColor);
        canvas.drawText(title != null ? title : "", textX, textY, paint);
    }

    public static int withAlpha(int baseColor, float alphaRatio) {
        // Scales only the alpha channel and keeps red, green and blue; alpha 200 with ratio 0.5
        // becomes 100.
        final int a = Math.round(Color.alpha(baseColor) * alphaRatio);
        final int r = Color.red(baseColor);
        final int g = Color.green(baseColor);
        final int b = Color.blue(baseColor);
        return Color.argb(a, r, g, b);
    }

    public void setHeaderColor(int headerColor) {
        // Only the base color changes; currentColor picks it up the next time the first visible
        // child is drawn.
        this.headerColor = headerColor;
    }

    public interface SectionProvider {
        SectionInfo getSectionInfo(int position);
    }
}
