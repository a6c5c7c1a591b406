/*
 * Groups pending SslErrorHandler instances by url plus error bits so one decision can answer them
 * together, and stores int decisions under string keys. queueHandler and takeHandlers must get the
 * same url and error so they meet on the same key.
 */
package app.storage2;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SslErrorCache {
    public final HashMap<String, List<SslErrorHandler>> pendingHandlers = new HashMap<>();
    public final HashMap<String, Integer> decisions = new HashMap<>();
    public static SslErrorCache instance;

    public static SslErrorCache getInstance() {
        if (instance == null) {
            instance = new SslErrorCache();
        }
        return instance;
    }


    /**
     * Returns false for the first handler under a key, when a new list is created, and true when
     * the handler joins an existing list.
     */
    public boolean queueHandler(String url, SslError error, SslErrorHandler handler) {
        String key = keyFor(url, errorFlags(error));
        List<SslErrorHandler> list = pendingHandlers.get(key);

        if (list != null) {
            list.add(handler);
            return true;
        }

        list = new ArrayList<>();
        list.add(handler);
        pendingHandlers.put(key, list);
        return false;
    }

    public void setDecision(String key, int flags) {
        if (key == null || key.isEmpty()) return;
        decisions.put(key, flags);
    }

    public int getDecision(String key) {
        if (key == null || key.isEmpty()) return 0;
        final Integer value = decisions.get(key);
        return value != null ? value : 0;
    }

    /**
     * Maps each SslError condition to its own fixed bit, so keys do not depend on the platform
     * constants' values. Untrusted plus expired gives 1 | 4 = 5.
     */
    public final int errorFlags(SslError error) {
        if (error == null) return 0;
        int flags = 0;

        if (error.hasError(SslError.SSL_UNTRUSTED)) flags |= 1;
        if (error.hasError(SslError.SSL_DATE_INVALID)) flags |= 2;
        if (error.hasError(SslError.SSL_EXPIRED)) flags |= 4;
        if (error.hasError(SslError.SSL_IDMISMATCH)) flags |= 8;
        if (error.hasError(SslError.SSL_NOTYETVALID)) flags |= 16;
        if (error.hasError(SslError.SSL_INVALID)) flags |= 32;

        return flags;
    }

    /**
     * Removes the list, so a second call for the same key returns null.
     */
    public List<SslErrorHandler> takeHandlers(String url, SslError error) {
        String key = keyFor(url, errorFlags(error));
        return pendingHandlers.remove(key);
    }

    /**
     * A null url becomes the text "null" through string concatenation.
     */
    public final String keyFor(String url, int flags) {
        return url + ":" + flags;
    }
}
