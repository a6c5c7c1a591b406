package app.extensions

/**
 * A path in one form for comparing: no trailing slashes, no doubled slashes, lower case.
 */
fun String.normalizePath(): String =
    replace(Regex("/+"), "/").trimEnd('/').lowercase()
