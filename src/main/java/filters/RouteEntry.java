/*
 * Turns one cosmetic filter line into a RouteEntry: parse finds the separator, splits the text
 * before it into lower-cased host keys, folds the exception marker into each key's "~" prefix, and
 * keeps the trimmed text after it as the selector. RouteItem.parse sends such lines here, and the
 * object only holds the results.
 */
package filters;

import java.util.ArrayList;
import java.util.List;

/**
 * An element hiding rule: "example.com,~shop.example.com##.banner" hides ".banner" on example.com
 * but not on shop.example.com; "example.com#@#.banner" cancels ".banner" on example.com. The
 * domains are as the cosmetic store keys them: a host hides, "~host" is an exception for that host.
 */
public class RouteEntry extends RouteItem {

    public final String selector;
    /** Null for a generic rule (no domains). */
    public final String[] domains;

    public RouteEntry(String text, String selector, String[] domains) {
        super(text);
        this.selector = selector;
        this.domains = domains;
    }

    public String getSelector() {
        return selector;
    }

    public String[] getDomains() {
        return domains;
    }

    /** The rule of a "domains##selector" or "domains#@#selector" line, or null. */
    public static RouteEntry parse(String line) {
        String s = line.trim();
        boolean exception = false;
        int sep = s.indexOf("##");
        int sepLength = 2;
        int exceptionSep = s.indexOf("#@#");
        // Whichever separator comes first wins: in "a.com#@##x" "##" sits at 7 but "#@#" at 5, so
        // it is an exception rule with selector "#x".
        if (exceptionSep >= 0 && (sep < 0 || exceptionSep < sep)) {
            sep = exceptionSep;
            sepLength = 3;
            exception = true;
        }
        if (sep < 0) {
            return null;
        }
        String selector = s.substring(sep + sepLength).trim();
        if (selector.isEmpty() || selector.startsWith("+js")) {
            return null;
        }
        String domainPart = s.substring(0, sep).trim();
        List<String> domains = new ArrayList<>();
        if (!domainPart.isEmpty()) {
            for (String d : domainPart.split(",")) {
                // Empty pieces from doubled or trailing commas, and a bare "~", are skipped;
                // lower-casing makes "Example.COM" and "example.com" the same key.
                String domain = d.trim().toLowerCase();
                if (domain.isEmpty()) {
                    continue;
                }
                // Worked keys: the hiding rule "a.com,~b.a.com" gives "a.com" and "~b.a.com"; the
                // exception rule "a.com" gives "~a.com", and an exception on "~a.com" gives plain
                // "a.com".
                boolean negated = domain.startsWith("~");
                String host = negated ? domain.substring(1) : domain;
                if (host.isEmpty()) {
                    continue;
                }
                // An exception rule, or a negated domain, cancels the selector on that host.
                domains.add(exception != negated ? "~" + host : host);
            }
        }
        if (exception && domains.isEmpty()) {
            // A generic exception has no host to key on.
            return null;
        }
        // The stored text is the trimmed line; when no host survives, domains is null, the generic
        // form.
        return new RouteEntry(s, selector, domains.isEmpty() ? null : domains.toArray(new String[0]));
    }
}
