/*
 * Decides whether the splash full-screen ad may be shown, and records the show time in the shared
 * lastShowFullAdTime that ModifyLockFullAd also reads. canShow requires ads to be enabled, the
 * remote splash flag to be on, a non-premium user, overlay permission and a completed
 * isApplyMoreDone step, then applies a time throttle.
 */
package app.ads;

import android.content.Context;

import app.config.AppConfig;
import app.config.AppLogger;
import app.config.ConfigReader;
import app.config.UserInfo;
import app.util.AppUtils;
import permission.PermissionState;

public class SplashFullAd extends BaseFullAds {

    public static SplashFullAd instance ;
    public static SplashFullAd getInstance(){
        synchronized (SplashFullAd.class){
            synchronized (SplashFullAd.class){
                if(instance==null){
                    instance = new SplashFullAd();
                }
                return instance ;
            }
        }
    }



    @Override
    public boolean canShow(Context context) {
        if (!ConfigReader.isAdEnabled(context)){
            return false;
        }
        if (!ConfigReader.getRemoteBoolean(context,"is_enable_splash_ad",true)){
            return false ;
        }
        if (UserInfo.getInstance(context).isPremium()) {
            AppLogger.logAd("AdLog","SplashFullAd, vip, return");
            return false;
        }
        PermissionState permissionState = PermissionState.getInstance();
        // Overlay permission is checked once and kept in PermissionState; null means it has not
        // been checked yet.
        if(permissionState.overlayAllowed==null) {
            permissionState.checkOverlayPermission(context);
        }
        if(   !permissionState.overlayAllowed
                || !PermissionState.getInstance().isApplyMoreDone(context)){
            return false ;
        }
        // The default is 12 hours (43200000 ms), and debug mode forces 1 minute. Example: a last
        // show 11 hours ago gives 39600000, which is not above the interval, so the result is
        // false.
        int interval = ConfigReader.getInt(context, "splash_ad_request_interval", 12 * 60 * 60 * 1000);
        if(AppConfig.getInstance(context).debugMode){
            interval = 1 * 60 * 1000 ;
        }

        long lastShowFullAdTime = UserInfo.getInstance(context).lastShowFullAdTime;
        // A future timestamp is reset to 0 and saved, so a clock change cannot hold the ad back
        // until the clock catches up.
        if(lastShowFullAdTime > System.currentTimeMillis()){
            lastShowFullAdTime = 0 ;
            UserInfo.getInstance(context).lastShowFullAdTime = 0;
            UserInfo.getInstance(context).save(context);
        }
        AppLogger.logTagged("AdLog","SplashFullAd, isTimeRequestAd, lastShow:"+AppUtils.formatDateMinutes(lastShowFullAdTime));
        boolean timeToShow =  System.currentTimeMillis()  - lastShowFullAdTime > interval;
        AppLogger.logTagged("AdLog","SplashFullAd, isTimeRequestAd, timeToShow："+timeToShow);
        return timeToShow;
    }

    @Override
    public void onShown(Context context, long millis) {
        UserInfo.getInstance(context).lastShowFullAdTime = millis;
        UserInfo.getInstance(context).save(context);
    }
}
