/*
 * Single-method mapping from two arguments to one result, usable with lambdas.
 */
package functional;

public interface BiFunction<T, U, R> {
    R apply(T arg1, U arg2);
}
