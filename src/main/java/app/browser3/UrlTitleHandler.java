/*
 * Receives messages on the main looper and passes the url, src and title strings from each
 * message's data Bundle to an optional listener.
 */
package app.browser3;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * URL标题处理Handler
 * 
 * 功能：
 * - 在主线程读取消息中的 url、src、title
 * - 通过监听器转发
 */
public class UrlTitleHandler extends Handler {
    
    /**
     * 页面信息监听器接口
     */
    public interface UrlTitleListener {
        /**
         * 页面信息回调
         * 
         * @param url 消息中的 url
         * @param faviconUrl 消息中的 src
         * @param title 消息中的 title
         */
        void onPageInfo(String url, String faviconUrl, String title);
    }

    /** URL标题监听器（默认为null） */
    public UrlTitleHandler.UrlTitleListener listener = null;

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // A message is dropped when no listener is set or its data Bundle is empty; any key that
        // is missing reaches the listener as null.
        if (listener != null && !msg.getData().isEmpty()) {
            listener.onPageInfo(
                msg.getData().getString("url"), 
                msg.getData().getString("src"), 
                msg.getData().getString("title"));
        }
    }

    public UrlTitleHandler() {
        // Bound to the main looper, so the listener runs on the main thread no matter which thread
        // created the handler.
        super(Looper.getMainLooper());
    }

    public void setListener(UrlTitleHandler.UrlTitleListener listener) {
        this.listener = listener;
    }
}
