package filters;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * A request filter of an ad block list, e.g. "||ads.example.com^$script,third-party" or the
 * exception "@@||example.com/ads.js". The pattern keeps the list's wildcards ("*", "^", a trailing
 * "|"); a "||" host anchor is kept as one leading "|" before the host, while a leading "|" before a
 * scheme ("|https://") anchors the start of the URL. A pattern between slashes is a regular
 * expression.
 */
public class FilterResult extends RouteItem {

    public static final int TYPE_OTHER = 1;
    public static final int TYPE_SCRIPT = 1 << 1;
    public static final int TYPE_IMAGE = 1 << 2;
    public static final int TYPE_STYLESHEET = 1 << 3;
    public static final int TYPE_OBJECT = 1 << 4;
    public static final int TYPE_SUBDOCUMENT = 1 << 5;
    public static final int TYPE_DOCUMENT = 1 << 6;
    public static final int TYPE_XMLHTTPREQUEST = 1 << 7;
    public static final int TYPE_MEDIA = 1 << 8;
    public static final int TYPE_FONT = 1 << 9;
    public static final int TYPE_WEBSOCKET = 1 << 10;
    public static final int TYPE_PING = 1 << 11;
    public static final int TYPE_ALL = (1 << 12) - 1;
    /** Party bits of the type mask: the filter applies only to third-party (or first-party) requests. */
    public static final int THIRD_PARTY = 1 << 12;
    public static final int FIRST_PARTY = 1 << 13;

    public static final Pattern SCHEME_START = Pattern.compile("^\\|[a-zA-Z][a-zA-Z0-9+.-]*:");

    public final String pattern;
    public final boolean allowRule;
    /**
     * The request types (TYPE_* bits, none for all but documents) and party (THIRD_PARTY,
     * FIRST_PARTY bits) the filter is limited to; 0 for none.
     */
    public final int typeMask;
    /** Null when the filter names no domain; "~host" entries exclude pages of that host. */
    public final String[] domains;
    /** 0 either, 1 third-party only, -1 first-party only. */
    public final int thirdParty;
    public final boolean matchCase;
    public Pattern regex;

    /** A block filter for the pattern alone, e.g. "|ads.example.com^". */
    public FilterResult(String pattern) {
        this(pattern, pattern, false, 0, null, 0, false);
    }

    public FilterResult(String text, String pattern, boolean allowRule, int typeMask, String[] domains,
                        int thirdParty, boolean matchCase) {
        super(text);
        this.pattern = pattern;
        this.allowRule = allowRule;
        this.typeMask = typeMask | (thirdParty > 0 ? THIRD_PARTY : thirdParty < 0 ? FIRST_PARTY : 0);
        this.domains = domains;
        this.thirdParty = thirdParty;
        this.matchCase = matchCase;
    }

    public String getPattern() {
        return pattern;
    }

    public boolean isAllowRule() {
        return allowRule;
    }

    /** An exception ("@@") filter exempts the requests it matches. */
    public boolean isException() {
        return allowRule;
    }

    public int getTypeMask() {
        return typeMask;
    }

    public String[] getDomains() {
        return domains;
    }

    /**
     * Whether the filter applies to the request: url of the given type (TYPE_* bits), made from a
     * page on pageHost, thirdPartyReq when the request's host is of another site than the page's.
     */
    public boolean matches(String url, String pageHost, int kind, boolean thirdPartyReq) {
        if (url == null) {
            return false;
        }
        int types = typeMask & TYPE_ALL;
        int mask = types == 0 ? TYPE_ALL & ~TYPE_DOCUMENT : types;
        if (kind != 0 && (mask & kind) == 0) {
            return false;
        }
        if (thirdParty > 0 && !thirdPartyReq || thirdParty < 0 && thirdPartyReq) {
            return false;
        }
        if (domains != null && !matchesDomain(pageHost)) {
            return false;
        }
        Pattern p = getRegex();
        return p != null && p.matcher(url).find();
    }

    public final boolean matchesDomain(String pageHost) {
        String host = pageHost == null ? "" : pageHost.toLowerCase(Locale.ROOT);
        boolean hasIncludes = false;
        boolean included = false;
        for (String domain : domains) {
            if (domain.startsWith("~")) {
                if (isSubdomain(host, domain.substring(1))) {
                    return false;
                }
            } else {
                hasIncludes = true;
                if (isSubdomain(host, domain)) {
                    included = true;
                }
            }
        }
        return !hasIncludes || included;
    }

    public static boolean isSubdomain(String host, String domain) {
        return host.equals(domain) || host.endsWith("." + domain);
    }

    public final synchronized Pattern getRegex() {
        if (regex == null) {
            try {
                regex = Pattern.compile(toRegex(pattern), matchCase ? 0 : Pattern.CASE_INSENSITIVE);
            } catch (PatternSyntaxException e) {
                return null;
            }
        }
        return regex;
    }

