/*
 * Feeds a RecyclerView with photo thumbnails read from a list of file paths, optionally led by an
 * add button at adapter position 0 that shifts every photo index by one. Binding a photo registers
 * an ImagePreDrawListener that waits until the ImageView has a size. It then decodes, center-crops
 * and EXIF-rotates the file on FileUtils.executor and posts the drawable back through mainHandler.
 * Each binding stores its listener as the view's R.id.iv_photo tag, and loads and results are
 * dropped once that tag changes, so an earlier binding's image is not applied to a recycled view.
 * Add and delete clicks go to OnPhotoActionListener.
 */
package app.ui3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.fingerprint.protector.master.R;

import java.util.List;
import java.util.concurrent.Executors;

import app.feedback2.FileUtils;
import app.ui4.BackgroundRunnable;
import feedback.FeedbackConfig;
import media.MediaUpdateTask;

/**
 * 相册图片适配器
 */
public final class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

    /**
     * Bound to the main looper; postIfCurrent uses it to move decode results from pool threads
     * back onto the UI thread.
     */
    public final Handler mainHandler;

    /**
     * Kept by reference, not copied; bound positions index straight into it, and onPreDraw
     * rechecks the size before reading.
     */
    public final List<String> photoPaths;
    public final FeedbackConfig config;
    public final OnPhotoActionListener listener;
    /**
     * When true, getItemCount adds one slot and onBindViewHolder reserves position 0 for the add
     * button.
     */
    public boolean showAddButton;

    /**
     * Built once by getStrokeDrawable and then shared by every photo container.
     */
    public GradientDrawable borderDrawable;

    public PhotoAdapter(
            final List<String> mPhotoPaths,
            final FeedbackConfig config,
            final OnPhotoActionListener listener
    ) {
        this.photoPaths = mPhotoPaths;
        this.config = config;
        this.listener = listener;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.showAddButton = true;
    }

    /**
     * 图片加载逻辑
     *
     * @param holder   ViewHolder
     * @param position Position
     */
    public final void bindPhoto(final PhotoViewHolder holder, final int position) {
        // Holders are recycled, so the previous image and any add-button click listener are
        // cleared before the new load arrives.
        holder.photoView.setImageDrawable(null);
        holder.photoView.setOnClickListener(null);

        // config.initialPhotoCount serves as the padding in pixels around the photo and, when
        // positive, turns on the bordered background; at 0 the padding is zero and the background
        // is removed.
        int pading = config.initialPhotoCount;
        holder.containerLayout.setPadding(pading, pading, pading, pading);
        if (config.initialPhotoCount > 0) {
            Context context = holder.containerLayout.getContext();
            GradientDrawable drawable = getStrokeDrawable(context);
            if (drawable != null) {
                holder.containerLayout.setBackground(drawable);
            }
        } else {
            holder.containerLayout.setBackground(null);
        }

        // The tag is the identity token checked in onPreDraw and postIfCurrent; a later rebind or
        // bindAddButton replaces it and so invalidates this load.
        ImagePreDrawListener preDrawListener = new ImagePreDrawListener(position, holder);
        holder.photoView.setTag(R.id.iv_photo, preDrawListener);
        holder.photoView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);

        // bindAddButton hides this view on the same recycled holder, so it has to be shown again
        // here.
        holder.deleteView.setVisibility(View.VISIBLE);
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                PhotoAdapter adapter = PhotoAdapter.this;
                // position is already the index into photoPaths, with the add-button offset
                // removed by onBindViewHolder, and it is fixed at bind time.
                int i = position;
                adapter.listener.onDeleteClick(i);
            }
        });
    }

    /**
     * 添加图片按钮加载逻辑
     */
    public final void bindAddButton(@NonNull final PhotoViewHolder holder) {
        holder.containerLayout.setPadding(0, 0, 0, 0);
        // Clearing the tag makes a pending ImagePreDrawListener from this holder's earlier photo
        // binding skip its load and discard any result it posts.
        holder.photoView.setTag(R.id.iv_photo, null);
        Context context = holder.containerLayout.getContext();
        holder.containerLayout.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
        // 没有图片时显示默认图标，否则显示添加更多按钮
        if (photoPaths.isEmpty()) {
            holder.photoView.setImageResource(config.photoIconRes);
        } else {
            holder.photoView.setImageResource(config.addPhotoIconRes);
        }

        //设置相册按钮单击监听
        holder.deleteView.setVisibility(View.GONE);
        // Type 0 makes ActionClickListener call listener.onAddClick().
        holder.photoView.setOnClickListener(new ActionClickListener(this, 0));
    }

    @Nullable
    public final Bitmap decodeSampledBitmap(String filePath, int viewWidth, int viewHeight) {
        // A view that has no size yet is decoded at full resolution with no crop.
        if (viewWidth <= 0 || viewHeight <= 0) {
            return BitmapFactory.decodeFile(filePath);
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // 读取图片长宽
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int width = options.outWidth;
        int height = options.outHeight;

        // 计算采样率
        int inSampleSize = 1;
        // Worked example: a 4000x3000 file for a 200x200 view gives scales 20 and 15, so the
        // larger one, 20, is halved to a sample size of 10. Images no larger than the view keep a
        // sample size of 1.
        if (viewWidth < width || viewHeight < height) {
            final double widthScale = width * 1D / viewWidth;
            final double heightScale = height * 1D / viewHeight;

            inSampleSize = (int) Math.max(widthScale, heightScale);
            if (inSampleSize >= 2) {
                // 采样率减半
                inSampleSize /= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        // If the file cannot be decoded, srcBitmap is null and getWidth throws; the load task's
        // catch block then takes the failure path.
        Bitmap srcBitmap = BitmapFactory.decodeFile(filePath, options);
        int dx = 0;
        int dy = 0;
        // 按目标宽高比从中心裁剪
        int srcWidth = srcBitmap.getWidth();
        int srcHeight = srcBitmap.getHeight();
        float dstRatio = (float) viewWidth / viewHeight;
        float srcRatio = (float) srcWidth / srcHeight;
        // Exact float equality, so only an already matching ratio skips the crop.
        if (srcRatio == dstRatio) {
            return srcBitmap;
        }
        int newWidth = srcWidth;
        int newHeight = srcHeight;
        // For instance, a decoded 400x300 bitmap for a square view has srcRatio 1.33 over dstRatio
        // 1. newWidth becomes 300 and dx becomes 50, which keeps the centered 300x300 region.
        if (srcRatio > dstRatio) {
            // 原图更宽，裁掉左右两边
            newWidth = (int) (srcHeight * dstRatio);
            dx = (srcWidth - newWidth) / 2;
        } else {
            // 原图更高，裁掉上下两边
            newHeight = (int) (srcWidth / dstRatio);
            dy = (srcHeight - newHeight) / 2;
        }
        // 切成矩形
        Bitmap bitmap = Bitmap.createBitmap(srcBitmap, dx, dy, newWidth, newHeight);
        return bitmap;
    }


    @Nullable
    public final Drawable toDrawable(Context context, @Nullable Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        RoundedBitmapDrawable ds = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
        ds.setAntiAlias(true);
        // The radius is in pixels, so corners are 4 px at any density.
        ds.setCornerRadius(4f);
        return ds;
    }


    @Nullable
    public final GradientDrawable getStrokeDrawable(Context ctx) {
        int color = ContextCompat.getColor(ctx, R.color.fb_view_photo_stroke);

        if (this.borderDrawable == null) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(color); // 背景填充色
            // Integer division: an initialPhotoCount of 5 gives 5 / 2 + 4 = 6.0, and 6 gives 7.0.
            // The radius is fixed by whichever call first builds the drawable.
            gradientDrawable.setCornerRadius(config.initialPhotoCount / 2 + 4.0F); // 圆角半径，不设置即是矩形
            this.borderDrawable = gradientDrawable;
        }
        return this.borderDrawable;
    }

    /**
     * 绘制前按控件尺寸在后台线程加载图片
     */
    public final class ImagePreDrawListener implements ViewTreeObserver.OnPreDrawListener {

        public final int position;
        public final PhotoViewHolder holder;

        public ImagePreDrawListener(final int position, final PhotoViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public boolean onPreDraw() {
            // Loads only if the list still has this index and this listener is still the view's
            // tag, so a shrunken list or a rebound holder starts no decode.
            if (PhotoAdapter.this.photoPaths.size() > this.position
                    && this.holder.photoView.getTag(R.id.iv_photo) == this) {
                final ImageView imageView = this.holder.photoView;
                final String path = PhotoAdapter.this.photoPaths.get(this.position);
                final FrameLayout container = this.holder.containerLayout;
                FileUtils.getInstance();

                // 开启线程加载图片
                Runnable loadTask = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Runs on a pool thread after layout, so the view's measured size
                            // drives sampling and cropping.
                            Bitmap bitmap = decodeSampledBitmap(path, imageView.getWidth(), imageView.getHeight());
                            if (bitmap != null) {
                                int orientation = new ExifInterface(path).getAttributeInt(
                                        ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                                final int rotationAngle;
                                // Orientations other than the three rotations, including mirrored
                                // ones, are treated as 0 and left unrotated.
                                switch (orientation) {
                                    case ExifInterface.ORIENTATION_ROTATE_180:
                                        rotationAngle = 180;
                                        break;
                                    case ExifInterface.ORIENTATION_ROTATE_270:
                                        rotationAngle = 270;
                                        break;
                                    case ExifInterface.ORIENTATION_ROTATE_90:
                                        rotationAngle = 90;
                                        break;
                                    case ExifInterface.ORIENTATION_NORMAL:
                                    default:
                                        rotationAngle = 0;
                                }
                                if (rotationAngle != 0) {
                                    Matrix matrix = new Matrix();
                                    matrix.postRotate(rotationAngle);
                                    Bitmap rotatedBitmap;
                                    // An out-of-memory rotation falls back to the unrotated bitmap
                                    // rather than failing the whole load.
                                    try {
                                        rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                                                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                                    } catch (OutOfMemoryError e) {
                                        e.printStackTrace();
                                        rotatedBitmap = null;
                                    }
                                    if (rotatedBitmap == null) {
                                        rotatedBitmap = bitmap;
                                    }
                                    // The source is recycled only when a distinct rotated copy was
                                    // produced, since createBitmap may hand back the same
                                    // instance.
                                    if (bitmap != rotatedBitmap) {
                                        bitmap.recycle();
                                        bitmap = rotatedBitmap;
                                    }
                                }
                            }

                            Drawable finalDrawable = toDrawable(imageView.getContext(), bitmap);
                            // Posted through postIfCurrent so the drawable, which may be null, is
                            // applied only if the view still belongs to this binding.
                            postIfCurrent(new MediaUpdateTask(imageView, finalDrawable, 9));
                        } catch (Throwable e) {
                            // Any failure, such as a null crop source or an EXIF read error, takes
                            // this path, again only for the current binding.
                            postIfCurrent(new BackgroundRunnable(PhotoAdapter.this,
                                    imageView, container, 4));
                            e.printStackTrace();
                        }
                    }
                };
                // The shared pool is created on first use with three threads; this check runs on
                // the UI thread inside onPreDraw.
                if (FileUtils.executor == null) {
                    FileUtils.executor = Executors.newFixedThreadPool(3);
                }
                FileUtils.executor.execute(loadTask);
            }
            // Removed after the first pre-draw whether or not a load started, so each binding
            // triggers at most one decode; returning true lets the frame draw.
            this.holder.photoView.getViewTreeObserver().removeOnPreDrawListener(this);
            return true;
        }

        /**
         * The tag check runs on the main thread when the task executes, not when it is posted, so
         * a rebind in between still drops the result.
         */
        private void postIfCurrent(final Runnable task) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (holder.photoView.getTag(R.id.iv_photo) == ImagePreDrawListener.this) {
                        task.run();
                    }
                }
            });
        }
    }

    /**
     * 相册图片适配器的ViewHolder
     */
    public final class PhotoViewHolder extends RecyclerView.ViewHolder {

        public ImageView photoView;
        public ImageView deleteView;
        public FrameLayout containerLayout;

        public PhotoViewHolder(@NonNull final PhotoAdapter doThis, @NonNull final View view) {
            super(view);
            View findViewById = view.findViewById(R.id.iv_photo);
            this.photoView = (ImageView) findViewById;
            View findViewById2 = view.findViewById(R.id.iv_delete);
            this.deleteView = (ImageView) findViewById2;
            View findViewById3 = view.findViewById(R.id.fl_container);
            this.containerLayout = (FrameLayout) findViewById3;
        }
    }

    /**
     * 相册图片适配器的接口
     */
    public interface OnPhotoActionListener {
        void onAddClick();

        /**
         * Receives the index into photoPaths, not the adapter position.
         */
        void onDeleteClick(int position);
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder photoViewHolder, int i) {
        // Example with showAddButton true: position 0 binds the add button and position 3 binds
        // photo 2. With it false, positions map to photos directly.
        if (i == 0 && showAddButton) {
            bindAddButton(photoViewHolder);
        } else if (showAddButton) {
            bindPhoto(photoViewHolder, i - 1);
        } else {
            bindPhoto(photoViewHolder, i);
        }
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fb_item_rcv_photo, viewGroup, false);
        PhotoViewHolder photoViewHolder = new PhotoViewHolder(this, inflate);
        photoViewHolder.deleteView.setImageResource(config.deleteIconRes);
        return photoViewHolder;
    }

    @Override
    public int getItemCount() {
        // An empty list with the add button still yields one item, so the add button shows on its
        // own.
        return showAddButton ? photoPaths.size() + 1 : photoPaths.size();
    }
}
