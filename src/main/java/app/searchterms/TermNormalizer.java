/*
 * Normalizes a search term to trimmed, locale-independent lower case.
 */
package app.searchterms;

import java.util.Locale;

public class TermNormalizer {

  public static String normalize(String term) {
    // Whitespace-only input passes this check, so "  " becomes "" rather than null.
    if (term == null || term.isEmpty()) {
      return null;
    }
    // Locale.ROOT gives the same result under any device locale; for example, " Foo " becomes
    // "foo".
    return term.trim().toLowerCase(Locale.ROOT);
  }

}
