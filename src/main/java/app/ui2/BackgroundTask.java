/*
 * Runs one of four actions picked by taskId against a payload whose type that id implies. Id 11
 * calls a supplier, 12 sets up a zoomable subsampling image view on a photo page, and 13 finishes
 * a recycle-folder delete. Any other id treats the payload as a progress listener and calls
 * onFinish. The payload is cast without checks, so a payload of the wrong type for its id throws
 * ClassCastException.
 */
package app.ui2;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.zennolix.fingerprint.protector.master.R;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import functional.Supplier;
import app.helpers.ErrorReporter;
import app.helpers.ToastUtils;
import app.config.Analytics;
import app.privatefolder.AppConstants;
import events.DataChangedEvent;
import model.FileInfo;
import gallery.hidepictures.photovault.lockgallery.p137zl.activities.RecycleFolderActivity;
import listener.ProgressListener;
import oj.c_2;
import photo.ImageEventListener;
import photo.PhotoFragment;
import photo.TileBitmapDecoderFactory;
import photo.TileRegionDecoderFactory;
import prefs.Prefs;
import settings.SettingsStore;

/**
 * Runs one of several actions, chosen by {@code taskId}, on the given payload.
 */
public final class BackgroundTask implements Runnable
{

	/**
	 * Selects the action to run.
	 */
	public final int taskId;

	/**
	 * The object the action works on.
	 */
	public final Object payload;

	/**
	 * Instantiates a new Background Task.
	 *
	 * @param component the object the action works on
	 * @param kind      the action to run
	 */
	public BackgroundTask(Object component, int kind)
	{
		this.taskId = kind;
		this.payload = component;
	}

	@Override
	public final void run()
	{
		switch (this.taskId)
		{
			case 11:
			{
				// A null supplier is skipped, and the value it returns is discarded.
				Supplier supplier = (Supplier) this.payload;
				if (supplier != null)
				{
					supplier.get();
				}
				break;
			}

			case 12:
			{
				PhotoFragment photoFragment = (PhotoFragment) this.payload;
				// Zoom is added only when the fragment is ready, the zoom setting is on, its file
				// info is ready and zoomAdded is still false.
				if (photoFragment.ready)
				{
					Context context = photoFragment.getHostContext();
					if (context != null && Prefs.getSettings(context).isZoomEnabled())
					{
						FileInfo info = photoFragment.fileInfo;
						if (info != null && info.isReady() && !photoFragment.zoomAdded)
						{
							ErrorReporter.log(new StringBuilder().append("PhotoFragment").append(" addZoomableView").toString());
							int orientation = photoFragment.calculateOrientation(photoFragment.position);
							// Set before the view is configured, so running this task again leaves
							// the view alone.
							photoFragment.zoomAdded = true;
							SettingsStore settings = Prefs.getSettings(photoFragment.requireContext());
							boolean largeHeap = settings.isLargeHeap();
							int dpi;
							// On a large heap the dpi is -1 and tile size is uncapped; otherwise
							// the minimum tile dpi follows the screen density.
							if (largeHeap)
							{
								dpi = -1;
							}
							else
							{
								// Minimum tile DPI chosen from the screen density
								DisplayMetrics metrics = photoFragment.getResources().getDisplayMetrics();
								// Averages the two densities: xdpi 420 and ydpi 400 give 410,
								// which is above 400 and picks 280.
								float avgDpi = (metrics.xdpi + metrics.ydpi) / 2.0F;

								String currentDevice = (Build.BRAND + " " + Build.MODEL).toLowerCase();

								// Devices whose lowercase "brand model" string is in
								// excludedModels get a fixed 240, whatever their density.
								if (photoFragment.excludedModels.contains(currentDevice))
								{
									dpi = 240;
								}
								else if (avgDpi > 400.0F)
								{
									dpi = 280;
								}
								else if (avgDpi > 300.0F)
								{
									dpi = 220;
								}
								else
								{
									dpi = 160;
								}
							}
							TileBitmapDecoderFactory bitmapDecoderFactory = new TileBitmapDecoderFactory(orientation, photoFragment);
							TileRegionDecoderFactory regionDecoderFactory = new TileRegionDecoderFactory(largeHeap, photoFragment, dpi);
							// Java's % keeps the sign, so a negative sum needs the fix below:
							// rotation -90 with orientation 0 gives -90, which becomes 270.
							int orientation2 = (photoFragment.rotation + orientation) % 360;
							if (orientation2 < 0)
							{
								orientation2 += 360;
							}
							ViewGroup viewGroup = photoFragment.rootView;
							SubsamplingScaleImageView subsamplingScaleImageView = (SubsamplingScaleImageView) viewGroup.findViewById(R.id.subsampling_view);
							// Large heap removes the tile size cap; otherwise tiles are limited to
							// 4096 pixels.
							subsamplingScaleImageView.setMaxTileSize(largeHeap ? Integer.MAX_VALUE : 4096);
							subsamplingScaleImageView.setMinimumTileDpi(dpi);
							// Color 0 gives a fully transparent background.
							subsamplingScaleImageView.setBackground(new ColorDrawable(0));
							subsamplingScaleImageView.setBitmapDecoderFactory(bitmapDecoderFactory);
							subsamplingScaleImageView.setRegionDecoderFactory(regionDecoderFactory);
							subsamplingScaleImageView.setMaxScale(10.0F);
							subsamplingScaleImageView.setVisibility(0);
							// Gesture rotation stays off whenever the fragment disables rotation;
							// otherwise the stored setting decides and defaults to on.
							subsamplingScaleImageView.setRotationEnabled(photoFragment.rotationDisabled ? false : settings.getBool("allow_rotating_with_gestures", true));
							subsamplingScaleImageView.setOneToOneZoomEnabled(settings.getBool("allow_one_to_one_zoom", false));
							subsamplingScaleImageView.setOrientation(orientation2);
							subsamplingScaleImageView.setImage(photoFragment.getImageSource());
							// The listener gets the file orientation alone, without the fragment's
							// rotation.
							subsamplingScaleImageView.setOnImageEventListener(new ImageEventListener(subsamplingScaleImageView, photoFragment, orientation));
						}
					}
				}
				break;
			}

			case 13:
			{
				RecycleFolderActivity recycleActivity = (RecycleFolderActivity) this.payload;
				// The deleted items are removed and the progress is dismissed before the
				// data-changed event is posted and the success toast is shown.
				recycleActivity.removeDeletedItems();
				recycleActivity.dismissProgress();
				c_2.c().l(new DataChangedEvent());
				ToastUtils.showToastText(recycleActivity, recycleActivity.getResources().getString(R.string.delete_successfully), false, false);
				Analytics.logSelectContent(recycleActivity, "recycle_file_deall_ok", "");
				break;
			}

			// Every id other than 11, 12 and 13 lands here.
			default:
			{
				int flag = AppConstants.FLAG;
				((ProgressListener) this.payload).onFinish();
				break;
			}
		}
	}
}
