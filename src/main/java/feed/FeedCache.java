/*
 * Keeps the active sync configuration, stores it as one JSON line in the file at filePath, and
 * turns its state bits into sync targets that share one WebDav-backed tracker. The constructor
 * loads that file. update swaps the configuration, rebuilds the targets and rewrites or deletes
 * the file. The four entry methods run pull-override, push, sync or pull-merge over every target
 * and return the errors collected; a run with no errors saves the tracker's index and opens a
 * three-minute window in which calls with read false are skipped.
 */
package feed;

import android.content.Context;

import app.backup2.SettingsBackup;
import app.browser3.BrowserSingleton;
import app.inject.ComponentLocator;
import app.files.CacheFiles;
import app.log.Log2;
import app.sync2.BookmarkSync;
import app.sync2.FavoritesSync;
import app.sync2.SettingsSync;
import app.sync2.SyncError;
import app.sync2.Syncable;
import sync.FileStorage;
import sync.SyncConfig;
import sync.WebDavConfig;
import sync.WebDavStorage;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedCache implements FeedSource {
  /**
   * Milliseconds of the last run that ended with no errors; 0 until then, and reset to 0 when the
   * configuration id changes.
   */
  public long lastFetch;

  public final Context context;
  public SyncConfig current;
  public FileStorage tracker;
  /**
   * Targets built from the state bits in the order bookmarks, favorites, settings; null when there
   * is no configuration or the state is 0.
   */
  public List<Syncable> pending;
  public final String clientId;
  public final String clientSecret;
  public final String filePath;
  public final String appVersion;

  public FeedCache(
      Context context,
      String clientId,
      String clientSecret,
      String filePath,
      String appVersion
  ) {
    this.context = context;
    this.clientId = clientId;
    this.clientSecret = clientSecret;
    this.filePath = filePath;
    this.appVersion = appVersion;
    load();
  }

  @Override
  public List<SyncError> getFirstEntries(boolean read) {
    // With read false, a run within 180000 ms of lastFetch is skipped: with lastFetch at 1000000,
    // a call at 1120000 returns an empty list and runs nothing, and one at 1200000 runs. A skipped
    // call returns the same empty list as a run with no errors.
    if (!read && System.currentTimeMillis() - lastFetch < 3 * 60 * 1000) {
      return Collections.emptyList();
    }
    if (pending == null || pending.isEmpty()) {
      return Collections.emptyList();
    }
    List<SyncError> entries = new ArrayList<>();
    // Every target runs even after an earlier one reports an error; a null result is not
    // collected.
    for (Syncable syncable : pending) {
      SyncError entry = syncable.pullOverride();
      if (entry != null) {
        entries.add(entry);
      }
    }
    // The index is saved and the window restarted only when no target reported an error, so a
    // failure leaves the next call unthrottled.
    if (entries.isEmpty()) {
      tracker.saveIndex();
      lastFetch = System.currentTimeMillis();
    }
    return entries;
  }

  @Override
  public List<SyncError> getSecondEntries(boolean read) {
    if (!read && System.currentTimeMillis() - lastFetch < 3 * 60 * 1000) {
      return Collections.emptyList();
    }
    if (pending == null || pending.isEmpty()) {
      return Collections.emptyList();
    }
    List<SyncError> entries = new ArrayList<>();
    for (Syncable syncable : pending) {
      SyncError entry = syncable.push();
      if (entry != null) {
        entries.add(entry);
      }
    }
    if (entries.isEmpty()) {
      tracker.saveIndex();
      lastFetch = System.currentTimeMillis();
    }
    return entries;
  }

  @Override
  public List<SyncError> getThirdEntries(boolean read) {
    if (!read && System.currentTimeMillis() - lastFetch < 3 * 60 * 1000) {
      return Collections.emptyList();
    }
    if (pending == null || pending.isEmpty()) {
      return Collections.emptyList();
    }
    List<SyncError> entries = new ArrayList<>();
    for (Syncable syncable : pending) {
      SyncError entry = syncable.sync();
      if (entry != null) {
        entries.add(entry);
      }
    }
    if (entries.isEmpty()) {
      tracker.saveIndex();
      lastFetch = System.currentTimeMillis();
    }
    return entries;
  }

  @Override
  public long getLatestTime() {
    long latest = 0;
    if (pending != null && !pending.isEmpty()) {
      for (Syncable syncable : pending) {
        // Newest push time over all targets, or 0 when there are none.
        latest = Math.max(syncable.getLastPushedTime(), latest);
      }
    }
    return latest;
  }

  @Override
  public List<SyncError> getFourthEntries(boolean read) {
    if (!read && System.currentTimeMillis() - lastFetch < 3 * 60 * 1000) {
      return Collections.emptyList();
    }
    if (pending == null || pending.isEmpty()) {
      return Collections.emptyList();
    }
    List<SyncError> entries = new ArrayList<>();
    for (Syncable syncable : pending) {
      SyncError entry = syncable.pullMerge();
      if (entry != null) {
        entries.add(entry);
      }
    }
    if (entries.isEmpty()) {
      tracker.saveIndex();
      lastFetch = System.currentTimeMillis();
    }
    return entries;
  }

  @Override
  public void update(SyncConfig config) {
    if (tracker != null && current != null) {
      // Moving to another id, or to no config, deletes the tracker's temp directory and clears
      // lastFetch so the next run is not throttled.
      if (config == null || !current.getId().equals(config.getId())) {
        tracker.deleteTempDirectory();
        lastFetch = 0;
      }
    }
    // Targets are rebuilt before saving, and save only logs write errors, so a failed write still
    // leaves the new config in memory.
    rebuildSources(config);
    save(config);
  }

  public final void rebuildSources(SyncConfig config) {
    current = config;
    if (current == null) {
      pending = null;
      tracker = null;
      return;
    }
    // One new tracker per configuration, passed to every target built below; the storage config is
    // cast to WebDavConfig.
    tracker = new WebDavStorage(
        current.getId(),
        (WebDavConfig) current.getStorageConfig(),
        appVersion
    );
    int state = current.getState();
    // Each bit of the state enables one sync target
    if (state != 0) {
      pending = new ArrayList<>();
      // Example: state 48 (16 + 32) gives a BookmarkSync then a SettingsSync. A nonzero state with
      // none of these bits, such as 8, leaves pending an empty list.
      if ((state & 16) == 16) {
        pending.add(new BookmarkSync(16, ComponentLocator.getBillingClient(), tracker));
      }
      if ((state & 64) == 64) {
        pending.add(new FavoritesSync(64, ComponentLocator.getSyncManager(), tracker));
      }
      if ((state & 32) == 32) {
        pending.add(new SettingsSync(32, tracker, new SettingsBackup(context, ComponentLocator.getSettings(), ComponentLocator.getSyncManager(), ComponentLocator.getSessionManager(), BrowserSingleton.getConfig().getSession(), ComponentLocator.getAppLockManager())));
      }
    } else {
      pending = null;
    }
  }

  public final void load() {
    File file = new File(filePath);
    if (file.exists()) {
      // Cleared so that a file with no usable line leaves no configuration.
      current = null;
      try {
        BufferedReader reader = new BufferedReader(new FileReader(file));
        String line;
        // Reading stops at the first line that yields a config; malformed JSON lines are logged
        // and skipped.
        while ((line = reader.readLine()) != null) {
          if (line.isEmpty()) {
            continue;
          }
          try {
            JSONObject object = new JSONObject(line);
            // Lines with an id field are full configurations; any other object is read by its
            // first key only.
            if (object.has("id")) {
              current = SyncConfig.fromJson(object, clientId, clientSecret);
            } else {
              // Entry keyed by its id, syncing bookmarks only
              Iterator<String> keys = object.keys();
              if (keys.hasNext()) {
                String key = keys.next();
                JSONObject config = object.optJSONObject(key);
                if (config != null) {
                  current = new SyncConfig(
                      key, 16, 1,
                      WebDavConfig.fromJson(config, clientId, clientSecret)
                  );
                }
              }
            }
          } catch (JSONException e) {
            Log2.logError(e);
          }
          if (current != null) {
            break;
          }
        }
        reader.close();
      } catch (IOException e) {
        Log2.logError(e);
      }
      // Runs even after a read error, so the targets match whatever was parsed. When the file is
      // missing, current is left as it was.
      rebuildSources(current);
    }
  }

  public final void save(SyncConfig config) {
    File file = new File(filePath);
    if (config == null) {
      // With no config, the stored file is removed rather than written empty.
      CacheFiles.deleteRecursively(file);
    } else {
      try {
        BufferedWriter writer = new BufferedWriter(new FileWriter(file));
        // Overwrites the file with a single JSON line, which load reads back line by line.
        writer.write(config.toJson(clientId, clientSecret).toString());
        writer.newLine();
        writer.flush();
        writer.close();
      } catch (IOException e) {
        Log2.logError(e);
      }
    }
  }

  @Override
  public SyncConfig getCurrent() {
    return current;
  }
}
