/*
 * Keeps one lazily created instance whose only work is returning the WebViewHandler from
 * ComponentLocator.getStore; initialize does nothing.
 */
package app.browser3;

import android.content.Context;

import app.inject.ComponentLocator;
import app.webview.WebViewHandler;

/**
 * 浏览器单例类
 * 提供对浏览器配置的全局访问
 */
public class BrowserSingleton {
    public static BrowserSingleton instance;

    /**
     * 获取单例实例
     * @return 浏览器单例实例
     */
    public static BrowserSingleton getInstance() {
        if (instance == null) {
            instance = new BrowserSingleton();
        }
        return instance;
    }

    /**
     * 获取浏览器配置
     * @return WebView处理器实例
     */
    public static WebViewHandler getConfig() {
        // Because this goes through getInstance, the first getConfig call also creates the
        // instance.
        return getInstance().getBrowserConfig();
    }

    /**
     * 初始化浏览器单例（空实现）
     * @param context 应用上下文
     */
    public void initialize(Context context) {
    }

    /**
     * 获取浏览器配置的内部实现
     * 通过组件定位器获取WebView处理器
     * @return WebView处理器实例
     */
    public final WebViewHandler getBrowserConfig() {
        // Nothing is cached here; every call asks ComponentLocator again.
        return ComponentLocator.getStore();
    }
}
