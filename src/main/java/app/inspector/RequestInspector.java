/*
 * Connects the bridge to WebViews. addInterface exposes the InspectorBridge to page scripts as
 * __via_request_inspector__, and inject runs a script that reports form submits, XHR sends and
 * fetch calls to it. interceptRequest later pairs a native request with what was reported for its
 * URL. The secret, a random UUID made once by getInstance, is embedded in the script and checked
 * by the bridge. If addInterface has not run for a page, the script's calls fail inside its try
 * blocks and nothing is recorded.
 */
package app.inspector;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import app.log.Log2;

public class RequestInspector {
    /**
     * Stores hash codes rather than the views themselves, so two views with equal hash codes share
     * one entry.
     */
    public final Set<Integer> injectedViews = new HashSet<>();
    public final InspectorBridge inspector;
    /**
     * volatile, paired with the double check in getInstance, so that other threads see a fully
     * built instance.
     */
    public static volatile RequestInspector instance;

    public RequestInspector(String secret) {
        inspector = new InspectorBridge(secret);
    }

    public static RequestInspector getInstance() {
        // Checked again under the lock so that two threads passing the first check together still
        // create only one instance.
        if (instance == null) {
            synchronized (RequestInspector.class) {
                if (instance == null) {
                    // The secret is generated once per instance; every injected script and the
                    // bridge use this same value.
                    instance = new RequestInspector(UUID.randomUUID().toString());
                }
            }
        }
        return instance;
    }

    public InterceptedRequest interceptRequest(WebResourceRequest request) {
        if (inspector != null && request != null && request.getUrl() != null) {
            return InterceptedRequest.fromRequest(request, inspector.getRecord(request.getUrl().toString()));
        }
        return null;
    }

    public void inject(WebView webview) {
        if (inspector != null && webview != null) {
            // The script sets window.__via_request_inspector_key__ on its first run, so a repeat
            // inject on the same page does not wrap anything twice. Forms are caught both through
            // the replaced HTMLFormElement.submit and through a capture-phase submit listener. XHR
            // open forces async to true when it is not given.
            String secret = inspector.getSecret();
            // Wraps form submit, XHR open, setRequestHeader and send, and fetch. Each records
            // inside try/catch and then calls the original, so a failed record never blocks the
            // request. e() turns a path starting with "/" into a URL on the page's origin. XHR
            // method, URL and headers live in script-wide variables, not per request, and are
            // cleared after each send. fetch reads the URL from its first argument and method,
            // body and headers from its second.
            webview.evaluateJavascript("(function(){var m='" + secret + "';" +
                    "function e(a){" +
                    "return a.startsWith(\"/\")?location.protocol+\"//\"+location.host+a:a" +
                    "}" +
                    "function l(a){" +
                    "a=a?a.target:this;" +
                    "try{" +
                    "var b=[];" +
                    "for(i=0;i<a.elements.length;i++)" +
                    "b.push({name:a.elements[i].name,value:a.elements[i].value,type:a.elements[i].type});" +
                    "var c=void 0===a.attributes.method?\"GET\":a.attributes.method.nodeValue," +
                    "d=e(void 0===a.attributes.action?\"/\":a.attributes.action.nodeValue);" +
                    "__via_request_inspector__.recordRequest(m," +
                    "JSON.stringify({" +
                    "type:2," +
                    "url:d," +
                    "method:c," +
                    "form:b," +
                    "headers:{}," +
                    "encodeType:void 0===\n" +
                    "a.attributes.enctype?\"application/x-www-form-urlencoded\":a.attributes.enctype.nodeValue," +
                    "trace:Error().stack" +
                    "}))" +
                    "}catch(f){}" +
                    "this instanceof HTMLFormElement&&a._submit()" +
                    "}" +
                    "if(!window.__via_request_inspector_key__){" +
                    "window.__via_request_inspector_key__=!0;" +
                    "HTMLFormElement.prototype._submit=HTMLFormElement.prototype.submit;" +
                    "HTMLFormElement.prototype.submit=l;" +
                    "window.addEventListener(\"submit\",function(a){" +
                    "l(a)" +
                    "},!0);" +
                    "var g=null,h={},k=null;" +
                    "XMLHttpRequest.prototype._open=XMLHttpRequest.prototype.open;" +
                    "XMLHttpRequest.prototype.open=function(a,b,c,\nd,f){" +
                    "g=a;k=b;" +
                    "this._open(a,b,void 0===c?!0:c,d,f)" +
                    "};" +
                    "XMLHttpRequest.prototype._setRequestHeader=XMLHttpRequest.prototype.setRequestHeader;" +
                    "XMLHttpRequest.prototype.setRequestHeader=function(a,b){" +
                    "h[a]=b;" +
                    "this._setRequestHeader(a,b)" +
                    "};" +
                    "XMLHttpRequest.prototype._send=XMLHttpRequest.prototype.send;" +
                    "XMLHttpRequest.prototype.send=function(a){" +
                    "try{" +
                    "var b=Error(),c=e(k);" +
                    "__via_request_inspector__.recordRequest(m," +
                    "JSON.stringify({type:0,url:c,method:g,body:a,headers:h,trace:b.stack}))" +
                    "}catch(d){}" +
                    "k=g=null;" +
                    "h={};" +
                    "this._send(a)" +
                    "};\n" +
                    "window._fetch=window.fetch;" +
                    "window.fetch=function(){" +
                    "try{" +
                    "var a=e(String(arguments[0]&&arguments[0].url||arguments[0]))," +
                    "b=arguments[1]&&\"method\"in arguments[1]?arguments[1].method:\"GET\"," +
                    "c=arguments[1]&&\"body\"in arguments[1]?arguments[1].body:\"\"," +
                    "d=JSON.stringify(arguments[1]&&\"headers\"in arguments[1]?arguments[1].headers:{});" +
                    "__via_request_inspector__.recordRequest(m," +
                    "JSON.stringify({type:1,url:a,method:b,body:c,headers:d,trace:Error().stack}))" +
                    "}catch(f){}" +
                    "return window._fetch.apply(this,arguments)" +
                    "}" +
                    "}})();", null);
            // evaluateJavascript runs asynchronously with no callback, so the mark means the
            // script was queued, not that it has run.
            injectedViews.add(webview.hashCode());
            Log2.logTrace("inject insepctor javascript");
        }
    }

    public void addInterface(WebView webview) {
        if (inspector != null && webview != null) {
            // Pages can reach only the bridge's @JavascriptInterface methods, here recordRequest.
            webview.addJavascriptInterface(inspector, "__via_request_inspector__");
        }
    }

    public boolean isInjected(WebView webview) {
        // Membership is by hash code, and null views count as not injected.
        return webview != null && injectedViews.contains(webview.hashCode());
    }

    public void forget(WebView webview) {
        if (webview == null) {
            return;
        }
        // Removing the mark makes isInjected false, so the next inject call runs the script again.
        injectedViews.remove(webview.hashCode());
    }
}
