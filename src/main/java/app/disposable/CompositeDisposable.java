/*
 * Collects Disposable objects so they can all be disposed in one call, storing them in a
 * DisposableSet that is created on first add. Once dispose runs, the set is detached and dropped.
 * Any later add disposes its argument at once and returns false. The volatile disposed flag is
 * read without locking as a fast path, and every change rechecks it inside synchronized(this). As
 * a result, an add that races with dispose either lands in the set that dispose takes or disposes
 * its own argument.
 */
package app.disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import errors.CompositeException;
import errors.ErrorHandler;
import helpers.DisposableSet;
import helpers.ExceptionHelper;

/**
 * Disposable 容器，可以在该容器中添加或者删除 Disposable。
 */
public final class CompositeDisposable implements Disposable, DisposableContainer {

     /**
      * Null until the first successful add, and null again after dispose hands the old set to
      * disposeAll.
      */
     DisposableSet<Disposable> disposables;

     volatile boolean disposed;

    /**
     * 添加 Disposable。如果容器已经被处置，则立即处置传入的 Disposable。
     *
     * @param disposable 要添加的 Disposable。
     * @return 如果 [disposable] 被添加到容器中就返回 true.
     */
    @Override
    public boolean add(Disposable disposable) {
        Objects.requireNonNull(disposable, "disposable is null");
        if (!disposed) {
            synchronized (this) {
                // Rechecked under the lock because dispose may have run between the unlocked read
                // and acquiring the lock.
                if (!disposed) {
                    DisposableSet<Disposable> set = disposables;
                    if (set == null) {
                        set = new DisposableSet<>();
                        disposables = set;
                    }
                    set.add(disposable);
                    return true;
                }
            }
        }
        // Reached only when the container is already disposed, so the caller's disposable does not
        // stay alive untracked.
        disposable.dispose();
        return false;
    }

    /**
     * 从容器中删除 Disposable，但不处置它。
     *
     * @param disposable 要删除的 Disposable。
     * @return 如果从容器中删除了 Disposable 就返回 true.
     */
    @Override
    public boolean remove(Disposable disposable) {
        Objects.requireNonNull(disposable, "disposable is null");
        if (disposed) {
            return false;
        }
        synchronized (this) {
            if (disposed) {
                return false;
            }

            DisposableSet<Disposable> set = disposables;
            // Removal never disposes. delete builds on this by disposing only when the removal
            // succeeded.
            if (set == null || !set.remove(disposable)) {
                return false;
            }
        }

        return true;
    }

    /**
     * 从容器中删除 Disposable，如果删除成功就将其处理掉。
     *
     * @param disposable 要删除的 Disposable。
     * @return 如果从容器中删除了 Disposable 就返回 true.
     */
    @Override
    public boolean delete(Disposable disposable) {
        if (remove(disposable)) {
            disposable.dispose();
            return true;
        }
        return false;
    }

    /**
     * Dispose all disposables inside the given DisposableSet.
     * 
     * @param set the DisposableSet containing the disposables to dispose
     */
    void disposeAll(DisposableSet<Disposable> set) {
        // Runs outside the lock. It disposes every Disposable entry and skips entries that are not
        // Disposable. Non-fatal errors are collected so that one failing entry does not stop the
        // rest. A single error is rethrown through wrapOrThrow, and two or more are thrown
        // together as a CompositeException.
        if (set == null) {
            return;
        }

        List<Throwable> errors = null;

        for (Object o : set.keys()) {
            if (o instanceof Disposable) {
                try {
                    ((Disposable)o).dispose();
                } catch (Throwable ex) {
                    ErrorHandler.throwIfFatal(ex);
                    if (errors == null) {
                        errors = new ArrayList<>();
                    }
                    errors.add(ex);
                }
            }
        }

        if (errors != null) {
            if (errors.size() == 1) {
                throw ExceptionHelper.wrapOrThrow(errors.get(0));
            }
            throw new CompositeException(errors);
        }
    }

    @Override
    public void dispose() {
        if (disposed) {
            return;
        }

        DisposableSet<Disposable> set;
        synchronized (this) {
            if (disposed) {
                return;
            }
            // The flag is set and the set is detached while holding the lock, but the actual
            // disposing happens after the lock is released, in disposeAll.
            disposed = true;
            set = disposables;
            disposables = null;
        }

        disposeAll(set);
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }
}
