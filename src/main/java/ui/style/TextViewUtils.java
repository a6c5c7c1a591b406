package ui.style;

import android.os.Build;
import android.text.PrecomputedText;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import res.ColorIds;
import util.ColorUtils;

/**
 * TextView utils
 */
public class TextViewUtils {

    /**
     * Created lazily by getExecutor. It has a single thread, so precompute jobs run one at a time
     * in submission order.
     */
    public volatile static Executor executor;

    /** The latest long text requested for each view. Only touched on the UI thread. */
    private static final Map<TextView, String> pendingTexts = new WeakHashMap<>();

    /**
     * Set text to a text view. Long text is shown cut first and then
     * replaced by text precomputed off the UI thread.
     *
     * @param textView text view
     * @param text     the text
     * @param onEnd    on end
     */
    public static void setTextChunked(
            final TextView textView,
            final String text,
            final Runnable onEnd
    ) {
        if (textView == null) {
            return;
        }
        // PrecomputedText needs Android P (API 28). Null text, and text under 16384 characters, is
        // also set directly, and onEnd then runs synchronously.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P
                || text == null || text.length() < 1024 * 16) {
            pendingTexts.remove(textView);
            textView.setText(text);
            if (onEnd != null) {
                onEnd.run();
            }
            return;
        }
        // Large text
        pendingTexts.put(textView, text);
        textView.setText(text.substring(0, 1024 * 16));
        // Params are read on the calling thread, so the worker only posts to the view.
        final PrecomputedText.Params params = textView.getTextMetricsParams();
        // A weak reference lets the view be collected while the job is queued, and each later step
        // stops if it has been.
        final WeakReference<TextView> textViewRef = new WeakReference<>(textView);
        // Adds 10 ms for each full 16384-character block, up to 50 blocks (500 ms). For example,
        // 100000 characters gives 6 blocks and 60 ms.
        final long delay = Math.min(50, text.length() / (1024 * 16)) * 10;
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                setPrecomputedTextAsync(textViewRef, text, params, onEnd, delay);
            }
        });
    }

    /**
     * Set text size
     *
     * @param view view
     * @param px   size
     */
    public static void setTextSizePx(TextView view, int px) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    /**
     * Set ellipsize single line
     *
     * @param textView the view
     */
    public static void makeSingleLine(TextView textView) {
        if (textView == null) {
            return;
        }
        textView.setSingleLine();
        textView.setMaxLines(1);
        textView.setLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
    }

    public static void setPrecomputedTextAsync(
            final Reference<TextView> textViewRef,
            final String text,
            final PrecomputedText.Params params,
            final Runnable onEnd,
            final long delay
    ) {
        TextView view = textViewRef.get();
        if (view == null) {
            return;
        }
        // Layout is measured on the worker thread, and the result is applied on the UI thread via
        // post.
        final PrecomputedText precomputed = PrecomputedText.create(text, params);
        view.post(new Runnable() {
            @Override
            public void run() {
                setTextDelayed(textViewRef, precomputed, onEnd, delay);
            }
        });

    }

    public static void setTextDelayed(
            final Reference<TextView> ref,
            final PrecomputedText text,
            final Runnable onEnd,
            final long delay
    ) {
        TextView view = ref.get();
        if (view == null || !text.toString().equals(pendingTexts.get(view))) {
            return;
        }
        view.setText(text);
        // onEnd runs delay ms after the full text is set, and only if the view is still reachable.
        view.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        runIfAlive(ref, onEnd);
                    }
                }, delay
        );
    }

    public static void runIfAlive(Reference<TextView> ref, Runnable runnable) {
        if (ref.get() == null) {
            return;
        }
        if (runnable != null) {
            runnable.run();
        }
    }

    public static Executor getExecutor() {
        if (executor == null) {
            synchronized (TextViewUtils.class) {
                // Checked again under the lock so only one executor is created, and the volatile
                // field publishes it to other threads.
                if (executor == null) {
                    executor = Executors.newFixedThreadPool(1);
                }
            }
        }
        return executor;
    }

    /** The body text look: the primary text colour at 16sp. */
    public static void applyBaseStyle(TextView textView) {
        if (textView == null) {
            return;
        }
        setDefaultTextColor(textView);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    }

    /** Makes the text act as a button: focusable, clickable, with the platform's touch feedback. */
    public static void applyClickableStyle(TextView textView) {
        if (textView == null) {
            return;
        }
        textView.setClickable(true);
        textView.setFocusable(true);
        TypedValue value = new TypedValue();
        if (textView.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true)
                && value.resourceId != 0) {
            textView.setBackgroundResource(value.resourceId);
        }
    }

    /** The same padding on all four sides. */
    public static void applySpacing(TextView textView, int spacing) {
        if (textView == null) {
            return;
        }
        textView.setPadding(spacing, spacing, spacing, spacing);
    }

    /**
     * Set default text color
     *
     * @param textView text view
     */
    public static void setDefaultTextColor(TextView textView) {
        if (textView == null) {
            return;
        }
        textView.setTextColor(
                ColorUtils.getColor(
                        textView.getContext(),
                        ColorIds.PRIMARY_TEXT
                )
        );
    }

}
