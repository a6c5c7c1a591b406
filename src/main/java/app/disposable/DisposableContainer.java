package app.disposable;

/**
 * 基类，提供对 Disposable 容器的读写操作。
 */
public interface DisposableContainer {
    /**
     * 添加 [Disposable]
     *
     * @param disposable
     *            [Disposable]。
     * @return 如果 [disposable] 被添加到容器中就返回 true。
     */
    boolean add(Disposable disposable);

    /**
     * 从容器中删除 [Disposable]，但是不处置它。
     *
     * @param disposable
     *            [Disposable]。
     * @return 如果从容器中删除了 [Disposable] 就返回 true。
     */
    boolean remove(Disposable disposable);

    /**
     * 从容器中删除 [Disposable]，并且处置（取消它）。
     *
     * @param disposable
     *            [Disposable]。
     * @return 如果从容器中删除了 [Disposable] 就返回 true。
     */
    boolean delete(Disposable disposable);
}
