/*
 * Maps request ids to message strings in a HashMap that is created on the first put; get and
 * remove work even before that.
 */
package app.download;

import java.util.HashMap;

public class MessageStore {
    public HashMap<Long, String> messages;

    public void remove(long requestId) {
        if (this.messages != null) {
            this.messages.remove(Long.valueOf(requestId));
        }
    }

    public String get(long requestId) {
        if (this.messages == null) {
            return null;
        }
        return this.messages.get(Long.valueOf(requestId));
    }

    public void put(long requestId, String message) {
        // Null or empty messages are never stored, so get returns null for them just as for
        // unknown ids.
        if (message == null || message.isEmpty()) {
            return;
        }
        if (this.messages == null) {
            this.messages = new HashMap<>();
        }
        this.messages.put(Long.valueOf(requestId), message);
    }
}
