package app.update;

import rx.Flowable;

/**
 * An updater is responsible for updating certain entities.
 */
public interface Updater {

    /**
     * Schedule an update.
     *
     * @return a flowable that emits update results
     */
    Flowable<UpdateResult> update();

}
