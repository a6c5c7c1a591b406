/*
 * Loads the bundled lock_compat asset as Java properties text and publishes its key-value pairs to
 * the shared AppConfig as labelOverrides, running as a Runnable.
 */
package app.config;

import android.content.Context;
import android.text.TextUtils;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Properties;

import app.ads.loader.StringHelper;
import assets.AssetUtils;

public class CompatConfigLoader implements Runnable {

    public final AppConfig manager;
    public final Context context;

    public CompatConfigLoader(AppConfig appConfig, Context context) {
        manager = appConfig;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            String assetContent = AssetUtils.readAsset(context.getAssets(), "lock_compat");
            // A missing or empty asset returns early and leaves any earlier labelOverrides map in
            // place.
            if (TextUtils.isEmpty(assetContent)) {
                return;
            }
            HashMap<String, String> compatMap = new HashMap<String, String>();
            Properties props = new Properties();
            StringReader stringReader = new StringReader(assetContent);
            props.load(stringReader);

            // Properties.load keeps the last value for a repeated key, so the map has one entry
            // per key. The map is assigned whole after the loop, so readers never see it
            // half-filled.
            for (String key : props.stringPropertyNames()) {
                compatMap.put(key, props.getProperty(key));
            }

            manager.labelOverrides = compatMap;
        } catch (Exception ex) {
            // Read or parse failures are printed and leave labelOverrides unchanged.
            StringHelper.printException(ex, ex);
        }
    }
}
