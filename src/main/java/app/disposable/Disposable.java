package app.disposable;

import java.util.Objects;

import disposables.EmptyDisposable;
import functions.Functions;

/**
 * 代表了一个可以被取消的操作。
 */
public interface Disposable {
    /**
     * 将操作变成取消状态。
     */
    void dispose();

    /**
     * 如果 [Disposable] 处于取消状态则返回 true。
     *
     * @return 如果 [Disposable] 处于取消状态则返回 true。
     */
    boolean isDisposed();

    /**
     * 用一个普通的 [Runnable] 创建一个 [Disposable]。
     *
     * @param run
     *          在 [dispose] 被调用时运行的 [Runnable]。不能为 null.
     * @return
     *          一个新的 [Disposable] 实例.
     */
    static Disposable fromRunnable(Runnable run) {
        Objects.requireNonNull(run, "run is null");
        return new RunnableDisposable(run);
    }

    /**
     * 构造一个新的、未处置的 [Disposable] 实例。
     *
     * @return
     *          一个新的 [Disposable] 实例
     */
    static Disposable empty() {
        // Each call returns a fresh, undisposed instance whose dispose runs a no-op. It can be
        // disposed independently of other instances.
        return fromRunnable(Functions.EMPTY_RUNNABLE);
    }

    /**
     * 返回一个已经 disposed 状态的实例。
     *
     * @return 已处置的 [Disposable] 实例
     */
    static Disposable disposed() {
        // Returns one shared instance, not a new object per call.
        return EmptyDisposable.INSTANCE;
    }
}
