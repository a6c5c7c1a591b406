/*
 * Splits a trimmed URL string into index ranges for scheme, user info, host, port, path, query and
 * fragment, then sets validUrl from those ranges. The constructor runs parseComponents at once.
 * That method peels parts off the right end by lowering a working end index (fragment, then query,
 * path and port) and takes user info off the left, so the host is what remains between them. Each
 * range is a two-int array {start, end} with end exclusive, and the getters turn ranges back into
 * text through strFrom; the extension and last path segment are worked out from pathRange on
 * demand.
 */
package app.util2;

import java.util.Locale;

/**
 * Parser de URLs
 *
 * Parsea: scheme, userInfo, host, port, path, query, fragment
 */
public class ParsedUrl {
    
    public final String url;
    
    /**
     * A null range means the part is absent; pathRange becomes the empty range {len, len} when an
     * authority form has no '/'.
     */
    public int[] schemeRange, userInfoRange, hostRange, portRange;
    public int[] pathRange, queryRange, fragmentRange;
    
    public boolean validUrl;
    
    public int[] getHostRange() { return hostRange; }
    
    /**
     * Only scheme and host come back lowercased; the other getters return the text exactly as
     * written.
     */
    public String getScheme()   { String scheme; return hasScheme() && (scheme = strFrom(schemeRange)) != null ? scheme.toLowerCase(Locale.ROOT) : null; }
    public String getUserInfo() { return strFrom(userInfoRange); }
    public String getHost()     { var host = strFrom(hostRange); return host == null ? null : host.toLowerCase(Locale.ROOT); }
    public String getPort()     { return strFrom(portRange); }
    public String getPath()     { return strFrom(pathRange); }
    public String getQuery()    { return strFrom(queryRange); }
    public String getFragment() { return strFrom(fragmentRange); }
    
    public   int[] getExtensionRange()    { int[] lastseg; return ((lastseg = getLastPathSegmentRange()) != null) ? extensionRangeOf(lastseg) : null; }
    public String getExtension()          { return strFrom( getExtensionRange() ); }
    public   int[] getLastPathSegmentRange()   { return lastPathSegmentRange();                  }
    public String getLastPathSegment()         { return strFrom(getLastPathSegmentRange());      }
    
    public boolean hasScheme()     { return schemeRange   != null; }
    public boolean isValid()       { return validUrl; }
    
    
    /**
     * Trimming happens before parsing, so every range indexes the trimmed string, not the caller's
     * original.
     */
    public ParsedUrl(String str)   { url = str == null ? null :  str.trim(); parseComponents(); }
    public static ParsedUrl parse(String str){ return new ParsedUrl(str); }
    
    // <editor-fold defaultstate="collapsed" desc=" Funciones de parseo ">
    
    public final void parseComponents()
    {
        if ( url  ==  null  || url.isEmpty() ) { schemeRange   =
                                                 userInfoRange = hostRange = portRange =
                                                 pathRange     = queryRange = fragmentRange = null;
            validUrl = false;
            return;
        }
        int len = url.length();
        int authStart;
        int idx;
    
        // A scheme needs a ':' after at least one character; for "localhost:3000/app"
        // parseHostRange returns null, so authority parsing starts at 0 and 3000 later becomes the
        // port.
        schemeRange = parseHostRange(0, url.indexOf(':', 0));
    
        if (schemeRange != null) {
            authStart = schemeRange[1] + 1;
            if (authStart + 1 < len    &&
                url.charAt(authStart ) == '/' &&
                url.charAt(authStart+1) == '/'   )
                authStart += 2;
            else { pathRange = makeRange(authStart, len);
                   validUrl  = computeValidity();
                   return; }
        } else authStart = 0;
        if (authStart >= len) { validUrl = computeValidity(); return; }  // Fin previo
        
        // Each step below stores a range and then lowers len to its start, so later searches only
        // see text to the left; incrementing the range start skips the delimiter.
        fragmentRange = makeRange(url.lastIndexOf('#', len), len);
        if (fragmentRange != null) {
            len = fragmentRange[0];
            ++fragmentRange[0];
        }
        
        // Since len already stops at '#', a '?' inside the fragment gives end < start and
        // makeRange returns null, so "a#b?c" has no query.
        queryRange = makeRange(url.indexOf('?', authStart), len);
        if (queryRange != null) {
            len = queryRange[0];
            ++queryRange[0];
        }
        
        // A '/' found only past len, as in "host?x=/y", also yields null, and the path becomes the
        // empty range at len.
        pathRange = makeRange(url.indexOf('/', authStart), len);
        if (pathRange != null)  len = pathRange[0];
        else /*pathRange == null*/ pathRange = new int[] {len,len};
        
        // lastIndexOf may land in user info or inside brackets, but only an all-digit or empty
        // tail is taken: "[::1]:80" gives port 80, while "[::1]" leaves "1]" and no port. The idx
        // == len test exists because hasOnlyFlagChars rejects an empty string, and len then moves
        // onto the ':' itself.
        idx = url.lastIndexOf(':', len);
        if (idx > 0 && idx < len) {
            idx += 1;
            if ( idx == len ||
                 CharValidator.hasOnlyFlagChars( url.substring(idx,len), 4 ) ) {
                portRange = makeRange(idx, len);
                if (portRange != null) len =  portRange[0] - 1;
            }
        }

        idx = url.indexOf('@', authStart);
        if (idx > 0 && idx <= len) {
            userInfoRange = makeRange(authStart, idx);
            if (userInfoRange != null) authStart = userInfoRange[1] + 1;
        }
        hostRange = makeRange(authStart, len);
    
        validUrl = computeValidity();
    }
    
