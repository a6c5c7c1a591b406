package functional;

/**
 * Represents a supplier of results.
 *
 * <p>
 * There is no requirement that a new or distinct result be returned each
 * time the supplier is invoked.
 *
 */
public interface Supplier<R> {

    /**
     * Gets a result.
     *
     * @return a result
     */
    R get();
}
