/*
 * Re-downloads installed user scripts that have a download URL, once the configured interval has
 * passed, and emits one UpdateResult per script. The timing gate is the same as for filter
 * subscriptions: an interval under one hour or a recent last update gives an empty stream. Each
 * stale script is fetched and parsed on the io scheduler, and markUpdated stores the current time
 * after all results.
 */
package app.update;

import java.util.List;

import rx.schedulers.Schedulers;

import app.log.Log2;
import app.settings2.PreferenceStore;
import app.userscript.ScriptMeta;
import app.userscript.ScriptRecord;
import app.util3.IoUtils;

import app.scripts.ScriptStore;

import rx.Flowable;
import rx.Observable;

/**
 * Update manager for already installed user scripts.
 */
public class ScriptUpdater implements Updater {

    public final PreferenceStore prefs;
    public final ScriptStore scriptRepository;

    public ScriptUpdater(PreferenceStore prefs, ScriptStore scriptRepository) {
        this.prefs = prefs;
        this.scriptRepository = scriptRepository;
    }

    @Override
    public Flowable<UpdateResult> update() {
        long interval = prefs.getLastCheck("scripts");
        long lastUpdate = prefs.getLastUpdate("scripts");
        final long threshold = System.currentTimeMillis() - interval;

        if (interval < 3600000L || lastUpdate >= threshold) {
            return Flowable.empty();
        }
        return Flowable.fromCallable(scriptRepository::getAll)
                .flatMapIterable(ScriptUpdater::asIterable)
                .filter(item -> needsUpdate(threshold, (ScriptMeta) item))
                .flatMap(item -> updateOne((ScriptMeta) item))
                .doOnComplete(this::markUpdated);
    }

    public final Flowable<UpdateResult> updateOne(final ScriptMeta item) {
        Log2.logTrace("Updating script: %s", item.getName());

        return Flowable.fromCallable(() -> updateScript(item))
                .subscribeOn(Schedulers.io());
    }

    /**
     * Fetches the script text and parses it against its download URL. The code is saved only when
     * parsing gives a record and the store accepts the update for the same id; either failure
     * gives a failure result.
     */
    public UpdateResult updateScript(ScriptMeta item) {
        int id = item.getId();
        String content = IoUtils.fetchString(item.getDownloadUrl());
        ScriptRecord result =
                ScriptRecord.parse(content, item.getDownloadUrl());

        if (result != null && scriptRepository.update(id, result)) {
            scriptRepository.saveCode(result.getCode());

            return UpdateResult.success("Update " + item.getName() + " done");
        } else {
            return UpdateResult.failure("Unknown error, script: "
                    + item.getName());
        }
    }

    /**
     * Empty download URLs are skipped as well as null ones; a script is stale when its last update
     * time is before the threshold.
     */
    public static boolean needsUpdate(long threshold, ScriptMeta it) {
        return it.isEnabled() && it.getDownloadUrl() != null &&
                !it.getDownloadUrl().isEmpty() &&
                it.getLastUpdatedAt() < threshold;
    }

    public static Iterable asIterable(List list) {
        return list;
    }

    public void markUpdated() {
        prefs.putLong("scripts", System.currentTimeMillis());
    }
}