    /** The regular expression of a pattern in the list's syntax. */
    public static String toRegex(String pattern) {
        if (pattern.length() > 2 && pattern.startsWith("/") && pattern.endsWith("/")) {
            return pattern.substring(1, pattern.length() - 1);
        }
        StringBuilder sb = new StringBuilder();
        int start = 0;
        int end = pattern.length();
        if (pattern.startsWith("|")) {
            start = 1;
            if (SCHEME_START.matcher(pattern).find()) {
                sb.append('^');
            } else {
                // Host anchor: the pattern starts at the host or at a dot boundary of it.
                sb.append("^[a-zA-Z][a-zA-Z0-9+.-]*://([^/?#]*\\.)?");
            }
        }
        boolean endAnchor = end > start && pattern.charAt(end - 1) == '|';
        if (endAnchor) {
            end--;
        }
        for (int i = start; i < end; i++) {
            char c = pattern.charAt(i);
            if (c == '*') {
                sb.append(".*");
            } else if (c == '^') {
                sb.append("(?:[^\\w.%-]|$)");
            } else if ("\\.?+()[]{}$|".indexOf(c) >= 0) {
                sb.append('\\').append(c);
            } else {
                sb.append(c);
            }
        }
        if (endAnchor) {
            sb.append('$');
        }
        return sb.toString();
    }

    /** The filter of a request filter line, or null when it is not one this engine can apply. */
    public static FilterResult parse(String line) {
        String s = line.trim();
        if (s.isEmpty() || s.startsWith("!")) {
            return null;
        }
        String text = s;
        boolean allow = false;
        if (s.startsWith("@@")) {
            allow = true;
            s = s.substring(2);
        }
        int typeMask = 0;
        int negatedTypes = 0;
        int thirdParty = 0;
        boolean matchCase = false;
        String[] domains = null;
        int dollar = s.lastIndexOf('$');
        // A "$" inside a regular expression is not an options separator.
        if (dollar >= 0 && !(s.startsWith("/") && s.endsWith("/"))) {
            String options = s.substring(dollar + 1);
            s = s.substring(0, dollar);
            for (String raw : options.split(",")) {
                String option = raw.trim().toLowerCase(Locale.ROOT);
                if (option.isEmpty()) {
                    continue;
                }
                boolean negated = option.startsWith("~");
                String name = negated ? option.substring(1) : option;
                if (name.startsWith("domain=")) {
                    List<String> list = new ArrayList<>();
                    for (String d : option.substring(7).split("\\|")) {
                        if (!d.trim().isEmpty()) {
                            list.add(d.trim());
                        }
                    }
                    domains = list.isEmpty() ? null : list.toArray(new String[0]);
                    continue;
                }
                switch (name) {
                    case "third-party":
                    case "3p":
                        thirdParty = negated ? -1 : 1;
                        continue;
                    case "first-party":
                    case "1p":
                        thirdParty = negated ? 1 : -1;
                        continue;
                    case "match-case":
                        matchCase = true;
                        continue;
                    case "important":
                        continue;
                    default:
                        break;
                }
                int type = typeOf(name);
                if (type == 0) {
                    // Options this engine cannot apply (csp, redirect, popup, ...).
                    return null;
                }
                if (negated) {
                    negatedTypes |= type;
                } else {
                    typeMask |= type;
                }
            }
        }
        if (negatedTypes != 0) {
            typeMask = (typeMask == 0 ? TYPE_ALL & ~TYPE_DOCUMENT : typeMask) & ~negatedTypes;
            if (typeMask == 0) {
                return null;
            }
        }
        if (s.startsWith("||")) {
            s = s.substring(1);
        }
        if (s.isEmpty() || s.equals("|") || s.equals("*")) {
            return null;
        }
        return new FilterResult(text, s, allow, typeMask, domains, thirdParty, matchCase);
    }

    /** The TYPE_* bit of a type option, 0 for none. */
    public static int typeOf(String name) {
        switch (name) {
            case "script": return TYPE_SCRIPT;
            case "image": return TYPE_IMAGE;
            case "stylesheet": case "css": return TYPE_STYLESHEET;
            case "object": case "object-subrequest": return TYPE_OBJECT;
            case "subdocument": case "frame": return TYPE_SUBDOCUMENT;
            case "document": case "doc": return TYPE_DOCUMENT;
            case "xmlhttprequest": case "xhr": return TYPE_XMLHTTPREQUEST;
            case "media": return TYPE_MEDIA;
            case "font": return TYPE_FONT;
            case "websocket": return TYPE_WEBSOCKET;
            case "ping": case "beacon": return TYPE_PING;
            case "other": return TYPE_OTHER;
            default: return 0;
        }
    }
}
