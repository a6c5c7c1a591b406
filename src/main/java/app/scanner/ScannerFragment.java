/*
 * Shows a camera barcode scanner with torch and gallery buttons and passes the first decoded text
 * out of the fragment. Text arrives either from the live scanner through BarcodeCallback, or from
 * a picked image that is loaded and decoded off the main thread. Both paths store the text in
 * resultText and call returnResult, which plays haptic feedback, puts the text in a Bundle under
 * "qrcode" and then calls onBackPressed. Camera permission is checked during view setup and
 * requested through permissionLauncher when it is missing. updateLayout sizes the square finder
 * and places both buttons from the screen size and orientation.
 */
package app.scanner;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;

import com.tuyafeng.scanner.DecoratedBarcodeView;
import com.tuyafeng.support.widget.TYFActionBar;

import app.files.ActionBarUtils;
import app.files.FeatureFlags;

import contracts.GetContentContract2;
import androidx.activity.result.contract.ActivityResultContracts;

import res.Ids;
import res.ColorRes;
import res.DrawableRes;
import res.Layouts;
import res.StringRes;

import util.ViewUtils;
import util.ResourceUtils;
import util.ToastUtils;

import ui.drawable.IconLoader;

import io.reactivex.rxjava3.schedulers.Schedulers;

import app.log.Log2;

import app.rx.AutoDisposeConverters;

import barcode.DecoderFactory;
import barcode.FrameSize;
import barcode.PointHolder;
import barcode.QrDecoder;
import barcode.ResultHolder;
import barcode.ScanCallback;

import io.reactivex.rxjava3.core.Single;

import schedulers.MainScheduler;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;

public class ScannerFragment extends Fragment {
    public ImageView galleryButton;
    public ImageView torchButton;

    /**
     * Starts false, so the first tap sets it true and takes the barcodeView.a() branch of
     * toggleTorch.
     */
    public boolean torchOn = false;
    /**
     * Starting at 0 makes the first updateLayout call do the layout, because neither 0.60 nor 0.75
     * equals it.
     */
    public double framingRatio = 0;
    /**
     * Holds the last text handed to returnResult; BarcodeCallback compares new results against it
     * so a repeated code is returned only once.
     */
    public String resultText;
    public DecoratedBarcodeView barcodeView;
    /**
     * Picked images arrive in onImagePicked, which ignores a null Uri.
     */
    public final ActivityResultLauncher<Void> galleryLauncher = u2(
            new GetContentContract2(),
            this::onImagePicked);
    /**
     * The boolean grant result goes to onPermissionResult.
     */
    public final ActivityResultLauncher<String> permissionLauncher = u2(
            new ActivityResultContracts.RequestPermission(),
            this::onPermissionResult);
    public final ScanCallback barcodeCallback = new BarcodeCallback();

    @Override
    public View y1(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(Layouts.fragment_scanner,
                container, false);
        v = ViewUtils.setupFragmentView(this, v, true);
        return v;
    }

    @Override
    public void T1(View view, Bundle savedInstanceState) {
        super.T1(view, savedInstanceState);
        TYFActionBar actionBar = view.findViewById(Ids.action_bar);
        ActionBarUtils.setTitleRes(actionBar, StringRes.barcode_scanner);
        actionBar.setBackgroundColor(Color.TRANSPARENT);
        actionBar.setContentColor(Color.WHITE);

        barcodeView = view.findViewById(Ids.barcode_view);
        barcodeView.getBarcodeView().setDecoderFactory(
                new DecoderFactory(2052));
        barcodeView.f(barcodeCallback);

        torchButton = view.findViewById(Ids.toggle_torch);
        torchButton.setImageDrawable(IconLoader.getDrawableByResId(z2(),
                DrawableRes.ic_torch, StringRes.turn_on));
        torchButton.setOnClickListener(this::onTorchClick);

        galleryButton = view.findViewById(Ids.from_gallery);
        galleryButton.setImageDrawable(IconLoader.getDrawableByResId(z2(),
                DrawableRes.ic_gallery, StringRes.load_image_from_gallery));
        galleryButton.setOnClickListener(this::onGalleryClick);
        ViewUtils.setTint(galleryButton, Color.WHITE);

        // Sizes the finder once here; later orientation changes reach updateLayout through
        // onConfigurationChanged.
        updateLayout(P0().getConfiguration());

        // The root view takes focus so that onKeyEvent receives key presses and can forward them
        // to the scanner view.
        view.requestFocus();
        view.setOnKeyListener(this::onKeyEvent);

        // When CAMERA is already granted, barcodeView.c() runs. Otherwise barcodeView.d() runs and
        // the request is launched, and onPermissionResult calls c() once the permission is
        // granted.
        if (ResourceUtils.hasPermission(z2(), Manifest.permission.CAMERA)) {
            barcodeView.c();
        } else {
            barcodeView.d();
            permissionLauncher.launch(Manifest.permission.CAMERA);
        }
    }

    @Override
    public void K1() {
        super.K1();
        barcodeView.d();
    }

    @Override
    public void P1() {
        super.P1();
        barcodeView.c();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLayout(newConfig);
    }

    public void onTorchClick(View view) {
        toggleTorch();
    }

    public final void toggleTorch() {
        torchOn = !torchOn;
        if (torchOn) {
            barcodeView.a();
        } else {
            barcodeView.b();
        }
        torchButton.setSelected(torchOn);
        ViewUtils.tintImage(ResourceUtils.getColor(z2(),
                torchOn ? ColorRes.torch_on
                        : android.R.color.white), torchButton);
    }

