/*
 * Shows a bookmark's title, URL and icon for editing, starting from the "title" and "url" strings
 * that createInstance puts into its Bundle. The first icon comes from IconCache.loadOrCreateIcon.
 * Tapping the icon opens a picker, and the chosen image is copied into a cache file, shrunk and
 * decoded into pickedIcon. Saving needs a non-empty trimmed URL and a non-empty title. It then
 * builds the final padded bitmap in createIcon, using pickedIcon ahead of generatedIcon, and
 * passes it to onIconSaved.
 */
package app.bookmark;

import android.content.ActivityNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.R;
import contracts.GetContentContract2;
import app.files.BitmapUtils;
import app.files.CacheFiles;
import app.files.IconCache;
import app.log.Log2;
import app.rx.AutoDisposeConverters;
import app.ui.ResponsiveDialogFragment;
import app.view.DebouncedClickListener;

import util.ToastUtils;
import util.ViewUtils;

import java.io.File;

public class IconEditFragment extends ResponsiveDialogFragment {

  /**
   * Each picker result is cast to Uri and handed to onImagePicked, which ignores null.
   */
  public final androidx.activity.result.c_2<Void> pickImageLauncher = u2(
      new GetContentContract2(), (uri) -> {
        this.onImagePicked((Uri) uri);
      });
  public EditText titleInput;
  public EditText urlInput;
  public ImageView iconView;

  public Bitmap generatedIcon;
  /**
   * Stays null until a picked image decodes; after that, createIcon uses it in place of
   * generatedIcon.
   */
  public Bitmap pickedIcon;

  /**
   * The keys "title" and "url" must match the ones T1 reads back. A null value shows up as an
   * empty field, because getString with a default returns the default for null.
   */
  public static IconEditFragment createInstance(String url, String title) {
    Bundle bundle = new Bundle();

    IconEditFragment fragment = new IconEditFragment();
    bundle.putString("title", title);
    bundle.putString("url", url);
    fragment.G2(bundle);
    return fragment;
  }

