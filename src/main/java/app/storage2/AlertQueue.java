/*
 * Collects UrlInfo messages for one active id and decides whether they may be shown. The owner
 * sets activeId, pendingId and blocked; enqueue drops items for other ids, while isDone, isIdle
 * and getMessages compare pendingId with activeId to gate output.
 */
package app.storage2;

import model2.UrlInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlertQueue {
    public final List<UrlInfo> messages = Collections.synchronizedList(new ArrayList<>());
    public boolean shown = false;
    public int activeId = -1;
    public int pendingId = -1;
    public boolean blocked = false;

    public void reset() {
        messages.clear();
        shown = false;
    }
    /**
     * Items whose UrlInfo reports trusted are discarded while blocked. The first trusted item
     * while unblocked marks the queue shown, and isDone needs that before it reports false.
     */
    public void enqueue(int id, String url, boolean isError, boolean shouldShow) {
        if (id != activeId) return;

        UrlInfo urlInfo = new UrlInfo(url, isError, shouldShow);

        if (urlInfo.isTrusted() && blocked) return;
        if (!blocked && !shown && urlInfo.isTrusted()) {
            shown = true;
        }

        messages.add(urlInfo);
    }

    public void setActiveId(int val) {
        activeId = val;
    }

    public void setBlocked(boolean val) {
        blocked = val;
    }

    public void setPendingId(int val) {
        pendingId = val;
    }

    public boolean isDone() {
        return isIdle() || blocked || !shown;
    }

    public boolean isIdle() {
        return pendingId != activeId || messages.isEmpty();
    }

    public List<UrlInfo> getMessages() {
        return pendingId != activeId ? new ArrayList<>() : messages;
    }
}
