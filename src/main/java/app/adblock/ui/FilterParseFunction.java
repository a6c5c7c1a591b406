/*
 * Shared stateless function that maps a file path to that file's lines through
 * CacheFiles.readLines; CustomFiltersFragment uses it to load filters.
 */
package app.adblock.ui;

import java.util.List;

import app.files.CacheFiles;

/**
 * Reads filters from the given file path.
 */
public final class FilterParseFunction implements ng.f_2<String, List<String>> {

    public static final FilterParseFunction INSTANCE = new FilterParseFunction();

    @Override
    public List<String> apply(String path) {
        return CacheFiles.readLines(path);
    }
}