    /**
     * Only ACTION_DOWN events are forwarded, and the event counts as handled only if the scanner
     * view's onKeyDown returns true.
     */
    public boolean onKeyEvent(View view, int code, KeyEvent event) {
        return event.getAction() == KeyEvent.ACTION_DOWN &&
                barcodeView.onKeyDown(code, event);

    }

    public void onGalleryClick(View v) {
        // If no activity can handle the pick request, the exception is logged and the tap does
        // nothing.
        try {
            galleryLauncher.launch(null);
        } catch (ActivityNotFoundException e) {
            Log2.logError(e);
        }
    }

    public void onPermissionResult(Boolean isGranted){
        // On denial, FeatureFlags shows a permission-denied notice. On grant, the null check
        // covers a result that arrives before barcodeView is assigned.
        if(!isGranted){
            FeatureFlags.showPermissionDenied(x2());
        }else if (barcodeView != null) {
            barcodeView.c();
        }
    }

    public void onImagePicked(Uri uri) {
        if (uri == null) {
            return;
        }
        // Loading and decoding run on the IO scheduler and the text is delivered on the main
        // thread, with the chain tied to Z0() through AutoDispose. In RxJava 3, a null from
        // loadBitmap or decodeQrText, or a thrown exception such as the wrapped
        // FileNotFoundException, ends the chain in Log2.logError instead of handleDecodedText.
        Single.fromCallable(() -> loadBitmap(uri))
                .map(ScannerFragment::decodeQrText)
                .subscribeOn(Schedulers.io())
                .observeOn(MainScheduler.mainScheduler())
                .to(AutoDisposeConverters.autoDisposable(Z0()))
                .subscribe(this::handleDecodedText, Log2::logError);
    }

    public static String decodeQrText(Bitmap bitmap) {
        // Decoding happens before recycling, so the bitmap's memory is released whether or not
        // text was found; a null bitmap only skips the recycle step.
        String result = QrDecoder.decode(bitmap);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return result;
    }

    //region scan logic
    public void handleDecodedText(String text) {
        // Null or empty text shows the no-QR-code toast and leaves resultText unchanged.
        if (text == null || text.isEmpty()) {
            ToastUtils.showToastResourceShort(z2(), StringRes.no_qrcode_found);
            return;
        }
        resultText = text;
        returnResult();
    }

    public Bitmap loadBitmap(Uri uri) {
        try {
            InputStream inputStream = z2()
                    .getContentResolver()
                    .openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            return bitmap;
        } catch (FileNotFoundException e) {
            // Rethrown unchecked so the failure leaves the Callable and reaches the Rx error
            // handler.
            throw new RuntimeException(e);
        }
    }
    //endregion

    //region orient logic
    public final void updateLayout(Configuration configuration) {
        int screenWidth = ViewUtils.getScreenWidth(z2());
        int screenHeight = ViewUtils.getScreenHeight(z2());
        boolean isLandscape = configuration.orientation ==
                Configuration.ORIENTATION_LANDSCAPE;
        // Example: on a 1080x2340 portrait screen the smaller edge is 1080, and 1080 * 0.75 = 810
        // px. If 320dp converts to 960 px, the finder stays 810; in landscape, 0.60 gives 648 px.
        double ratio = isLandscape ? 0.60 : 0.75;

        // Layout work is skipped when the ratio matches the last applied one, so repeated
        // configuration changes within one orientation do nothing here.
        if (framingRatio != ratio) {
            framingRatio = ratio;
        } else {
            return;
        }

        int smallerEdge = Math.min(screenHeight, screenWidth);
        int finderSize = (int) (smallerEdge * ratio);
        finderSize = Math.min(finderSize, ViewUtils.dpToPx(z2(), 320F));
        barcodeView.getBarcodeView()
                .setFramingRectSize(new FrameSize(finderSize, finderSize));

        int controlSize = ViewUtils.dpToPx(z2(), 48F);
        int margin = ViewUtils.dpToPx(z2(), isLandscape ? 8F : 32F);
        // Example: a finder of 810 px and a 144 px control give 405 - 72 = 333 px. This becomes
        // the torch button's right margin and the gallery button's left margin, with a bottom
        // margin of 8dp in landscape or 32dp in portrait.
        int offset = finderSize / 2 - controlSize / 2;
        ((ViewGroup.MarginLayoutParams) torchButton.getLayoutParams())
                .setMargins(0, 0, offset, margin);
        ((ViewGroup.MarginLayoutParams) galleryButton.getLayoutParams())
                .setMargins(offset, 0, 0, margin);
    }
    //endregion

    public class BarcodeCallback implements ScanCallback {
        @Override
        public void onBarcodeResult(ResultHolder result) {
            // Null text and text equal to resultText are ignored, so a code that was already
            // returned does not call returnResult again.
            if (result.getText() != null && !result.getText().equals(resultText)) {
                resultText = result.getText();
                barcodeView.setStatusText(result.getText());
                returnResult();
            }
        }

        @Override
        public void onPossibleResults(List<PointHolder> possibleResults) {
        }
    }


    public final void returnResult() {
        final String code = resultText;
        // Guards against producing haptic feedback or a result Bundle without any text.
        if (code == null || code.isEmpty()) {
            return;
        }
        barcodeView.performHapticFeedback(
                HapticFeedbackConstants.KEYBOARD_TAP,
                HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        Bundle scanData = new Bundle();
        // The text is stored under "qrcode" and the Bundle is passed with the same key to J0().m1,
        // before onBackPressed runs on x2().
        scanData.putString("qrcode", resultText);
        J0().m1("qrcode", scanData);
        x2().onBackPressed();
    }
}
