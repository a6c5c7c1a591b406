/*
 * Builds JavaScript snippets as strings, most of them prefixed with javascript: so they can be
 * loaded as URLs. The snippets hide elements with injected CSS, show a page translation banner,
 * download blob URLs, add a remote stylesheet, and seek or change the speed of a video. Each
 * builder is a static function of its arguments with no shared state. User values go into string
 * literals through escapeJsDoubleQuoted or escapeJsString, matching the quote style of the literal
 * they land in. Several scripts call back into the page's window.via object.
 */
package app.script;

import app.files.LanguageUtils;
import app.files.RegionChecker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ScriptBuilder {
    /**
     * Fixed packed script used as it stands; no method in this class builds or changes it.
     */
    public static String linkFinderScript = "javascript:eval(function(p,a,c,k,e,r){e=function(c){return(c<a?'':e(parseInt(c/a)))+((c=c%a)>35?String.fromCharCode(c+29):c.toString(36))};if(!''.replace(/^/,String)){while(c--)r[e(c)]=k[c]||e(c);k=[function(e){return r[e]}];e=function(){return'\\\\w+'};c=1};while(c--)if(k[c])p=p.replace(new RegExp('\\\\b'+e(c)+'\\\\b','g'),k[c]);return p}('2 $9=$9||{};$9.11={};$9.O=4(f){2 g=0;7 4(){7 g<f.j?{D:!1,s:f[g++]}:{D:!0}}};$9.P=4(f){7{B:$9.O(f)}};$9.G=4(f){2 g=\"Q\"!=E H&&H.R&&f[H.R];6(g)7 g.12(f);6(\"13\"==E f.j)7 $9.P(f);14 15(16(f)+\" 17 18 19 1a 1b 1c\");};(4(){4 f(a){2 b=i.I(\"J\");b&&(b.1d=a?a+\"{1e:1f 1g 1h!1i;}\":\"\")}4 g(a){7 0>a||a>=m.j?o:m[a]}4 w(a,b){b&&(a=S.1j(S.1k(0,a),m.j),m.1l(a,0,b))}4 n(a){i.1m(a,x);i.1n(a,x,!1)}4 y(a){2 b=a||1o;b=b.T?b.T:b.1p;p(b?b:a)}4 p(a){6(a){2 b=a?m.U(a):-1;0>b?(m=[a],k=0):k=b;a=t(a,[]).1q().1r(\">\");f(a);6(!0===u){1s{2 q=1t.1u;q&&A.1v.1w(q,a)}1x(c){}u=!1}}}4 t(a,b){b=1y 0===b?[]:b;6(!a||3<=b.j)7 b;6(\"1z\"===a.1A)7 b.C(\"1B\"),b;2 q=a.1C;6(\"1D\"!=E a||o==a.K)7 t(q,b);2 c=a.K(\"V\");6(c&&i.I(c)==a)7 b.C(\"#\"+c),b;6(c=a.K(\"1E\")){2 l=c.1F(\" \");c=o;2 r=1G,d;l=$9.G(l);W(d=l.B();!d.D;d=l.B()){2 e=d.s;e&&(d=i.1H(e).j,0<d&&d<r&&(r=d,c=e))}}F c=o;6(c)7 b.C(\".\"+c),b;c=a.X;d=a.1I;6(c&&d){r=o;l=-1;2 h;d=$9.G(d);W(e=d.B();!e.D;e=d.B())(h=e.s)&&h.s&&h.L&&(e=h.s.U(\"?\"),h=5<e?c+\"[\"+h.L+\\'^=\"\\'+h.s.1J(0,e).Y(\\'\"\\',\"\\'\")+\\'\"]\\':c+\"[\"+h.L+\\'=\"\\'+h.s.Y(\\'\"\\',\"\\'\")+\\'\"]\\',e=i.1K(h).j,0<e&&(0>l||e<l)&&(l=e,r=h));c=r}F c=o;6(c)7 b.C(c),b;b.C(a.X);7 t(q,b)}6(\"Q\"==E A.Z){2 z=!1,v=o,u=!1,m=[],k=-1,x=4(a){v=a;!0===z&&(y(a),a.1L())};(4(){2 a=i.I(\"J\");a||(a=i.1M(\"1N\"),a.1O=\"1P/1Q\",a.1R=\"1S-8\",a.V=\"J\",a.10(i.1T(\"\")),i.1U.10(a))})();A.Z=4(a){z=a;!1===a?f(o):v&&y(v)};A.1V=4(){2 a=g(k);a&&(u=!0,p(a))};A.1W=4(){6(0<k)p(g(k-1));F{2 a=g(k);a&&a.M&&(w(0,a.M),p(a.M))}};A.1X=4(){6(k<m.j-1)p(g(k+1));F{2 a=g(k);a&&a.N&&(w(k+1,a.N),p(a.N))}};n(\"1Y\");n(\"1Z\");n(\"20\");n(\"21\");n(\"22\");n(\"23\")}})();',62,128,'||var||function||if|return||jscomp|||||||||document|length|||||null||||value||||||||window|next|push|done|typeof|else|makeIterator|Symbol|getElementById|__via_marker__|getAttribute|name|parentNode|firstElementChild|arrayIteratorImpl|arrayIterator|undefined|iterator|Math|srcElement|indexOf|id|for|localName|replaceAll|__setMarkerEnabled|appendChild|scope|call|number|throw|Error|String|is|not|an|iterable|or|ArrayLike|innerText|border|5px|solid|red|important|min|max|splice|removeEventListener|addEventListener|event|target|reverse|join|try|location|host|via|record2|catch|void|BODY|nodeName|body|parentElement|object|class|split|Infinity|getElementsByClassName|attributes|slice|querySelectorAll|preventDefault|createElement|style|type|text|css|charset|UTF|createTextNode|head|__getMarkerFilter|__markParent|__markChild|touchstart|touchend|touchmove|touchcancel|touchdown|click'.split('|'),0,{}))";

    /**
     * The listener only runs when the page raises a securitypolicyviolation event. It logs the
     * event, runs js, then removes itself by its function name, so js runs at most once. Null or
     * empty js gives an empty string.
     */
    public static String wrapInSecurityViolationHandler(String js) {
        if (js != null && !js.isEmpty()) {
            String handlerName = "handler";
            return "document.addEventListener('securitypolicyviolation',function " + handlerName + "(e) {console.error('securitypolicyviolation', e);" + js + ";document.removeEventListener('securitypolicyviolation', " + handlerName + ");});";
        }
        return "";
    }

    /**
     * Builds a script that appends css followed by {display:none !important} to a style element,
     * creating that element in the document head first when it is missing. For example, css div.ad
     * yields the rule div.ad{display:none !important}, so css must be a selector list.
     */
    public static String buildMarkerCss(String css) {
        if (css != null && !css.isEmpty()) {
            // Escaped once and reused, since the same text goes into two double-quoted literals.
            String escaped = escapeJsDoubleQuoted(css);
            StringBuilder sb = new StringBuilder();
            sb.append("javascript:(function(){var a=document.getElementById(\"");
            sb.append("__via_marker_temp__");
            sb.append("\");");
            sb.append("a?a.innerText+=\"");
            sb.append(escaped).append("{display:none !important}\":(a=document.createElement(\"style\"),a.type=\"text/css\",a.charset=\"UTF-8\",a.id=\"");
            sb.append("__via_").append("_marker_temp__\",a.appendChild(document.createTextNode(\"");
            sb.append(escaped).append("{display:none !important}\")),document.head.appendChild(a))})();");
            return sb.toString();
        }
        return "";
    }

    /**
     * Collects language codes, sorts them and puts en first. The script reuses a translator object
     * already on the page, or else defines the init callback and loads the remote translate
     * element script, which calls back to create the translator and show the banner. !0 and !1 are
     * true and false.
     */
    public static String buildTranslateScript(String mode) {
        // Copied into a HashSet so adding codes never touches the map's key set view, and
        // duplicate codes collapse.
        Set<String> languages = new HashSet<>(LanguageUtils.getLanguageOptions().keySet());
        if (RegionChecker.isIndonesianRegion()) {
            languages.add("id");
        } else {
            languages.add("ar");
            languages.add("ja");
            languages.add("ko");
            languages.add("ru");
            languages.add("fr");
            languages.add("de");
            languages.add("es");
            languages.add("pt");
        }
        List<String> sorted = new ArrayList<>(languages);
        // Sorting gives a fixed order whatever the HashSet iteration order is.
        Collections.sort(sorted);
        if (mode != null) {
            mode.isEmpty();
        }
        // English always comes first
        int idx = sorted.indexOf("en");
        // Removing before inserting keeps en from appearing twice, and en is added even when
        // absent. For example, [de, en, fr] becomes [en, de, fr] and is joined as en,de,fr.
        if (idx >= 0) sorted.remove(idx);
        sorted.add(0, "en");
        StringBuilder includedLanguages = new StringBuilder();
        for (int i = 0, n = sorted.size(); i < n; i++) {
            if (i > 0) includedLanguages.append(',');
            includedLanguages.append(sorted.get(i));
        }
        // The appended handler sits in the same URL after the function call and runs
        // window.via.cmd(513) only if the page reports a securitypolicyviolation event.
        String result = "javascript:(function(){if(window.__via_translator__)window.__via_translator__.showBanner(" + "!0);else{window.googleTranslateElementInit=function(){window.__via_translator__||(window.__via_translator__=new google.translate.TranslateElement({autoDisplay:" + "!1,floatPosition:0,multilanguagePage:" + "!0,includedLanguages:\"" + includedLanguages.toString() + "\",pageLanguage:\"auto\"}));window.__via_translator__.showBanner(" + "!0)};var a=document.createElement(\"script\");a.src=\"https://translate.google.com/translate_a/element.js?cb=googleTranslateElementInit\";document.getElementsByTagName(\"head\")[0].appendChild(a)}})();" + wrapInSecurityViolationHandler("window.via.cmd(513);");
        return result;
    }

    // Escapes a value for use inside a double-quoted JavaScript string
    private static String escapeJsDoubleQuoted(String value) {
        // The 16 extra characters of capacity leave room for a few escapes before the builder must
        // grow.
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0, n = value.length(); i < n; i++) {
            char ch = value.charAt(i);
            switch (ch) {
                case '\\': sb.append("\\\\"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                // U+2028 and U+2029 end a JavaScript string literal in older engines, so they are
                // written as escapes.
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                case '%': sb.append("\\u0025"); break;
                default: sb.append(ch);
            }
        }
        return sb.toString();
    }

    // Escapes a value for use inside a single-quoted JavaScript string
    private static String escapeJsString(String value) {
        // Only backslash and single quote are escaped. Backslashes go first so the backslash added
        // before a quote is not doubled; for example, it's becomes it\'s.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * Only a URL starting with blob and a non-null fileName get a download script; anything else
     * gets a script that just logs a message. The script fetches the blob with XMLHttpRequest,
     * turns the response into a data URL with FileReader and passes it with fileName to
     * window.via.download.
     */
    public static String buildBlobDownloadScript(String fileName, String url, String authorization) {
        StringBuilder script = new StringBuilder();
        if (url != null && url.startsWith("blob") && fileName != null) {
            script.append("javascript: (function(){");
            script.append("var xhr = new XMLHttpRequest();");
            script.append("xhr.open('GET', '").append(escapeJsString(url)).append("', true);");
            // A non-empty authorization value is sent as the Content-type request header.
            if (authorization != null && !authorization.isEmpty()) {
                script.append("xhr.setRequestHeader('Content-type','");
                script.append(escapeJsString(authorization)).append("');");
            }
            script.append("xhr.responseType = 'blob';");
            script.append("xhr.onload = function(e) {");
            // Responses other than 200 end here, so window.via.download is never called for them.
            script.append("    if (this.status == 200) {");
            script.append("        var blobFile = this.response;");
            script.append("        var reader = new FileReader();");
            script.append("        reader.readAsDataURL(blobFile);");
            script.append("        reader.onloadend = function() {");
            script.append("            base64data = reader.result;");
            script.append("            window.via.download('").append(escapeJsString(fileName)).append("', base64data);");
            script.append("        }");
            script.append("    }");
            script.append("};");
            script.append("xhr.send();");
            script.append("})();");
            return script.toString();
        } else {
            return "javascript: console.log('It is not a Blob URL');";
        }
    }
    
    /**
     * Appends css as it stands, with no declaration block added, to a style element with id
     * __via_blocker_css__, creating that element in the head when missing. Repeated calls add more
     * rules to the same element.
     */
    public static String buildBlockCssScript(String css) {
        if (css != null && !css.isEmpty()) {
            StringBuilder script = new StringBuilder("javascript:(function(){function ");
            script.append("updateStyle(style){var css=document.getElementById('__via_");
            script.append("blocker_css__'");
            script.append(");if(css){css.innerText+=style;return}css=document.createElement('style');css.type='text/css';css.charset='UTF-8';css.id='__via_");
            script.append("blocker_css__'");
            script.append(";css.appendChild(document.createTextNode(style));document.head.appendChild(css)}updateStyle(\"");
            script.append(escapeJsDoubleQuoted(css));

            script.append("\")})();");
            return script.toString();
        } else {
            return "";
        }
    }

    /**
     * Returns null, not an empty string, whatever the argument.
     */
    public static String buildEmptyScript(String ignored) {
        return null;
    }

    public static String buildInjectCssScript(String data) {
        StringBuilder script = new StringBuilder();
        script.append("(function(){if(!document.getElementById('via_inject_css_blocker')){var css=document.createElement('link');");
        script.append("css.id='via_inject_css_blocker';css.type='text/css';css.rel=\"stylesheet\";css.href='https://");
        script.append(data);
        // The length check keeps a page without a head element from failing on o[0].
        script.append("/via_inject_blocker.css';var o=document.getElementsByTagName('head');if(o.length>0&&o[0].appendChild(css)){}}})();");
        return script.toString();
    }

    /**
     * Defines a global __via_get_video helper and moves the chosen video by seconds from
     * currentTime, clamped to [0, duration]. The helper picks the fullscreen element if it is a
     * video or has autoplay, else the page's only video, else the only video in an iframe scanned
     * from last to first; errors from inaccessible iframes are caught. For example, -10 at 4 s
     * gives 0, and 30 at 100 s of a 120 s video gives 120.
     */
    public static String buildSeekScript(int seconds) {
        String v = "get_video(){var a=document.fullscreenElement;if(a&&(\"VIDEO\"==a.tagName||a.getAttribute(\"autoplay\")))return a;a=document.getElementsByTagName(\"video\");if(1==a.length&&a[0])return a[0];for(var c=document.getElementsByTagName(\"iframe\"),b=c.length-1;0<=b;b--)if(c[b])try{if(a=c[b].contentWindow.document.getElementsByTagName(\"video\"),1==a.length&&a[0])return a[0]}catch(d){}return null};(function(){var b=__via_get_video();if(b)try{var a=";
        // The function keyword and the shared helper body are joined here, so the text ends with
        // var a= and the seconds value appended below completes that assignment.
        String functionCall = "javascript:function __via_" + v;
        StringBuilder result = new StringBuilder();
        result.append(functionCall)
              .append(seconds)
              .append("+b.currentTime,c=b.duration;0>a?a=0:a>c&&(a=c);b.currentTime=a}catch(d){}})();");
        return result.toString();
    }

    /**
     * Uses the same video lookup and sets playbackRate to rate. rate is written by Java float
     * formatting, so 1.5f becomes 1.5 and 2f becomes 2.0, both valid JavaScript numbers; errors
     * from the player are swallowed.
     */
    public static String buildPlaybackRateScript(float rate) {
        return "javascript:function __via_get_video(){var a=document.fullscreenElement;if(a&&(\"VIDEO\"==a.tagName||a.getAttribute(\"autoplay\")))return a;a=document.getElementsByTagName(\"video\");if(1==a.length&&a[0])return a[0];for(var c=document.getElementsByTagName(\"iframe\"),b=c.length-1;0<=b;b--)if(c[b])try{if(a=c[b].contentWindow.document.getElementsByTagName(\"video\"),1==a.length&&a[0])return a[0]}catch(d){}return null};(function(){var a=__via_get_video();if(a)try{a.playbackRate=" + rate + "}catch(b){}})();";
    }
}
