package app.adblock.ui;

import webfilter.WebFilterManager;

/**
 * Sets the fragment's filter repository field directly from the injected instance.
 */
public final class CustomFiltersInjector {

    public static void injectFilterRepository(
            CustomFiltersFragment instance,
            WebFilterManager repository
    ) {
        instance.filterRepository = repository;
    }
}
