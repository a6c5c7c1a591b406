/*
 * Renders every page of a PDF into its own bitmap up front and stacks the pages in a vertical
 * LinearLayout inside this ScrollView. load picks the width, deferring until after layout while
 * the view is unmeasured. render rebuilds the whole page list each time.
 */
package pdfview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.io.IOException;

/**
 * Shows a PDF document's pages one below the other, each drawn to the view's width with Android's
 * PdfRenderer. The document is read from a file or content address.
 */
public class PdfView extends ScrollView {
    private static final String TAG = "PdfView";
    private final LinearLayout pages;
    private Uri pendingUri;
    private int pageCount;

    public PdfView(Context context) {
        this(context, null);
    }

    public PdfView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.LTGRAY);
        addView(pages, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Number of pages of the last document shown. */
    public int getPageCount() {
        return pageCount;
    }

    public void load(Uri uri) {
        // pendingUri marks the latest request: a deferred render runs only if no later load
        // replaced it and no direct render cleared it.
        pendingUri = uri;
        if (getWidth() > 0) {
            render(uri, getWidth());
        } else {
            // Drawn once the view knows its width.
            post(() -> {
                if (pendingUri == uri) render(uri, getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels);
            });
        }
    }

    private void render(Uri uri, int width) {
        pendingUri = null;
        // Old pages and count are dropped first, so a null or unreadable address leaves an empty
        // view.
        pages.removeAllViews();
        pageCount = 0;
        if (uri == null) return;
        // try-with-resources closes page, renderer and descriptor in reverse order. PdfRenderer
        // allows one open page at a time, so each page closes before the next opens.
        try (ParcelFileDescriptor descriptor = getContext().getContentResolver().openFileDescriptor(uri, "r")) {
            if (descriptor == null) return;
            try (PdfRenderer renderer = new PdfRenderer(descriptor)) {
                pageCount = renderer.getPageCount();
                int gap = (int) (getResources().getDisplayMetrics().density * 8);
                for (int i = 0; i < pageCount; i++) {
                    try (PdfRenderer.Page page = renderer.openPage(i)) {
                        // Height keeps the page's aspect ratio: width 1080 on a 612 x 792 page
                        // gives 1397. The long product avoids int overflow, and both max(1) guards
                        // prevent a zero divisor or size.
                        int height = Math.max(1, (int) ((long) width * page.getHeight() / Math.max(1, page.getWidth())));
                        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        // New ARGB_8888 bitmaps are transparent, so white fills whatever the page
                        // leaves unpainted in place of the gray background.
                        bitmap.eraseColor(Color.WHITE);
                        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                        ImageView image = new ImageView(getContext());
                        image.setAdjustViewBounds(true);
                        image.setImageBitmap(bitmap);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.bottomMargin = gap;
                        pages.addView(image, params);
                    }
                }
            }
        } catch (IOException | RuntimeException | OutOfMemoryError e) {
            // Errors, including running out of memory with all page bitmaps held at once, are only
            // logged; pages added before the failure stay shown.
            Log.w(TAG, "Cannot show " + uri, e);
        }
    }
}
