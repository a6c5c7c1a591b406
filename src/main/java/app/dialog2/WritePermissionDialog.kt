/*
 * Builds and shows a themed storage-permission dialog during construction. The init block inflates
 * one of two layouts depending on otg and loads the matching illustrations with Glide. It then
 * wires an OK button that dismisses the dialog and runs storageAccessCallback, and a cancel path
 * that reports false to StorageAccessActivity.pendingCallback and clears it. Theming, the custom
 * title and display happen only while the activity is alive, but the dialog property is set either
 * way.
 */
package app.dialog2

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.result.Unit
import app.storage.StorageAccessActivity
import app.util.AppUtils
import com.zennolix.fingerprint.protector.master.R
import functional.Supplier
import gallery.hidepictures.photovault.lockgallery.lib.mm.views.MyTextView
import util.ColorUtils as AssetReader
import image.LoadOptions

class WritePermissionDialog(
    activity: Activity,
	otg: Boolean,
    val storageAccessCallback: Supplier<Unit>)
{
    /**
     * Assigned at the end of init and read by the OK handler, so it is set before any click can
     * run.
     */
    var dialog: AlertDialog

    init {
	    val view: View = activity.layoutInflater.inflate(
		    if (otg) R.layout.dialog_write_permission_otg
		    else R.layout.dialog_write_permission,
		    null
	    )
	    val requestManager = com.bumptech.glide.Glide.with(activity)
        val options = LoadOptions()
        LoadOptions.defaults()
		if (otg)
		{
			requestManager.load(R.drawable.img_write_storage_otg).apply(options).into(view.findViewById<ImageView>(R.id.write_permissions_dialog_otg_image))
		}
		else
		{
			requestManager.load(R.drawable.img_write_storage).apply(options).into(view.findViewById<ImageView>(R.id.write_permissions_dialog_image))
			requestManager.load(R.drawable.img_write_storage_sd).apply(options).into(view.findViewById<ImageView>(R.id.write_permissions_dialog_image_sd))
		}

        val builder = AlertDialog.Builder(activity)
        builder.setPositiveButton(
		    R.string.action_ok
	    ) { di: DialogInterface?, i: Int -> dialog.dismiss(); storageAccessCallback.get() }
        builder.setOnCancelListener(
		    DialogInterface.OnCancelListener
		    { d: DialogInterface? ->
			    StorageAccessActivity.pendingCallback?.invoke(false);
			    StorageAccessActivity.pendingCallback = null
		    }
	    )

	    val dialog = builder.create()
	    // On a finishing or destroyed activity the dialog is still created and stored, but it is
	    // never themed or shown.
	    if (!activity.isDestroyed && !activity.isFinishing) {
		    when (view) {
			    is ViewGroup    -> AppUtils.applyThemeColors(activity, view, 0, 0)
			    is MyTextView   -> view.apply {
				    setTextColor(AppUtils.getPreferences(activity).textColor)
				    setLinkTextColor(if (AppUtils.isDefaultColorScheme(activity))
					    0xFFFFFFFF.toInt()
				    else AppUtils.getPreferences(activity).primaryColor)
				    AppUtils.getPreferences(activity).backgroundColor
			    }
		    }

		    val titleLayout: TextView = activity.layoutInflater.inflate(R.layout.dialog_title, null) as TextView
		    val titleText = titleLayout.findViewById<MyTextView>(R.id.dialog_title_textview)
		    titleText.setText(R.string.confirm_storage_access_title)
		    titleText.setTextColor(AppUtils.getPreferences(activity).textColor)

		    dialog.setView(view)
		    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
		    dialog.setCustomTitle(titleLayout)
		    dialog.setCanceledOnTouchOutside(true)
		    // Button recoloring has to come after show(), because AlertDialog creates its buttons
		    // only when it is shown.
		    dialog.show()

		    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(AppUtils.getPreferences(activity).textColor)
		    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(AppUtils.getPreferences(activity).textColor)
		    dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(AppUtils.getPreferences(activity).textColor)

		    val resources = activity.resources
		    val bgColor = AppUtils.getPreferences(activity).backgroundColor
		    val bgDrawable    = resources.getDrawable(R.drawable.dialog_bg).also {
			    // mutate() gives this drawable its own state, so the tint and alpha do not leak
			    // into other uses of dialog_bg.
			    AssetReader.tintDrawable(it.mutate(), bgColor)
			    it.mutate().alpha = 0xFF
		    }

		    dialog.window?.setBackgroundDrawable(bgDrawable)
	    }

	    this.dialog = dialog
	}

}
