/*
 * Turns one image file into two screen-sized JPEG backgrounds, one portrait and one landscape,
 * written to the content directory from CacheFiles. generateBackgrounds decodes the source once at
 * a reduced sample size, resizes that bitmap for each orientation and writes each copy through
 * saveJpeg. Later, getBackgroundPath picks one of the two by comparing the current screen height
 * and width, and deleteBackgrounds removes both. All three rely on the same two fixed file names,
 * so renaming one means changing it everywhere.
 */
package app.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;

import app.files.BitmapUtils;
import app.files.CacheFiles;
import app.log.Log2;
import util.ViewUtils;

import java.io.File;
import java.io.FileOutputStream;

public class BackgroundImages {

    /**
     * Writes the bitmap as a JPEG at quality 100, replacing any existing file and creating missing
     * parent directories. Returns false without writing for a null bitmap, a null or empty path, a
     * path with no parent, a parent that cannot be created, or an existing file that cannot be
     * deleted, and also returns false if the write throws.
     */
    public static boolean saveJpeg(Bitmap bitmap, String path) {
        boolean ret = false;
        if (bitmap != null && path != null && !path.isEmpty()) {
            File imgFile = new File(path);
            File parentDir = imgFile.getParentFile();
            if (parentDir != null && (parentDir.exists() || parentDir.mkdirs())) {
                if (imgFile.exists()) {
                    if (!imgFile.delete()) {
                        return false;
                    }
                }
                try {
                    FileOutputStream fos = new FileOutputStream(imgFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    ret = true;
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    @NonNull
    public static String[] generateBackgrounds(Context context, String imagePath) {
        // Returns an empty array, never null, on any failure, so callers get either both paths or
        // none.
        if (imagePath != null && !imagePath.isEmpty()) {
            File imgFile = new File(imagePath);
            if (imgFile.exists() && !imgFile.isDirectory()) {
                final BitmapFactory.Options options = new BitmapFactory.Options();
                // Bounds-only decode fills outWidth and outHeight without allocating pixels, so
                // the sample size can be chosen before the real decode.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePath, options);
                final int screenWidth = ViewUtils.getScreenWidth(context);
                final int screenHeight = ViewUtils.getScreenHeight(context);
                final int maxPixels = Math.max(screenHeight, screenWidth);
                final int minPixels = Math.min(screenHeight, screenWidth);
                final int calculatedInSampleSize1 = BitmapUtils.calculateSampleSize(options.outWidth,
                        options.outHeight, minPixels, maxPixels);
                final int calculatedInSampleSize2 = BitmapUtils.calculateSampleSize(options.outWidth,
                        options.outHeight, maxPixels, minPixels);
                // A sample factor is computed for the portrait target and for the landscape
                // target, and the smaller one is used, because a lower factor decodes a larger
                // bitmap. For example, factors 4 and 2 give inSampleSize 2, so the image is
                // decoded at half width and half height and stays big enough for both resizes.
                options.inSampleSize = Math.min(calculatedInSampleSize1, calculatedInSampleSize2);
                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
                if (bitmap == null) {
                    Log2.logDebug("Can not process with null bitmap");
                    return new String[0];
                }
                String contentDir = CacheFiles.getContentDir(context);

                // Row i gives the width and height for fileNames[i]. On a 1080x2400 screen,
                // portrait is 1080x2400 and landscape is 2400x1080.
                final int[][] targetSizes = {{minPixels, maxPixels}, {maxPixels, minPixels}};
                final String[] fileNames = {"background-portrait.jpeg", "background-landscape.jpeg"};
                final String[] resultPaths = new String[fileNames.length];

                for (int i = 0; i < fileNames.length; i++) {
                    final int width = targetSizes[i][0];
                    final int height = targetSizes[i][1];
                    final String file_name = fileNames[i];
                    final Bitmap resultBitmap = BitmapUtils.resizeBitmap(bitmap, width, height);
                    final String resultImagePath = new File(contentDir, file_name).getAbsolutePath();
                    if (saveJpeg(resultBitmap, resultImagePath)) {
                        resultPaths[i] = resultImagePath;
                    } else {
                        Log2.logDebug("Can not save bitmap to %s", resultImagePath);
                        // The decoded source is freed before the early return; a file already
                        // written in an earlier pass stays on disk.
                        bitmap.recycle();
                        return new String[0];
                    }
                    // resizeBitmap may hand back the source instance itself. Recycling it then
                    // would destroy the bitmap still needed for the next orientation and for the
                    // final recycle.
                    if (!resultBitmap.equals(bitmap)) {
                        resultBitmap.recycle();
                    }
                }
                bitmap.recycle();
                return resultPaths;
            } else {
                Log2.logDebug("Can not process with invalid file: %s", imagePath);
                return new String[0];
            }
        }
        Log2.logDebug("Can not process with null or empty path");
        return new String[0];
    }

    public static String getBackgroundPath(Context context) {
        final String contentDir = CacheFiles.getContentDir(context);
        final File backgroundFile;
        // A square screen counts as portrait, and the path is returned whether or not the file
        // exists.
        if (ViewUtils.getScreenHeight(context) < ViewUtils.getScreenWidth(context)) {
            backgroundFile = new File(contentDir, "background-landscape.jpeg");
        } else {
            backgroundFile = new File(contentDir, "background-portrait.jpeg");
        }
        return backgroundFile.getAbsolutePath();
    }


    /**
     * Each of the two background files is removed only if present; a missing one is skipped.
     */
    public static void deleteBackgrounds(Context context) {
        final String contentDir = CacheFiles.getContentDir(context);
        File file;
        file = new File(contentDir, "background-landscape.jpeg");
        if (file.exists()) {
            file.delete();
        }
        file = new File(contentDir, "background-portrait.jpeg");
        if (file.exists()) {
            file.delete();
        }
    }
}
