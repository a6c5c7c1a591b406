/*
 * Builds a SharedPrefsStore for dependency injection, asking the Context provider for a context on
 * every get and creating a new store each time. The static methods build either object without an
 * instance.
 */
package app.settings2;

import android.content.Context;
import inject.Factory;
import javax.inject.Provider;

public final class SharedPrefsStoreFactory implements Factory<SharedPrefsStore> {

    public final Provider<Context> contextProvider;

    public SharedPrefsStoreFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public SharedPrefsStore get() {
        return newInstance(contextProvider.get());
    }

    public static SharedPrefsStore newInstance(Context context) {
        return new SharedPrefsStore(context);
    }

    public static SharedPrefsStoreFactory create(Provider<Context> contextProvider) {
        return new SharedPrefsStoreFactory(contextProvider);
    }
}
