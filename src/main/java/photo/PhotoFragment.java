package photo;

import android.content.Context;
import android.media.ExifInterface;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.davemorrissey.labs.subscaleview.ImageSource;

import java.util.HashSet;
import java.util.Set;

import gallery.hidepictures.photovault.lockgallery.p136ss.activities.ViewPagerActivity;
import model.FileInfo;

/**
 * One photo page of the media viewer. Once the page is ready, a zoomable view that loads the photo
 * in tiles is added over it (see BackgroundTask kind 12).
 */
public class PhotoFragment extends Fragment {
    /** The photo shown by this page. */
    public FileInfo fileInfo;
    /** This page's index in the viewer. */
    public int position;
    /** The page's view is laid out and may get its zoomable view. */
    public boolean ready;
    /** The zoomable view has been added; it is added once. */
    public boolean zoomAdded;
    /** Degrees the user turned the photo by. */
    public int rotation;
    /** Rotating with two fingers is off for this page. */
    public boolean rotationDisabled;
    /** The page's view. */
    public ViewGroup rootView;
    /** Devices ("brand model", lower case) whose tiles are decoded at a fixed 240 dpi. */
    public final Set<String> excludedModels = new HashSet<>();

    /** The activity the page is shown in, or null while it is detached. */
    public Context getHostContext() {
        return getActivity();
    }

    /**
     * How far the photo at this page's position must be turned to stand upright, in degrees, as
     * its EXIF data says; 0 when it says nothing.
     */
    public int calculateOrientation(int position) {
        if (fileInfo == null || fileInfo.path == null) {
            return 0;
        }
        try {
            int orientation = new ExifInterface(fileInfo.path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    public ImageSource getImageSource() {
        return ImageSource.uri(fileInfo.path);
    }

    /** A tap on the photo hides the viewer's bars, leaving the photo alone on screen. */
    public void onGifViewClick() {
        FragmentActivity activity = getActivity();
        if (activity instanceof ViewPagerActivity) {
            ((ViewPagerActivity) activity).hideControls();
        }
    }
}
