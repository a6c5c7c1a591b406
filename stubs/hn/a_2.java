// Stand-in for javax.inject.Provider under its short name: get() provides an instance.
package hn;

import javax.inject.Provider;

public interface a_2<T> extends Provider<T> {

    @Override
    T get();
}