  @Override
  public View y1(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_icon_editor, container, false);
  }

  @Override
  public void T1(View view, Bundle savedInstanceState) {
    super.T1(view, savedInstanceState);

    titleInput = view.findViewById(R.id.title);
    urlInput = view.findViewById(R.id.url);
    iconView = view.findViewById(R.id.icon);
    TextView saveBtn = view.findViewById(R.id.saveBtn);
    TextView cancelBtn = view.findViewById(R.id.cancelBtn);
    String name = t0() == null ? "" : t0().getString("title", "");
    titleInput.setText(name);
    String url = t0() == null ? "" : t0().getString("url", "");
    urlInput.setText(url);
    generatedIcon = IconCache.loadOrCreateIcon(z2(), TextUtils.isEmpty(url) ? "https://home.example/" :
        url, name);
    iconView.setImageBitmap(this.generatedIcon);
    iconView.setOnClickListener(new PickImageListener());
    saveBtn.setOnClickListener(new SaveListener());
    cancelBtn.setOnClickListener(this::onCancelClicked);
  }

  public void onImagePicked(Uri uri) {
    if (uri == null) {
      return;
    }
    // The Uri passes through loadPickedImage inside a kg.n_2 chain tied to Z0() by
    // AutoDisposeConverters. The Boolean reaches onImageLoaded and any error goes to
    // ReportErrorConsumer.
    kg.n_2.g(uri).h(this::loadPickedImage).k(ah.a_2.b()).
        i(jg.b_2.e()).
        l(AutoDisposeConverters.forLifecycle(Z0())).
        d(this::onImageLoaded, ReportErrorConsumer.INSTANCE);
  }

  public void onImageLoaded(Boolean result) {
    // TRUE alone does not prove a new bitmap exists, since loadPickedImage also returns TRUE when
    // copying or shrinking fails.
    if (result && this.pickedIcon != null) {
      this.iconView.setImageBitmap(this.pickedIcon);
    }
  }

  /**
   * Every pick reuses the single file icons/cache.png. This returns FALSE only when no cache path
   * is available or the old file cannot be deleted; otherwise it returns TRUE. pickedIcon is
   * replaced only when the copy yields a path and shrinkIconFile succeeds.
   */
  public Boolean loadPickedImage(Uri uri) {
    // get cache file
    String cacheFile = CacheFiles.getCacheFilePath(z2(), "icons", "cache.png");
    if (cacheFile == null) {
      return Boolean.FALSE;
    }

    File file = new File(cacheFile);
    // If the old copy cannot be removed, the pick is abandoned with FALSE and pickedIcon is left
    // untouched.
    if (file.exists()) {
      if (!file.delete()) {
        return Boolean.FALSE;
      }
    }
    cacheFile = CacheFiles.copyUriToFile(z2(), uri, file);
    if (cacheFile == null || cacheFile.isEmpty()) {
      return Boolean.TRUE;
    }
    if (IconCache.shrinkIconFile(file)) {
      pickedIcon = BitmapFactory.decodeFile(cacheFile);
    }
    return Boolean.TRUE;
  }

  public void onCancelClicked(View view) {
    this.X2();
  }

  public final void onIconSaved(String url, String name, Bitmap icon) {

  }

  /**
   * Returns a new bitmap the same size as src, filled with src's top-left colour, with src scaled
   * into the centre. For 100x100 and ratio 0.32, the padding is 32, so a 68x68 copy is drawn at
   * (16, 16). At width 101 the copy is 69 wide and still 16 from each side. src comes back
   * unchanged for null, a ratio outside (0, 1], a zero dimension or a failed scale.
   */
  public final Bitmap addPadding(Bitmap src, float paddingRatio) {
    if (src == null || paddingRatio <= 0 || paddingRatio > 1 || src.getWidth() == 0 || src.getHeight() == 0) {
      return src;
    }
    final int padding_color = src.getPixel(0, 0);
    int h = src.getHeight();
    int w = src.getWidth();

    int w_padding = (int) (w * paddingRatio);
    int h_padding = (int) (h * paddingRatio);
    Log2.logTrace("padding: %dx%d", w_padding, h_padding);
    Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    out.eraseColor(padding_color);
    Canvas canvas = new Canvas(out);
    int x0 = w_padding / 2;
    int y0 = h_padding / 2;
    Bitmap smallBitmap = BitmapUtils.scale(src, w - w_padding, h - h_padding);
    if (smallBitmap == null) {
      // out is not returned on this path, so it is recycled here.
      out.recycle();
      return src;
    }
    Log2.logTrace("position: %dx%d", x0, y0);
    canvas.drawBitmap(smallBitmap, x0, y0, null);
    return out;
  }

  public final void regenerateIcon(String url, String title) {
    generatedIcon = IconCache.loadOrCreateIcon(z2(), TextUtils.isEmpty(url) ? "https://home.example/" :
        url, title);
    iconView.setImageBitmap(this.generatedIcon);
  }

  public class PickImageListener extends DebouncedClickListener {
    @Override
    public void onDebouncedClick(View v) {
      try {
        // If no activity can handle the request, the exception is only logged and the dialog stays
        // open as it was.
        pickImageLauncher.a(null);
      } catch (ActivityNotFoundException ex) {
        Log2.logInfo(ex);
      }
    }
  }

  public class SaveListener extends DebouncedClickListener {

    @Override
    public void onDebouncedClick(View v) {
      // validate URL
      String url = urlInput.getText().toString().trim();
      if (url.isEmpty()) {
        ViewUtils.focus(urlInput);
        ToastUtils.showInvalid(urlInput);
        return;
      }
      String title = titleInput.getText().toString();
      if (title.isEmpty()) {
        ViewUtils.focus(titleInput);
        ToastUtils.showInvalid(titleInput);
        return;
      }
      regenerateIcon(url, title);
      // createIcon runs in a kg.n_2 chain tied to Z0(). Its bitmap goes to onIconGenerated, and
      // errors reach only LogErrorConsumer, so a failure saves nothing.
      kg.n_2.f(() -> createIcon(url, title)).k(ah.a_2.b()).i(jg.b_2.e()).l(AutoDisposeConverters.forLifecycle(Z0())).d((bmp) -> {
        onIconGenerated(url, title, (Bitmap) bmp);
      }, LogErrorConsumer.INSTANCE);
    }

    public void onIconGenerated(String url, String title, Bitmap bmp) {
      // Calls X2, the same call cancel makes, before passing the result to onIconSaved.
      IconEditFragment.this.X2();
      onIconSaved(url, title, bmp);
    }

    // Prefers the picked image, otherwise a freshly generated icon, padded on all sides.
    public Bitmap createIcon(String url, String title) {
      // generatedIcon is rebuilt from the saved values only when no image was picked; a picked
      // image wins whatever the fields now hold.
      if (pickedIcon == null) {
        generatedIcon = IconCache.loadOrCreateIcon(z2(), TextUtils.isEmpty(url) ? "https://home.example/" :
            url, title);
      }
      Bitmap icon = pickedIcon == null ? generatedIcon : pickedIcon;
      return addPadding(icon, 0.32f);
    }
  }
}
