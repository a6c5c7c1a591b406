/*
 * Rate-limits alerts per url and per kind, with isNotification picking one AlertRecord pair.
 * checkAlert scores each call by how soon it follows the previous one. recordAlert can push a url
 * above the cap, and checkAlert then reports 2 until 60 s pass.
 */
package app.storage2;

import android.os.SystemClock;

import java.util.HashMap;

public class AlertThrottle {
    public final HashMap<String, AlertRecord> records = new HashMap<>();
    public static AlertThrottle instance;

    public static AlertThrottle getInstance() {
        if (instance == null) {
            instance = new AlertThrottle();
        }
        return instance;
    }
    /**
     * A count above 30 leaves the record untouched. hide sets the count to 31; checkAlert neither
     * changes a count at or above 30 nor refreshes its time while the count is above 30, so the
     * url keeps returning 2 until 60 s after this call.
     */
    public void recordAlert(String url, boolean isNotification, boolean hide) {
        if (url == null || url.isEmpty()) return;

        AlertRecord record = records.get(url);
        if (record == null) {
            record = new AlertRecord();
        }

        int count = record.getCount(isNotification);
        if ( count > 30) {
            return;
        }

        if (hide) {
            record.setCount(isNotification, 31);
        }

        record.setTime(isNotification, SystemClock.elapsedRealtime());
        records.put(url, record);
    }

    public int checkAlert(String url, boolean isNotification) {
        if (url == null || url.isEmpty()) return 0;

        AlertRecord record = records.get(url);
        if (record == null) {
            record = new AlertRecord();
        }

        int count = record.getCount(isNotification);
        long now = SystemClock.elapsedRealtime();
        long then = record.getTime(isNotification);

        long elapsed = now - then;
        final long resetMillis = 60000;
        final int maxCount = 30;
        // Example: count 12 with 7 s since the last call adds 10 to give 22 and returns 0. Count
        // 25 with 3 s adds 15, is capped to 30, and returns 1.
        if (elapsed >= resetMillis) {
            count = 0;
        } else if (count < maxCount) {
            if (elapsed <= 5000) count += 15;
            else if (elapsed <= 10000) count += 10;
            else if (elapsed <= 30000) count += 2;
            else count += 1;
            count = Math.min(maxCount, count);
        }
        record.setCount(isNotification, count);
        if (count <= maxCount) record.setTime(isNotification, now);

        records.put(url, record);

        if (count < maxCount) {
            return 0;
        } else if (count > maxCount) {
            return 2;
        } else {
            return 1;
        }
    }
}
