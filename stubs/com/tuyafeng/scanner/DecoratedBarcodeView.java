// Stand-in for com.tuyafeng.scanner.DecoratedBarcodeView (an outside scanner library, not served
// here): a camera preview with a status line, that hands the barcodes it decodes to its callback.
// The camera is a device and is not rebuilt: frames come through feedFrame (from a test, or any
// caller holding a picture), and while the view is resumed each one is decoded with zxing core.
// The torch is kept as a switch only.
package com.tuyafeng.scanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.zxing.Result;

import java.util.Collections;

public class DecoratedBarcodeView extends FrameLayout {

    private BarcodeView barcodeView;
    private TextView statusView;
    private BarcodeCallback callback;
    private boolean resumed;
    private boolean torchOn;

    public DecoratedBarcodeView(Context context) {
        super(context);
        init();
    }

    public DecoratedBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        barcodeView = new BarcodeView(getContext());
        addView(barcodeView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        statusView = new TextView(getContext());
        statusView.setTextColor(Color.WHITE);
        statusView.setGravity(Gravity.CENTER);
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        statusView.setPadding(padding, padding, padding, padding);
        addView(statusView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public BarcodeView getBarcodeView() {
        return barcodeView;
    }

    /** Decodes every frame from now on, handing each barcode to the callback (short name). */
    public void f(BarcodeCallback callback) {
        this.callback = callback;
    }

    /** Resumes the preview: frames are decoded (short name). */
    public void c() {
        resumed = true;
    }

    /** Pauses the preview: frames are ignored (short name). */
    public void d() {
        resumed = false;
    }

    /** Turns the torch on (short name); the device has no torch here, so only the switch moves. */
    public void a() {
        torchOn = true;
    }

    /** Turns the torch off (short name). */
    public void b() {
        torchOn = false;
    }

    public void setStatusText(String text) {
        statusView.setText(text);
    }

    /**
     * Gives the view a camera frame. While resumed, the frame is decoded and what it holds goes
     * to the callback on the main thread. Returns whether the frame held a barcode.
     */
    public boolean feedFrame(Bitmap frame) {
        if (!resumed || frame == null) {
            return false;
        }
        Result result = barcodeView.decode(frame);
        BarcodeCallback current = callback;
        Runnable delivery = () -> {
            barcodeView.setImageBitmap(frame);
            if (current == null) {
                return;
            }
            if (result != null) {
                current.barcodeResult(result);
            } else {
                current.possibleResultPoints(Collections.emptyList());
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            delivery.run();
        } else {
            new Handler(Looper.getMainLooper()).post(delivery);
        }
        return result != null;
    }
}
