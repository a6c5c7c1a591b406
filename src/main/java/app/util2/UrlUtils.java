package app.util2;

import java.net.IDN;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Utilidades estáticas para URLs: normalización, codificación, IDN (Punycode),
 * extensiones de archivo y validación. El análisis se hace con {@link ParsedUrl}.
 */

public class UrlUtils {
    
    
    //region función principal

    /**
     * Normaliza una cadena que puede ser un dominio, una IP o una URL.
     * Si es una URL válida sin esquema se antepone "http://"; si empieza por http:// o https://
     * el host se convierte a A-Label (Punycode).
     * Si no es una URL válida se rellena la plantilla {@code defaultText} con el texto.
     * 
     * @param str Cadena de entrada a procesar.
     * @param defaultText Plantilla de búsqueda (ver {@link #fillPlaceholder(String, String)}).
     * @return URL normalizada o texto de búsqueda.
     */
    public static String normalizeUrl(String str, String defaultText){
        // Trimmed as ParsedUrl trims, so the host range from the parser indexes str directly.
        if (str != null) str = str.trim();
        // Empty input still fills the template, using an empty text.
        if ( str  ==  null || str.isEmpty() ) return fillPlaceholder(defaultText, str);
        
        ParsedUrl urlparser = ParsedUrl.parse(str);
        
        if (urlparser.isValid())
        {
            StringBuilder strbuild = new StringBuilder();
            var hostRange = urlparser.getHostRange();

            if (!urlparser.hasScheme()) {

                // Búsqueda de dominios comunes; el resultado no cambia el esquema añadido
                if (hostRange != null) {
                    var hostPart = str.substring(hostRange[0], hostRange[1]);

                    var commonDomains = new String[]{
                         "baidu.",  "google.", "youtube.", "facebook.", "sina.", "163.", "bilibili.", "douban.", "exampleapp.", "twitter.", "bing.", "duckduckgo.", "sogou."
                    };
                    for (var domain : commonDomains) {
                        var domainPos = hostPart.indexOf(domain);
                        if (domainPos >  0 && hostPart.charAt(domainPos-1) == '.' || domainPos ==  0) {
                            break;
                        }
                    }
                }
                
                strbuild.append("http://");
            }
            
            // With no host, for example "mailto:a@b", str is returned as is, after the prefix if
            // one was added.
            if ( hostRange == null) return                             strbuild.append(str).toString();
            
            return strbuild.append(str.substring(0, hostRange[0])).append(
                           isHttpLike(str) ?  toPunycode(str.substring(hostRange[0], hostRange[1])) : str.substring(hostRange[0], hostRange[1])
                   ).append(
                           hostRange[1] < str.length() ? str.substring(hostRange[1]) : ""
                   ).toString();

        }

        return fillPlaceholder(defaultText, str);
    }
    //endregion

    
    //region métodos de codificación de Urls

