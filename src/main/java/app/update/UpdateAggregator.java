/*
 * Merges the result streams of all registered updaters into one, so results from different
 * updaters may interleave.
 */
package app.update;

import java.util.List;

import rx.Flowable;

public class UpdateAggregator {

    public final List<Updater> updaters;

    public UpdateAggregator(List<Updater> updaters) {
        this.updaters = updaters;
    }

    public Flowable<UpdateResult> updateAll() {
        return Flowable.fromIterable(updaters)
                .flatMap(Updater::update);
    }
}
