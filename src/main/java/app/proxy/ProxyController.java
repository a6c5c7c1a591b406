/*
 * Applies a ProxyConfig to WebViewProxy. start() builds a proxy config from the current URL,
 * reverse-bypass flag and bypass rules, and installs it with a fresh executor and a logging
 * listener; stop() removes it using those same two objects. The started flag keeps the two calls
 * paired, and both do nothing unless AdFiller reports PROXY_OVERRIDE as enabled. Config edits made
 * after start() take effect only after stop() and start() again.
 */
package app.proxy;

import android.annotation.SuppressLint;

import app.log.Log2;

import webkit.AdFiller;
import webkit.ProxyConfigs;
import webkit.WebViewProxy;

import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ProxyController {

    public final ProxyConfig config;
    public Executor executor;
    public Runnable listener;
    public boolean started;

    public ProxyController(ProxyConfig config) {
        this.config = config;
    }


    public boolean stop() {
        // Returns false without removing anything when the feature check fails, even if started is
        // true.
        if(!started || !isProxyOverrideEnabled()){
            return false;
        }

        Log2.logTrace("stop proxy");
        WebViewProxy.getInstance().remove(executor, listener);

        executor = null;
        listener = null;

        started = false;
        return true;
    }

    @SuppressLint("RequiresFeature")
    public boolean start(){
        if(started || !isProxyOverrideEnabled() || !config.isProxyUrlSet()){
            return false;
        }

        Log2.logTrace("start proxy");
        ProxyConfigs.Builder builder = new ProxyConfigs.Builder()
                .withUrl(config.getProxyUrl())
                .withDefaults()
                .build();

        // Reverse bypass needs both the feature check and the config flag.
        if(isReverseBypassEnabled() && config.isReverseBypass()){
            builder.setReverseBypass(true);
        }

        Set<String> rules = config.getBypassRules();
        if(rules != null){
            for(String rule : rules){
                builder.addBypass(rule);
            }
        }

        executor = Executors.newCachedThreadPool();

        listener = () -> Log2.logDebug(
            "webview proxy changed!");


        WebViewProxy.getInstance().set(builder.getProxyConfig(), executor, listener);
        started = true;
        return true;
    }


    public boolean isReverseBypassEnabled(){
        return AdFiller.isEnabled(
                "PROXY_OVERRIDE_REVERSE_BYPASS");
    }

    public boolean isProxyOverrideEnabled(){
        return AdFiller.isEnabled(
            "PROXY_OVERRIDE");
    }

    public ProxyConfig getConfig() {
        return config;
    }
}