    /**
     * An empty range returns "" rather than null.
     */
    public final String strFrom(int[] range) {
        return
            range == null || range.length < 2 || range[1] < range[0]
              ? null
              : url.substring(range[0], range[1]);
    }
    
    public final    int[] makeRange(    int  start, int end) {  // Devuelve null si start es negativo o end < start
        return    start < 0   ||    end < start   ? null : new int[] { start, end };
    }

    // Rango del esquema antes de ':'; null si no es un esquema válido o es "localhost"
    public final    int[] parseHostRange(int start, int end) {
        // A leading letter is required, followed by letters, digits, '+', '.' or '-'; the first
        // character is read at index 0, which equals start in the only call.
        boolean open =    end > start
                      && start >= 0
                      && CharValidator.isFlaggedCodePoint( url.charAt(0), 3)
                      && CharValidator.hasOnlyAllowedChars( substr(start, end), 7, new int[] { '+', '.', '-'} );
        if   (    open   && end - start == 9
                         && "localhost".equals(substr(start, end).toLowerCase(Locale.ROOT)) ) return null;
        return open ? new int[] {start, end} : null;
    }
    
    public final boolean isIpv4Address(final String str) {
        if (str == null || str.length() < 7) return false;
        int i, len, d, dots, octet;
        i = octet = 0;
        dots = 1;
        len = str.length();
        while (i < len) {
            d = str.charAt(i);
            if (d >= '0' && d <= '9') {
                octet = octet * 10 + (d - '0');
                if (octet > 255) return false;
            }
            else if (d ==  '.') {
                if (++dots > 4) return false;
                octet = 0;
            }
            else return false;
            ++i;
        }
        return dots == 4;
    }
    
    private String substr(int start, int end) { return url.substring(start, end); }
    
    private    int[] extensionRangeOf(int[] seg)
    {
        // The returned range begins at the dot, so "file.tar.gz" yields ".gz", the form
        // isMediaExtension expects; a suffix holding anything but letters and digits gives null.
        int i = url.lastIndexOf('.', seg[1]);
        if (i >= seg[0]) {
            ++i;
            if ( CharValidator.hasOnlyFlagChars(substr(i, seg[1]), 7) )
                return makeRange( i - 1, seg[1] );
        }
        return null;
    }
    
    private    int[] lastPathSegmentRange() {
        int end;
        if ( pathRange == null ) return  null;
        end = pathRange[1];
        // One trailing '/' is dropped first, so path "/a/b/" yields "b" and path "/" yields an
        // empty segment.
        if ( end > pathRange[0] && url.charAt(end - 1) == '/' ) --end;
        return makeRange(Math.max(pathRange[0], url.lastIndexOf('/', end - 1) + 1), end);
    }
    
    public final boolean computeValidity(){
        String  scheme = getScheme();
        int dotPos, ichar;
        
        if (url == null || url.isEmpty()) return false;
        
        ichar = UrlUtils.indexOfWhitespace(url, 0);
        
        if (scheme == null) {
            if (pathRange == null) return false;
            // Without a scheme, whitespace is only tolerated from the path start on; trimming
            // means it can never sit at index 0.
            if (ichar > 0 && ichar < pathRange[0]) return false;
            var host = getHost();
            if (host == null || host.isEmpty()) return false;
            if ("localhost".equals(host)) return true;
            if (schemeRange != null && CharValidator.hasOnlyFlagChars(host, 6)) return true;
            if (host.charAt(0) == '[' && host.charAt(host.length()-1) ==  ']') return CharValidator.hasOnlyAllowedChars(host.substring(1,host.length()-1), 8, new int[]{':'});
            dotPos = host.lastIndexOf('.');
            if (dotPos <= 0 || dotPos ==  host.length()-1 || host.charAt(0) == '.' || host.contains("..") ) return false;
            var tld = host.substring(dotPos + 1);
            return CharValidator.hasOnlyFlagChars(tld, 4) ? isIpv4Address(host) : TldChecks.isKnownTld(tld);
        }
        if ("https".equals(  scheme) ||
            "http".equals(   scheme) ||
            "ftp".equals(    scheme) ) {
            // Valid when a host range exists and whitespace is either absent or lies past the host
            // start.
            return hostRange != null && (ichar > hostRange[0] || ichar < 0);
        }
        if ("javascript".equals(scheme)) {
                return true;
        }
        if ("data".equals(scheme)) {
            return true;
        }
        // Any other scheme is valid only without whitespace, and the scheme "site" is rejected
        // outright.
        return ichar < 0 && ( !"site".equals(scheme) );
    }
    
    // </editor-fold>

  @Override
  public String toString()
  {
    return "UrlParser{" +
          "url='"              + url             + '\'' +
          ", scheme="          + getScheme()     +
          ", userInfo="        + getUserInfo()   +
          ", host="            + getHost()       +
          ", port="            + getPort()       +
          ", path="            + getPath()       +
          ", lastPathComponent="+ getLastPathSegment() +
          ", query="           + getQuery()      +
          ", fragment="        + getFragment()   +
          ", validUrl="        + isValid()       +
          '}';
  }
}
