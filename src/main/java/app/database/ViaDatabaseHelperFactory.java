/*
 * Builds ViaDatabaseHelper instances, reading a Context from the supplied provider on each get
 * call. Every call returns a new helper, though all helpers share one cached database handle.
 */
package app.database;

import android.content.Context;

import javax.inject.Provider;

import inject.Factory;

public final class ViaDatabaseHelperFactory implements Factory<DatabaseProvider> {

    public final Provider<Context> contextProvider;

    public ViaDatabaseHelperFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public ViaDatabaseHelper get() {
        return newInstance(contextProvider.get());
    }

    public static ViaDatabaseHelper newInstance(Context context) {
        return new ViaDatabaseHelper(context);
    }

    public static ViaDatabaseHelperFactory create(Provider<Context> contextProvider) {
        return new ViaDatabaseHelperFactory(contextProvider);
    }
}
