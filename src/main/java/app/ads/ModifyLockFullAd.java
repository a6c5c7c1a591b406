/*
 * Decides whether the full-screen ad on the modify-lock flow may be shown, and records when it
 * was. canShow applies the remote and premium checks, then two time throttles with the same
 * interval. The first is against the shared lastShowFullAdTime that SplashFullAd writes. The
 * second is against this ad's own lastModifyLockAdTime, which onShown sets and saves.
 */
package app.ads;

import android.content.Context;

import app.config.AppConfig;
import app.config.AppLogger;
import app.config.ConfigReader;
import app.config.UserInfo;
import app.util.AppUtils;

public class ModifyLockFullAd extends BaseFullAds {

    public static ModifyLockFullAd instance;

    public static ModifyLockFullAd getInstance(){
        synchronized (ModifyLockFullAd.class){
            synchronized (ModifyLockFullAd.class) {
                if (instance == null) {
                    instance = new ModifyLockFullAd();
                }
                return instance;
            }
        }
    }

    @Override
    public boolean canShow(Context context) {
        if (!ConfigReader.isAdEnabled(context)){
            return false;
        }
        if (!ConfigReader.getRemoteBoolean(context,"enable_modify_lock_full_ad",false)){
            AppLogger.logAd("AdLog","ModifyLockFullAds, disable, return");
            return false ;
        }
        if (UserInfo.getInstance(context).isPremium()) {
            AppLogger.logAd("AdLog","ModifyLockFullAds, vip, return");
            return false;
        }
        // The default is 5 minutes (300000 ms), and debug mode forces 10 seconds. Example: a last
        // show 200000 ms ago fails, while one 300001 ms ago passes.
        int interval = ConfigReader.getInt(context, "modify_lock_ad_request_interval", 5 * 60 * 1000);
        if(AppConfig.getInstance(context).debugMode){
            interval = 10 * 1000 ;
        }
        long lastShowFullAdTime = UserInfo.getInstance(context).lastShowFullAdTime;
        // A timestamp in the future, as after a clock change, is treated as 0 so it cannot block
        // the ad; here only the local copy is reset.
        if(lastShowFullAdTime > System.currentTimeMillis()){
            lastShowFullAdTime = 0 ;
        }
        boolean timeToShow = (System.currentTimeMillis() - lastShowFullAdTime) > interval;
        if(!timeToShow){
            AppLogger.logAd("AdLog","ModifyLockFullAds, timeToShow："+timeToShow);
            return false;
        }
        long lastShowModifyLockAdTime = UserInfo.getInstance(context).lastModifyLockAdTime;
        // Same future-time guard, but this one also writes 0 back to the saved user info.
        if(lastShowModifyLockAdTime>System.currentTimeMillis()){
            lastShowModifyLockAdTime = 0 ;
            UserInfo.getInstance(context).lastModifyLockAdTime = 0;
            UserInfo.getInstance(context).save(context);
        }
        AppLogger.logAd("AdLog", "ModifyLockFullAds, lastShowModifyLockAdTime:"+ AppUtils.formatDateMinutes(lastShowModifyLockAdTime));
        timeToShow = (System.currentTimeMillis() - lastShowModifyLockAdTime) > interval;
        if (!timeToShow) {
            AppLogger.logAd("AdLog","ModifyLockFullAds, timeToShow："+timeToShow);
        }
        return timeToShow;
    }

    @Override
    public void onShown(Context context, long millis) {
        UserInfo.getInstance(context).lastModifyLockAdTime = millis;
        UserInfo.getInstance(context).save(context);
    }

}
