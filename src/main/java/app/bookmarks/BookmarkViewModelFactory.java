/*
 * Builds BookmarkViewModel instances for dependency injection: it keeps providers for the bookmark
 * store and the preferences, and each get() call reads both and constructs a new view model
 * through newInstance.
 */
package app.bookmarks;

import app.bookmark2.BookmarkStore2;
import app.settings2.PreferenceStore;

public final class BookmarkViewModelFactory implements bn.h_2<BookmarkViewModel> {

    public final javax.inject.Provider<BookmarkStore2> storeProvider;
    public final javax.inject.Provider<PreferenceStore> prefsProvider;

    public BookmarkViewModelFactory(javax.inject.Provider<BookmarkStore2> storeProvider, javax.inject.Provider<PreferenceStore> prefsProvider) {
        this.storeProvider = storeProvider;
        this.prefsProvider = prefsProvider;
    }

    public static BookmarkViewModel newInstance(BookmarkStore2 store, PreferenceStore prefs) {
        return new BookmarkViewModel(store, prefs);
    }

    public static BookmarkViewModelFactory create(javax.inject.Provider<BookmarkStore2> storeProvider, javax.inject.Provider<PreferenceStore> prefsProvider) {
        return new BookmarkViewModelFactory(storeProvider, prefsProvider);
    }

    /**
     * Both providers are asked on every call, not when the factory is created, and every call
     * returns a new view model.
     */
    @Override
    public BookmarkViewModel get() {
        return newInstance(storeProvider.get(), prefsProvider.get());
    }
}
