package app.database;

import android.content.Context;

import hn.a_2;

import inject.Factory;

/**
 * Each get call builds a new ViaDatabaseHelper from the context provider's current value. Nothing
 * is cached here.
 */
public final class ViaDatabaseHelperFactory implements Factory<DatabaseProvider> {

    public final a_2<Context> contextProvider;

    public ViaDatabaseHelperFactory(a_2<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public ViaDatabaseHelper get() {
        return newInstance(contextProvider.get());
    }

    public static ViaDatabaseHelper newInstance(Context context) {
        return new ViaDatabaseHelper(context);
    }

    public static ViaDatabaseHelperFactory create(a_2<Context> contextProvider) {
        return new ViaDatabaseHelperFactory(contextProvider);
    }
}
