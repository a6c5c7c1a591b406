/*
 * Implements a feedback form in which the user selects reasons, types a message, can give a star
 * rating, attaches photos from the gallery or camera, and then submits. The view is not set up
 * until feedbackConfig is assigned: its setter styles the views, builds the reason and photo
 * adapters and attaches the submit click. The photoPaths list is passed to PhotoAdapter. Adding,
 * deleting and restoring photos each change that list, call updateSubmitState and then refresh the
 * adapter. Picked images are copied into the cache directory by addPhotoFromUri, and instance
 * state saves both the photo paths and each reason's selected flag.
 */
package sylera.appcompat.app

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.Parcelable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zennolix.fingerprint.protector.master.R
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.talvelor.feedback.view.RateLayout

import app.ui3.PhotoAdapter
import app.ui3.ReasonAdapter
import listener.FeedbackListener
import app.callback2.ConfirmCallback
import feedback.FeedbackConfig
import feedback.SavedState
import feedback2.FeedbackCallbackImpl
import app.feedback.FeedbackRateListener
import util.FileUtils

import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.Arrays

class FeedbackView : FrameLayout, PhotoAdapter.OnPhotoActionListener {
    /**
     * Paths of the attached images in display order; the index passed to onDeleteClick refers to
     * this list.
     */
    private val photoPaths: ArrayList<String>
    lateinit var titleIV: ImageView
    lateinit var rateLayout: RateLayout
    lateinit var submitTV: TextView
    lateinit var inputET: EditText
    private lateinit var reasonRV: RecyclerView
    private lateinit var photoRV: RecyclerView
    private var reasonAdapter: ReasonAdapter? = null
    private var photoAdapter: PhotoAdapter? = null
    var feedbackCallback: FeedbackListener? = null
    /**
     * Scratch list refilled by getPhotoListSafely, so callers get a snapshot of photoPaths rather
     * than the live list.
     */
    private val photoListCopy: ArrayList<String>
    @JvmField var cameraUri: Uri? = null
    lateinit var warningTV: TextView
    lateinit var titleTV: TextView

    /**
     * The initializer stores a default without running the setter, so until a config is assigned
     * the adapters stay null and the submit button has no click listener.
     */
    var feedbackConfig: FeedbackConfig = FeedbackConfig(FeedbackConfig.Builder(), null)
        set(config) {
            // Stored first because the rest of the setter, and updateSubmitState, read
            // feedbackConfig rather than config.
            field = config
            findViewById<ViewGroup>(R.id.view_content).setBackgroundColor(ContextCompat.getColor(context, config.backgroundColor))
            // Hidden first and shown again only when reasonSelectedFlag is set, so a new config
            // without the flag also hides a rating bar that an earlier config showed.
            rateLayout.visibility = GONE
            titleIV.setImageResource(config.serviceIconRes)
            titleTV.text = context.getString(config.problemTextRes)
            titleTV.setTextColor(ContextCompat.getColor(context, config.titleColor))
            config.bodyTypeface?.let {
                titleTV.typeface = it
            }
            if (feedbackConfig.reasonSelectedFlag) {
                titleIV.visibility = GONE
                if (Build.VERSION.SDK_INT >= 29) {
                    inputET.setTextCursorDrawable(R.drawable.cursor_store)
                }
                rateLayout.visibility = VISIBLE
                rateLayout.setClickListener(FeedbackRateListener(this))
            }
            warningTV.text = context.getString(config.chooseToSubmitText)
            // With no contact email, the hint asks for at least 6 characters, which is the same
            // minimum that updateSubmitState enforces.
            if (!TextUtils.isEmpty(config.contactEmail)) {
                inputET.hint = config.contactEmail
            } else inputET.hint = context.getString(R.string.fb_please_tell_more, "6")
            findViewById<View>(R.id.view_input).setBackgroundColor(ContextCompat.getColor(context, R.color.fb_view_et_bg))
            // cornerRadii takes x,y pairs for top-left, top-right, bottom-right and bottom-left,
            // so only the two top corners get the dp_16 radius.
            inputET.background = GradientDrawable().also {
                it.shape = GradientDrawable.RECTANGLE
                it.setColor(ContextCompat.getColor(context, R.color.fb_view_et_bg))
                val radius = context.resources.getDimension(R.dimen.dp_16)
                it.cornerRadii = floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
            }
            inputET.setTextColor(ContextCompat.getColor(context, R.color.fb_view_et_text))
            inputET.setHintTextColor(ContextCompat.getColor(context, R.color.fb_view_et_hint))
            feedbackConfig.titleTypeface?.let {
                inputET.typeface = it
            }
            submitTV.text = context.getString(config.submitTextRes)
            submitTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(config.submitTextSizeRes))
            submitTV.setBackgroundResource(config.submitBackgroundRes)
            submitTV.isAllCaps = feedbackConfig.enabled
            // Submitting needs at least one selected reason; without one the warning is shown, and
            // the reason listener hides it again on the next selection change.
            submitTV.setOnClickListener {
                val reasons = reasonAdapter ?: return@setOnClickListener
                if (reasons.getSelectedReasons().isNotEmpty()) {
                    val callback = feedbackCallback ?: return@setOnClickListener
                    val trim: String? = inputET.text?.toString()
                    // -1 means no rating whenever the rating bar is hidden.
                    val starValue = if (rateLayout.visibility == VISIBLE) rateLayout.starValue else -1
                    (callback as FeedbackCallbackImpl).sendFeedback(trim,
                            reasonAdapter?.getSelectedReasons(),
                            getPhotoListSafely(), starValue)
                    return@setOnClickListener
                }
                warningTV.visibility = VISIBLE
            }
            config.buttonTypeface?.let {
                submitTV.typeface = it
            }
            val flexboxLayoutManager = FlexboxLayoutManager(context)
            flexboxLayoutManager.b3(0)
            reasonRV.layoutManager = flexboxLayoutManager
            // With no reason types, no new adapter is built and the reason list is hidden.
            if (config.reasonTypes.size < 1) {
                reasonRV.visibility = GONE
            } else {
                reasonAdapter = ReasonAdapter(config.reasonTypes, config, object : ReasonAdapter.OnReasonChangeListener {
                    override fun onReasonChanged() {
                        warningTV.visibility = GONE
                    }
                })
            }
            reasonRV.adapter = reasonAdapter
            photoRV.visibility = if (config.maxPhotos != -1) VISIBLE else GONE
            photoRV.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

