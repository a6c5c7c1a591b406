/*
 * Process-wide map from a wvId to its AlertQueue, creating queues on first use. startQueue must
 * run before enqueue so the queue's activeId matches the id; otherwise enqueue drops the message.
 * canShow and enqueue's result both reduce to the queue not being done.
 */
package app.storage2;

import app.cloudconfig.CloudConfig;

import model2.UrlInfo;

import java.util.HashMap;
import java.util.List;

public class AlertRegistry {
    public final HashMap<Integer, AlertQueue> queues = new HashMap<>();
    public static AlertRegistry instance;

    public static AlertRegistry getInstance() {
        if (instance == null) {
            instance = new AlertRegistry();
        }
        return instance;
    }

    /**
     * Clears old messages and the shown flag before setting the new id. The queue is blocked when
     * CloudConfig's isSnifferWhite check passes for the url.
     */
    public void startQueue(int wvId, int id, String url) {
        AlertQueue queue = getQueue(wvId);
        queue.reset();
        queue.setActiveId(id);
        boolean blocked = CloudConfig.getInstance().isSnifferWhite(url);
        queue.setBlocked(blocked);
    }

    public final AlertQueue getQueue(int wvId) {
        AlertQueue queue = queues.get(wvId);
        if (queue == null) {
            queue = new AlertQueue();
            queues.put(wvId, queue);
        }
        return queue;
    }

    /**
     * Returns true only when, after adding, the queue has messages, pendingId equals activeId, and
     * the queue is not blocked and has been marked shown.
     */
    public boolean enqueue(int wvId, int id, String url, boolean isError, boolean isTrusted) {
        AlertQueue queue = getQueue(wvId);
        queue.enqueue(id, url, isError, isTrusted);
        return !queue.isDone();
    }

    public void setPendingId(int wvId, int id) {
        getQueue(wvId).setPendingId(id);
    }

    public boolean canShow(int wvId) {
        AlertQueue queue = getQueue(wvId);
        return !queue.isDone();
    }

    public boolean hasMessages(int wvId) {
        AlertQueue queue = getQueue(wvId);
        return !queue.isIdle();
    }

    public List<UrlInfo> getMessages(int wvId) {
        AlertQueue queue = getQueue(wvId);
        return queue.getMessages();
    }

    public void resetQueue(int wvId) {
        AlertQueue queue = getQueue(wvId);
        queue.reset();
    }
}
