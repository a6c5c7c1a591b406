/*
 * Compares two titles with the collation rules of the current default locale and returns a
 * negative, zero or positive result, like a comparator.
 */
package app.files;

import java.util.Locale;

/**
 * Compares titles the way the user's language sorts them (case and accents count less than the
 * letters). A null title sorts as empty.
 */
public final class Collator {

    private Collator() {
    }

    public static int compare(String a, String b) {
        // A new collator is fetched on each call, so a change to the default locale applies from
        // the next comparison.
        java.text.Collator collator = java.text.Collator.getInstance(Locale.getDefault());
        // At secondary strength, accents still tell titles apart, but letter case alone does not.
        collator.setStrength(java.text.Collator.SECONDARY);
        return collator.compare(a == null ? "" : a, b == null ? "" : b);
    }
}