    /**
     * Codifica un texto para uso en URL, utilizando el estilo de %20 para espacios en lugar de '+'.
     *
     * @param text Texto a codificar.
     * @return Texto codificado con UTF-8.
     */
    public static String urlEncode(String text) {
        if(text == null || text.isEmpty()) return "";
        try {
            // URLEncoder writes a space as '+' and a literal '+' as "%2B", so the replace touches
            // only spaces: "a b+c" becomes "a%20b%2Bc".
            return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }
    
    /**
     * Decodifica un texto que está codificado para URL.
     *
     * @param text Texto a decodificar.
     * @return Texto decodificado o el original si hay errores de codificación.
     */
    public static String urlDecode(String text) {
        if(text == null || text.isEmpty()) return "";
        try {
            String decoded = URLDecoder.decode(text, "UTF-8");
            return decoded.indexOf('\uFFFD') < 0 ? decoded : text;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }
    
    //endregion
    
    //region IDN Punycode (A-Labels/U-Labels)
    
    /**
     * Codifica un nombre de dominio Unicode a su versión A-Label (ASCII - Punycode).
     * @param u_label Cadena Unicode.
     * @return A-Label, o la cadena original si hay error.
     */
    public static String toPunycode(String u_label) {
        if (u_label == null || u_label.isEmpty()) return "";
        try {
            // 'toASCII' es el método estándar de Java para obtener A-Label
            return IDN.toASCII(u_label);
        } catch (Exception e) {
            // IDN throws IllegalArgumentException for labels it cannot convert; the input is then
            // returned unchanged.
            e.printStackTrace();
        }
        return u_label;
    }

    /**
     * Decodifica un nombre de dominio A-Label (Punycode) a su versión Unicode U-Label.
     * @param a_label Cadena A-Label.
     * @return U-Label, o la cadena original si hay error.
     */
    public static String fromPunycode(String a_label) {
        if (a_label == null || a_label.isEmpty()) return "";
        try {
            // 'toUnicode' es el método estándar de Java para obtener U-Label
            return IDN.toUnicode(a_label);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return a_label;
    }
    
    /**
     * Convierte una URL http(s) a forma legible: el host de A-Label (Punycode) a Unicode y,
     * desde el primer '%' tras el inicio del path, el texto decodificado.
     *
     * @param url URL con posible A-Label en el host.
     * @return URL legible, o la original si no hay nada que convertir.
     */
    public static String normalizeIdnHost(String url) {
        if (url == null || url.length() < 8) return url;

        int startPos;
        
        startPos  = url.indexOf("://");
        // A "://" at index below 4 cannot follow "http".
        if (startPos < 4) return  url;

        // Verificación rápida del esquema http/https
        if (startPos >= 5 &&
            !"https".equalsIgnoreCase(  url.substring(startPos - 5, startPos) ) &&
            !"http".equalsIgnoreCase(   url.substring(startPos - 4, startPos) ) )
          return url;
        startPos += 3;
        
        int query;
        int pathPos = url.indexOf('/', startPos);
        
        int punyPos = url.indexOf("xn--", startPos);
        // "xn--" counts only in the host, before the first '/'.
        if ( punyPos > 0 && pathPos >= 0 && punyPos >= pathPos ) punyPos = -1;  // se ignora si no precede al primer '/'
      
        if (pathPos < 0 ) return  punyPos < 0            // sin path
                               ? url
                               : url.substring(0, startPos) + fromPunycode(url.substring(startPos));
        
        query = url.indexOf('%', pathPos + 1);
        if (punyPos < 0 && query < 0) return url;

        // Reconstrucción de la URL: esquema + host + resto
        StringBuilder builder = new StringBuilder();
        if ( punyPos > 0 ) {
          // The whole span from "://" to the path is decoded, including any user info or port.
          builder.append(url.substring(0, startPos)).append(fromPunycode(url.substring(startPos, pathPos)));
        }
        else builder.append(url.substring(0, pathPos));
        
        if ( query > 0 )  builder.append(url.substring(pathPos, query)).append(   urlDecode(url.substring(query))   );
        else builder.append(url.substring(pathPos));
        
        return builder.toString();
    }
    
    //endregion


    //region File extensions

    /**
     * Obtiene el rango de inicio y fin de la extensión de archivo en una URL.
     *
     * @param url URL a analizar.
     * @return Array con [inicio, fin] o null si no hay extensión.
     */
    public static int[] getExtensionRange(String url) {
        return ParsedUrl.parse(url).getExtensionRange();
    }
    
    /**
     * Obtiene la extensión de archivo de una URL.
     *
     * @param url URL a analizar.
     * @return Extensión de archivo o null si no existe.
     */
    public static String getExtension(String url) {
        var parserU = ParsedUrl.parse(url);
        return parserU.getExtension();
    }

    /**
     * Verifica si una extensión pertenece a un tipo de medio (video o audio).
     *
     * @param ext Extensión a verificar (debe comenzar con '.').
     * @return true si es una extensión de medio conocida.
     */
    public static boolean isMediaExtension(String ext) {
        if(ext == null || ext.length() < 1 || ext.charAt(0) != '.') return false;

        // ext must start with '.', as getExtension returns it, and must equal a whole entry of
        // one of the '|'-separated lists.
        if(("|" + ".webm|.mkv|.flv|.vob|.ogv|.drc|.dat|.mng|.avi|.mts|.m2ts|.mov|.qt|.wmv|.yuv|.rm|.rmvb|.asf|.amv|.mp4|.m4p|.m4v|.mpg|.mp2|.mpeg|.mpe|.mpv|.m2v|.svi|.3gp|.3g2|.mxf|.roq|.nsv|.flv|.f4v|.f4p|.f4a|.f4b|.m3u8" + "|")
            .contains("|" + ext + "|") ) return true;
        return   ("|" + ".aa|.aac|.aax|.act|.aiff|.amr|.ape|.au|.awb|.dct|.dvf|.dss|.flac|.gsm|.iklax|.ivs|.m4a|.m4b|.m4p|.mmf|.mp3|.mpc|.msv|.nsf|.ogg|.oga|.mogg|.opus|.ra|.rm|.raw|.sln|.tta|.vox|.wav|.wma|.wv|.8svx" + "|")
                 .contains("|" + ext + "|");
    }
    //endregion

    //region Validación de URL
    /**
     * Devuelve la posición del primer espacio, salto de línea o tabulador desde {@code start},
     * o -1 si no hay ninguno.
     */
    public static int indexOfWhitespace(String url, int start) {
        // Only ' ', '\n' and '\t' count; '\r' and other Unicode spaces do not.
        if(url == null || url.length() <= start) return -1;
        int whitePos = start, len = url.length();
        while( whitePos < len) {
            if( url.charAt(whitePos) == ' ' ||
                url.charAt(whitePos) == '\n'||
                url.charAt(whitePos) == '\t'  )  return whitePos;
            ++whitePos;
        }
        return -1;
    }
    
    //endregion

    // =========================================================================
    // MÉTODOS DE CONVENIENCIA (API Simplificada)
    // =========================================================================

    /**
     * Extrae el dominio registrable del host de una URL (ej: "example.com" de "www.example.com").
     *
     * @param domain URL o nombre de dominio completo.
     * @return El dominio registrable, el host si no aplica, o "" si no hay host.
     */
    public static String getRegisteredName(String domain) {
        var hostName = getHostName(domain);
        if( hostName.isEmpty() ) return "";
        // Scanning from the end, the slots hold the host length, then the last, second-to-last and
        // third-to-last '.' positions; index 0 counts as a boundary.
        int[] domainRangeIdx = {hostName.length(), -1, -1, -1};
        boolean isIpv4Address; int dignum;
        int posi;
        for(dignum=1, posi=hostName.length()-1, isIpv4Address = true; posi >= 0 && dignum < domainRangeIdx.length;){
           char chara = hostName.charAt(posi);
           if( chara == '.'|| posi == 0) {
               domainRangeIdx[dignum] = posi;
               ++dignum;
           }else if(isIpv4Address && dignum == 1 && !(chara >= '0' && chara <= '9')) isIpv4Address = false;
            --posi;
        }
        // Hosts with at most two labels, such as "example.com", are returned unchanged.
        if( domainRangeIdx[3] >= 0 && !isIpv4Address ) {
            String[] wwwTests = new String[]{".com", ".net", ".org", ".gov", ".co"};
            boolean inWwwTests = false;
            var tld = hostName.substring(domainRangeIdx[2], domainRangeIdx[1]);
            for(var wwwz : wwwTests) if( (inWwwTests = tld.equalsIgnoreCase(wwwz)) ) break;
            if (     inWwwTests    ) return hostName.substring(domainRangeIdx[3] > 0 ? domainRangeIdx[3] + 1 : 0, domainRangeIdx[0]);
            hostName = hostName.substring(domainRangeIdx[2] + 1);
        }
        return hostName;
    }
    

    
    public static String normalizeUrlOnly(String str) {
        return UrlUtils.normalizeUrl(str, null );
    }
    
    /**
     * Indica si la cadena es una URL válida según {@link ParsedUrl}.
     */
    public static boolean isValidUrl(String str) {
        return ParsedUrl.parse(str).isValid();
    }


    public static boolean isJavascriptUrl(String str) {
        return str != null    &&    str.length() > 10              &&
               str.substring(0, 11).equalsIgnoreCase("javascript:")    ;
    }
    public static boolean isHttpsUrl(String str) {
        return str != null             &&   str.length() > 7                     &&
               str.substring(0, 8).equalsIgnoreCase("https://")                     ;
    }
    public static boolean isHttpUrl(String str) {
        return str      != null        &&   str.length() > 6                     &&
               str.substring(0, 7).equalsIgnoreCase("http://")                      ;
    }
    public static boolean isHttpLike(String str) { return str != null && str.length() > 6 && ( isHttpUrl(str) || isHttpsUrl(str) ); }
    public static boolean isFileUrl(String str)   {return str      != null          &&   str.length() > 6           &&
                                                          str.substring(0, 7).equalsIgnoreCase("file://")                         ;
    }
    public static boolean isDataUrl(String str)   { return str!= null    &&    str.length() > 4    &&    str.substring(0, 5).equalsIgnoreCase("data:")   ; }
    public static boolean isAboutUrl(String str)  { return str!= null &&    str.length() > 6 &&    str.substring(0, 6).equalsIgnoreCase("about:")  ; }
    
    /**
     * Returns "" rather than null when there is no host.
     */
    public static String getHostName(String urlstr) { String host; return (host = ParsedUrl.parse(urlstr).getHost()) == null ? "" : host; }
    
    // Texto de la URL sin esquema http(s) ni '/' final tras el host, hasta 256 caracteres
    public static String  getUrlPrefix(String str) {
        if    (str == null || str.isEmpty()) return "";
        int baseLen, ilen;
        boolean schemeSlash;
        schemeSlash = UrlUtils.isHttpLike(str);
        ilen = (baseLen = str.length()) - ( schemeSlash ?
                                          ( str.indexOf('/', str.indexOf("://") + 3) == baseLen - 1 ? 1 : 0 ) : 0
                                        );
        
        return str.substring(schemeSlash ? str.indexOf("://") + 3 : 0, Math.min( (schemeSlash ? str.indexOf("://") + 3 : 0) + 256, ilen ));
    }
    
    
    /**
     * Extrae las URLs http/https de un texto; cada una termina en el siguiente espacio,
     * salto de línea o tabulador. Si el texto entero es una sola URL, devuelve una lista vacía.
     */
    public static List<String> extractUrls(String input_rawtext)
    {
        if( input_rawtext == null ) return Collections.emptyList();
        final String rawtext = input_rawtext.trim();
        if( rawtext.length() < 8 ) return Collections.emptyList();

        List<String> subsurls = new ArrayList<>();
        
        int
          protooffset,
          hoststart,
          protopos = 0,
          nexturlpos = 0;

        while (nexturlpos < rawtext.length()) {
            protopos = rawtext.indexOf("://", protopos);
            // Each "://" is accepted only after "https" or "http" (any case); any other "://" is
            // skipped.
            if (protopos >= 5 && "https".equalsIgnoreCase(rawtext.substring(protopos - 5, protopos))) protooffset = -5;
            else {
                if (protopos < 4 || !"http".equalsIgnoreCase(rawtext.substring(protopos - 4, protopos))) {
                    if (protopos < 0) return subsurls;
                    protopos += 3;
                    continue;
                }
                protooffset = -4;
            }
            hoststart = protopos + 3;
            nexturlpos = UrlUtils.indexOfWhitespace(rawtext, hoststart);
            if (nexturlpos < 0) {
                if (protopos + protooffset == 0) return Collections.emptyList();
                nexturlpos = rawtext.length();
            }
            // A "://" followed directly by whitespace adds nothing.
            if (nexturlpos > hoststart) subsurls.add(rawtext.substring(protopos + protooffset, nexturlpos));
            protopos = nexturlpos + 1;
        }
        return subsurls;
    }
    
    
    //region String Funcions

    /**
     * Rellena un marcador %@, %s o %S con la forma-encoded versión de un texto.
     * Si no se reemplaza, el texto se agrega al final.
     *
     * @param template Plantilla de texto.
     * @param text     Información a codificar.
     * @return Texto completado, o "" si la plantilla es nula o vacía.
     */
    public static String fillPlaceholder(String template, String text) {
        // normalizeUrlOnly passes a null template, so non-URL input yields "".
        if(template == null || template.isEmpty()) return "";
        if(text == null) text = "";
        else text = text.trim();
        // Template "q=%s" with text "a b" gives "q=a%20b".
        if(!text.isEmpty()) text = urlEncode(text);
        StringBuilder textb = new StringBuilder();
        int p;
        {
            p = template.indexOf("%@");
            // "%@" wins over "%s", then "%S"; only the first occurrence is replaced.
            if (p < 0) p = template.indexOf(     "%s");
            if (p < 0) p = template.indexOf(     "%S");
            if(p < 0) return textb.append(template).append(text).toString();
        }

        textb.append(template.substring( 0, p ));

        // All three markers are 2 chars, so "%@".length() fits each of them.
        textb.append(text).append(template.substring( p + "%@".length()));

        return textb.toString();
    }

    //region filtros de bloqueo

    /** Host of the url in lower case, "" when it has none. */
    public static String getHost(String url) {
        if (url == null || url.isEmpty()) return "";
        int start = url.indexOf("://");
        start = start < 0 ? 0 : start + 3;
        int end = start;
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) end++;
        String host = url.substring(start, end);
        int at = host.lastIndexOf('@');
        if (at >= 0) host = host.substring(at + 1);
        if (host.startsWith("[")) {
            int close = host.indexOf(']');
            return close > 0 ? host.substring(0, close + 1).toLowerCase(java.util.Locale.ROOT) : host;
        }
        int colon = host.indexOf(':');
        if (colon >= 0) host = host.substring(0, colon);
        return host.toLowerCase(java.util.Locale.ROOT);
    }

    /**
     * The site a host belongs to: its last two labels, or three when the second-to-last is a
     * generic second level such as "co" in "news.example.co.uk". IP addresses are returned as they are.
     */
    public static String getBaseDomain(String host) {
        if (host == null) return "";
        if (host.isEmpty() || host.startsWith("[") || host.matches("[0-9.]+")) return host;
        String[] labels = host.split("\\.");
        if (labels.length <= 2) return host;
        String second = labels[labels.length - 2];
        int keep = labels[labels.length - 1].length() == 2
                && (second.equals("co") || second.equals("com") || second.equals("net") || second.equals("org")
                || second.equals("gov") || second.equals("ac") || second.equals("edu")) ? 3 : 2;
        StringBuilder sb = new StringBuilder();
        for (int i = labels.length - keep; i < labels.length; i++) {
            if (sb.length() > 0) sb.append('.');
            sb.append(labels[i]);
        }
        return sb.toString();
    }

    /** Whether a request to requestHost from a page on pageHost goes to another site. */
    public static boolean isThirdParty(String requestHost, String pageHost) {
        if (requestHost == null || requestHost.isEmpty() || pageHost == null || pageHost.isEmpty()) return false;
        return !getBaseDomain(requestHost).equals(getBaseDomain(pageHost));
    }

    /**
     * The five-character pieces of a filter pattern's literal text (no wildcards, anchors or
     * separators), under which the filter can be indexed; null for a regular expression pattern.
     */
    public static String[] getTokens(String pattern) {
        if (pattern == null || pattern.length() > 2 && pattern.startsWith("/") && pattern.endsWith("/")) return null;
        java.util.LinkedHashSet<String> tokens = new java.util.LinkedHashSet<>();
        int runStart = 0;
        for (int i = 0; i <= pattern.length(); i++) {
            if (i == pattern.length() || "*^|".indexOf(pattern.charAt(i)) >= 0) {
                for (int j = runStart; j + 5 <= i; j++) tokens.add(pattern.substring(j, j + 5));
                runStart = i + 1;
            }
        }
        return tokens.toArray(new String[0]);
    }

    /** The first token of the pattern that is not among used, or null when all are. */
    public static String pickToken(String pattern, java.util.Set<String> used) {
        String[] tokens = getTokens(pattern);
        if (tokens == null) return null;
        for (String token : tokens) if (!used.contains(token)) return token;
        return null;
    }

    /** Request type bit (filters.FilterResult.TYPE_*) guessed from the url's extension. */
    public static int getUrlType(String url, String referer) {
        if (url == null) return filters.FilterResult.TYPE_OTHER;
        String lower = url.toLowerCase(java.util.Locale.ROOT);
        if (lower.startsWith("ws:") || lower.startsWith("wss:")) return filters.FilterResult.TYPE_WEBSOCKET;
        String ext = getExtension(url);
        if (ext == null) ext = "";
        String dotted = ext.startsWith(".") ? ext : "." + ext;
        switch (dotted.substring(1).toLowerCase(java.util.Locale.ROOT)) {
            case "js": case "mjs": return filters.FilterResult.TYPE_SCRIPT;
            case "css": return filters.FilterResult.TYPE_STYLESHEET;
            case "png": case "jpg": case "jpeg": case "gif": case "webp": case "svg": case "ico": case "bmp": case "avif":
                return filters.FilterResult.TYPE_IMAGE;
            case "woff": case "woff2": case "ttf": case "otf": case "eot": return filters.FilterResult.TYPE_FONT;
            case "html": case "htm": case "php": case "asp": case "aspx": case "jsp": return filters.FilterResult.TYPE_SUBDOCUMENT;
            case "swf": return filters.FilterResult.TYPE_OBJECT;
            default:
                return isMediaExtension(dotted) ? filters.FilterResult.TYPE_MEDIA : filters.FilterResult.TYPE_OTHER;
        }
    }

    /** Request type bit of a WebView request: its frame and Accept header first, then its url. */
    public static int getRequestType(android.webkit.WebResourceRequest request, String referer) {
        String url = request.getUrl().toString();
        java.util.Map<String, String> headers = request.getRequestHeaders();
        String accept = headers == null ? null : headers.get("Accept");
        if (request.isForMainFrame()) return filters.FilterResult.TYPE_DOCUMENT;
        if (accept != null) {
            if (accept.startsWith("text/html")) return filters.FilterResult.TYPE_SUBDOCUMENT;
            if (accept.startsWith("text/css")) return filters.FilterResult.TYPE_STYLESHEET;
            if (accept.startsWith("image/")) return filters.FilterResult.TYPE_IMAGE;
        }
        if (headers != null && "XMLHttpRequest".equals(headers.get("X-Requested-With"))) return filters.FilterResult.TYPE_XMLHTTPREQUEST;
        return getUrlType(url, referer);
    }

    //endregion
}
