package app.rx;

import kg.i_2;

/**
 * Base class of the observables in this package.
 *
 * @param <T> represents the payload type the observable delivers
 */
public abstract class ObservableBase<T> extends i_2<T> {
}
