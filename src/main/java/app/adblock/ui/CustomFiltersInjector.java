/*
 * Static setter that places a WebFilterManager into CustomFiltersFragment's filterRepository
 * field.
 */
package app.adblock.ui;

import webfilter.WebFilterManager;

public final class CustomFiltersInjector {

    public static void setFilterManager(
            CustomFiltersFragment instance,
            WebFilterManager repository
    ) {
        instance.filterRepository = repository;
    }
}
