package app.disposable;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 一个抽象的 [Disposable]，用于持有一个引用。
 *
 * 当 [dispose] 方法执行，[releaseValue] 方法将被调用来对该引用做必要的清除。
 *
 * @param <T> 引用的类型
 */
abstract class ReferenceDisposable<T> extends AtomicReference<T> implements Disposable {
    /**
     * Construct a ReferenceDisposable with the given non-null value object.
     * 
     * @param value the non-null value held
     * 
     * @throws NullPointerException if {@code value} is null
     */
    ReferenceDisposable(T value) {
        // A non-null reference means "not disposed", so a null value would look disposed from the
        // start.
        super(Objects.requireNonNull(value, "value is null"));
    }

    /**
     * 当引用被置为 null 时，调用该方法来做必要的清除。
     *
     * @param value 被持有的引用
     */
    protected abstract void releaseValue(T value);

    @Override
    public final boolean isDisposed() {
        // Disposed exactly when the reference has been cleared to null.
        return get() == null;
    }

    @Override
    public final void dispose() {
        // 先用 get 快速判断，再用 getAndSet(null) 保证引用只被释放一次。
        if (get() != null) {
            T value = getAndSet(null);
            if (value != null) {
                // Only the thread whose getAndSet received the non-null value gets here, so
                // release runs at most once.
                releaseValue(value);
            }
        }
    }
}
