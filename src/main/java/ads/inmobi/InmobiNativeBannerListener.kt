/*
 * Handles InMobi native ad events for a native banner. Most callbacks only log, while click,
 * impression, load failure and load success are also passed to config.adListener. On load success
 * it inflates config.layoutId and fills in the title, description, call-to-action text and an icon
 * fetched through ImageLoader. It then places that container inside config.rootLayoutId and hands
 * the root view to the listener. Each forward uses a safe call on adListener, so when no listener
 * is set the events are dropped after logging.
 */
package ads.inmobi

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.zennolix.fingerprint.protector.master.R
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiNative
import com.inmobi.ads.listeners.NativeAdEventListener

import ads.core.AdError
import ads.core.AdInfo
import imaging.ImageLoader
import app.util.AppUtils

class InmobiNativeBannerListener(val context: Context, val config: InmobiNativeBanner, val activity: Activity) :
    NativeAdEventListener() {
    override fun onAdClicked(ad: InMobiNative) {
        AppUtils.getInstance().logMessage(context, "InmobiNativeBanner:onAdClicked")
        // The AdInfo built here matches the one sent from onAdLoadSucceeded, with a null fourth
        // argument.
        config.adListener?.onAdClicked(
            context,
            AdInfo("IM", "NB", config.adUnitId, null)
        )
    }

    override fun onAdFetchSuccessful(ad: InMobiNative, info: AdMetaInfo) {
        AppUtils.getInstance().logMessage(context, "InmobiNativeBanner:onAdFetchSuccessful")
    }

    override fun onAdFullScreenDismissed(ad: InMobiNative) {
        AppUtils.getInstance().logMessage(context, "InmobiNativeBanner:onAdFullScreenDismissed")
    }

    override fun onAdFullScreenDisplayed(ad: InMobiNative) {
        AppUtils.getInstance().logMessage(context, "InmobiNativeBanner:onAdFullScreenDisplayed")
    }

    override fun onAdFullScreenWillDisplay(ad: InMobiNative) {
        AppUtils.getInstance().logMessage(context, "InmobiNativeBanner:onAdFullScreenWillDisplay")
    }

    override fun onAdImpressed(ad: InMobiNative) {
        AppUtils.getInstance().logMessage(context, "InmobiNativeBanner:onAdImpressed")
        config.adListener?.onAdImpression(context)
    }

    override fun onAdLoadFailed(ad: InMobiNative, status: InMobiAdRequestStatus) {
        // The listener is told before the log line is written, and both carry InMobi's status code
        // and message.
        config.adListener?.onError(
            context,
            AdError("InmobiNativeBanner:onAdLoadFailed, errorCode: ${status.statusCode} # ${status.message}")
        )
        AppUtils.getInstance().logMessage(
            context,
            "InmobiNativeBanner:onAdLoadFailed, errorCode: ${status.statusCode} # ${status.message}"
        )
    }

    override fun onAdLoadSucceeded(ad: InMobiNative, info: AdMetaInfo) {
        AppUtils.getInstance().logMessage(context, "InmobiNativeBanner:onAdLoadSucceeded")
        // The ad container is inflated with the application context, while the outer root layout
        // below is inflated with the activity.
        val applicationContext = activity.applicationContext
        var view: View? = null
        // Any Throwable while binding is caught, such as a view ID missing from config.layoutId,
        // which fails on the .text assignment.
        try {
            // Layout Container for Ad Views
            val container: ViewGroup = LayoutInflater.from(applicationContext)
                .inflate(config.layoutId, null) as ViewGroup

            // Bind Views
            val actionButton = container.findViewById<Button>(R.id.ad_action_button)
            container.findViewById<TextView>(R.id.ad_title_textview).text = ad.adTitle
            container.findViewById<TextView>(R.id.ad_describe_textview)
                .text = ad.adDescription
            actionButton.text = ad.adCtaText

            // Load the ad icon
            val adIcon = ad.adIconUrl
            val adIconView: ImageView = container.findViewById(R.id.ad_icon_imageview)

            // The icon loads through a BannerImageCallback that holds adIconView, so the image is
            // applied to that view later rather than set here.
            ImageLoader.load(activity, adIcon, BannerImageCallback(
                config,
                adIconView
            ), true)
            // The whole container gets the click handler, and the action button is made
            // non-clickable so taps on it reach the container's listener.
            container.setOnClickListener(ViewClickListener(ad, 0))
            actionButton.isClickable = false

            // The root layout must contain a LinearLayout with id
            // ad_native_banner_root_linearLayout; otherwise the cast or lookup throws into the
            // catch below.
            view = LayoutInflater.from(activity).inflate(config.rootLayoutId, null)
            (view.findViewById<View>(R.id.ad_native_banner_root_linearLayout) as LinearLayout).addView(
                container
            )
        } catch (t: Throwable) {
            AppUtils.getInstance().logException(applicationContext, t)
            config.adListener?.onError(applicationContext,
                AdError("InmobiNativeBanner:loadAd exception ${t}}")
            )
            view = null
        }
        // After a caught exception, view is null, so the listener receives this second onError in
        // addition to the one sent from the catch block.
        if (view != null) {
            config.adListener?.onAdLoaded(
                activity,
                view,
                AdInfo("IM", "NB", config.adUnitId, null)
            )
        } else {
            config.adListener?.onError(
                context,
                AdError("InmobiNativeBanner:onAdLoadFailed view == null")
            )
        }
    }

    override fun onAdStatusChanged(nativeAd: InMobiNative) {
        AppUtils.getInstance().logMessage(context, "InmobiNativeBanner:onAdStatusChanged")
    }

    override fun onUserWillLeaveApplication(ad: InMobiNative) {
        AppUtils.getInstance().logMessage(context, "InmobiNativeBanner:onUserWillLeaveApplication")
    }

}