            // Every config gets a new PhotoAdapter over the same photoPaths, so photos already
            // attached stay after a config change.
            photoAdapter = PhotoAdapter(photoPaths, config, this@FeedbackView)

            photoRV.adapter = photoAdapter
            // Applies the new photo limit and the submit state at once, instead of waiting for the
            // first edit.
            updateSubmitState()
        }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        photoPaths = ArrayList()
        photoListCopy = ArrayList()
        inflate(context, R.layout.fb_view_feedback, this)
        rateLayout = findViewById(R.id.rate_layout)
        titleIV = findViewById(R.id.iv_title)
        submitTV = findViewById(R.id.tv_submit)
        inputET = findViewById(R.id.et_input)
        reasonRV = findViewById(R.id.rv_reason)
        photoRV = findViewById(R.id.rv_photo)
        warningTV = findViewById(R.id.tv_warning)
        titleTV = findViewById(R.id.tv_title)
        // Every edit re-checks whether submit may be enabled.
        inputET.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
                updateSubmitState()
            }

            override fun afterTextChanged(editable: Editable?) {}
        })
    }

    /**
     * Each call clears and refills the same photoListCopy object, so a list returned earlier
     * changes on the next call.
     */
    private fun getPhotoListSafely(): MutableList<String> {
        photoListCopy.clear()
        photoListCopy.addAll(photoPaths)
        return photoListCopy
    }

    override fun onAddClick() {
        // The dialog and the later startActivityForResult calls need an Activity; in any other
        // context the add click does nothing.
        val context = context as? Activity ?: return
        val photoChooser = PhotoChooser(context)
        val bottomSheetDialog: BottomSheetDialog

        try {
            bottomSheetDialog = BottomSheetDialog(context, 2131886673)
            val inflate = LayoutInflater.from(context).inflate(R.layout.fb_dialog_choose_photo, null)
            bottomSheetDialog.setContentView(inflate)
            (inflate.parent as View).setBackgroundResource(android.R.color.transparent)
            // The capture option goes through PhotoChooser.onCancel, which checks the camera
            // permission first; the gallery option goes through onConfirm.
            inflate.findViewById<View>(R.id.tv_capture).setOnClickListener {
                photoChooser.onCancel()
                bottomSheetDialog.dismiss()
            }
            inflate.findViewById<View>(R.id.tv_gallery).setOnClickListener {
                photoChooser.onConfirm()
                bottomSheetDialog.dismiss()
            }
            inflate.findViewById<View>(R.id.tv_cancel).setOnClickListener { bottomSheetDialog.dismiss() }
            bottomSheetDialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun openGallery(activity: Activity) {
        try {
            // Result code 1002 keeps gallery picks apart from camera captures, which use 1001.
            val intent = Intent("android.intent.action.GET_CONTENT")
            intent.type = "image/*"
            ActivityCompat.startActivityForResult(activity, intent, 1002, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun openCamera(activity: Activity) {
        try {
            val intent = Intent("android.media.action.IMAGE_CAPTURE")
            // If no app handles the capture intent, no temp file or URI is created.
            if (intent.resolveActivity(activity.packageManager) == null) return
            // The capture target lives in the app's private filesDir and is handed to the camera
            // app as a FileProvider URI, because that app cannot write to the directory directly.
            val tempFile = File.createTempFile("IMG", ".jpg", activity.filesDir)
            val authority = authority
            cameraUri = if (authority == null) null else FileProvider.getUriForFile(activity, authority, tempFile)
            cameraUri?.let { uri ->
                intent.putExtra("output", uri)
                intent.addFlags(2)
                try {
                    activity.startActivityForResult(intent, 1001)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            tempFile.deleteOnExit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun addPhotoFromUri(uri: Uri) {
        val context = context
        var inputStream: InputStream? = null
        var file: File? = null
        try {
            // The cache file's extension is taken from the URI's MIME type.
            val extensionFromMimeType = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.contentResolver.getType(uri))
            inputStream = context.applicationContext.contentResolver.openInputStream(uri)
            // A new name each time, so that two photos added in the same millisecond keep two files.
            val cacheFile = File.createTempFile(System.currentTimeMillis().toString(), "." + extensionFromMimeType, context.applicationContext.cacheDir)
            file = cacheFile
            val absolutePath = cacheFile.absolutePath
            // A blank path passes null to the copy instead of a File.
            FileUtils.copyStreamToFile(if (absolutePath.isNullOrBlank()) null else File(absolutePath), inputStream)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                inputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        // file is still null only when the failure happened before the temp file existed, and in
        // that case FileUtils resolves a file for the URI directly. A copy failure after the temp
        // file was created skips this fallback.
        if (file == null) {
            file = try {
                FileUtils.getFileFromUri(context, uri)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
        // Nothing is added when neither route yields a path.
        file?.path?.let {
            photoPaths.add(it)
            updateSubmitState()
            feedbackConfig.run {
                photoRV.adapter?.notifyDataSetChanged()
            }
        }
    }

    fun updateSubmitState() {
        // A limit of -1 turns photos off, 0 allows any number of them
        when {
            feedbackConfig.maxPhotos == -1 -> photoAdapter?.showAddButton = false
            feedbackConfig.maxPhotos == 0 -> photoAdapter?.showAddButton = true
            else -> photoAdapter?.showAddButton = photoPaths.size < feedbackConfig.maxPhotos
        }
        // Without a callback, the add button is still updated but the submit button keeps its
        // current state.
        if (feedbackCallback == null) return
        feedbackConfig.run {
            val selectedReasons =
                    reasonAdapter?.getSelectedReasons()
            val trim: CharSequence? = inputET.text?.toString()
            val starValue = if (rateLayout.visibility == VISIBLE) rateLayout.starValue else -1

            // Any photo enables submit on its own; otherwise the text must reach 6 characters
            // after trimming. For example, "  hello " trims to 5 and stays disabled, while
            // "hello!" enables it. Disabling dims the button to the config's dimAlpha but leaves
            // its visibility unchanged.
            if (getPhotoListSafely().isNotEmpty() || !TextUtils.isEmpty(trim) && (trim?.trim()?.length ?: 0) >= 6) {
                submitTV.visibility = VISIBLE
                submitTV.isEnabled = true
                submitTV.alpha = 1f
            } else {
                submitTV.isEnabled = false
                submitTV.alpha = dimAlpha
            }
        }
    }

    override fun onDeleteClick(i: Int) {
        // An out-of-range index removes nothing, but the button state and list are still
        // refreshed.
        if (i < photoPaths.size) {
            photoPaths.removeAt(i)
        }
        updateSubmitState()
        feedbackConfig.run {
            photoRV.adapter?.notifyDataSetChanged()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onRestoreInstanceState(state: Parcelable?) {
        // A state that is not a SavedState goes straight to the superclass; a SavedState is
        // unpacked, and only its extraParcelable is passed up.
        super.onRestoreInstanceState(if (state !is SavedState) {
            state
        } else {
            val savedState = state
            // savedState.reasons holds the photo paths written by onSaveInstanceState, and they
            // are appended to any paths already present rather than replacing them.
            photoPaths.addAll(savedState.reasons)
            photoAdapter?.notifyDataSetChanged()
            // Flags are matched to reason types by position, so they are applied only when the
            // current config has the same number of reason types.
            if (feedbackConfig.reasonTypes.size == savedState.flags.size) {
                val reasons = feedbackConfig.reasonTypes
                for ((i, reasonType) in reasons.withIndex()) {
                    reasonType.selected = savedState.flags[i]
                }
            }
            savedState.extraParcelable
        })
    }

    override fun onSaveInstanceState(): Parcelable? {
        // Reason selections are saved as a BooleanArray in reasonTypes order, which matches the
        // positional restore in onRestoreInstanceState.
        val arrayList = ArrayList<Boolean>()
        for (reasonType in feedbackConfig.reasonTypes) {
            arrayList.add(reasonType.selected)
        }
        val zArr = BooleanArray(arrayList.size)
        arrayList.forEachIndexed { index, bool ->
            zArr[index] = bool
        }
        return SavedState(photoPaths, zArr, super.onSaveInstanceState())
    }

    /**
     * FileProvider.getUriForFile looks up the provider by this authority, so openCamera gets a URI
     * only from a provider registered under it.
     */
    private val authority: String
        get() = context.packageName + ".provider"

    companion object {
        /**
         * The submit button's click for the given config: with a reason selected the feedback goes
         * to the callback, else only the warning is shown.
         */
        @JvmStatic
        fun onSubmitClicked(view: FeedbackView, config: FeedbackConfig, v: View) {
            // Same checks and star-rating fallback as the click listener that the feedbackConfig
            // setter attaches.
            val reasons = view.reasonAdapter ?: return
            if (reasons.getSelectedReasons().isNotEmpty()) {
                val callback = view.feedbackCallback ?: return
                val starValue = if (view.rateLayout.visibility == VISIBLE) view.rateLayout.starValue else -1
                (callback as FeedbackCallbackImpl).sendFeedback(view.inputET.text?.toString(),
                        reasons.getSelectedReasons(), view.getPhotoListSafely(), starValue)
                return
            }
            view.warningTV.visibility = VISIBLE
        }
    }

    /**
     * Links the bottom sheet's buttons to the view: onConfirm opens the gallery and onCancel opens
     * the camera.
     */
    private inner class PhotoChooser(var activity: Activity) : ConfirmCallback {
        override fun onConfirm() {
            openGallery(activity)
        }

        override fun onCancel() {
            try {
                // Reads the permissions this app declares in its manifest.
                val packageInfo = context.packageManager.getPackageInfo(context.packageName, 4096)
                val strArr = packageInfo?.requestedPermissions
                if (strArr != null && strArr.isNotEmpty()) {
                    // When CAMERA is declared but not held, Android refuses the capture intent, so
                    // the permission is requested instead and the camera does not open. An app
                    // that does not declare CAMERA at all launches the camera directly.
                    if (Arrays.asList(*strArr).contains("android.permission.CAMERA")) {
                        if (ContextCompat.checkSelfPermission(context, "android.permission.CAMERA") == 0) {
                            this@FeedbackView.openCamera(activity)
                        } else {
                            activity?.let {
                                ActivityCompat.requestPermissions(it, arrayOf("android.permission.CAMERA"), 1001)
                            }
                        }
                    } else {
                        this@FeedbackView.openCamera(activity)
                    }
                } else {
                    this@FeedbackView.openCamera(activity)
                }
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
        }
    }
}
