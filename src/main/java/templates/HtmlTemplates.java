/*
 * isSpecialPage decides by URL prefix whether a page is one of the browser's own, and the five is…
 * methods return its answer unchanged. The rest build page HTML: wrapHead writes the head, escape
 * turns markup characters into entities, and the footer helpers give the placeholder and add its
 * trailing newline.
 */
package templates;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * The browser's own pages: the generated home page and the other files it writes under the app's
 * files folder, the bundled assets and about: pages. Such pages get no title in the URL bar, no
 * accent colour and no history entry.
 */
public final class HtmlTemplates {

    public static final String ASSET_PREFIX = "file:///android_asset/";
    public static final String FOOTER = "<div id=\"footer\"></div>";

    private HtmlTemplates() {
    }

    /** True for about: pages, bundled assets and files the browser wrote under its files folder. */
    public static boolean isSpecialPage(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.startsWith("about:") || url.startsWith(ASSET_PREFIX)) {
            return true;
        }
        // Without a context the files folder is unknown, so only about: and asset URLs count.
        if (context == null || !url.startsWith("file://")) {
            return false;
        }
        String path = url.substring("file://".length());
        String filesDir = context.getFilesDir().getAbsolutePath();
        return path.startsWith(filesDir + File.separator);
    }

    public static boolean isInternalPage(Context context, String url) {
        return isSpecialPage(context, url);
    }

    public static boolean isInternalUrl(Context context, String url) {
        return isSpecialPage(context, url);
    }

    public static boolean isBuiltInPage(Context context, String url) {
        return isSpecialPage(context, url);
    }

    public static boolean isTemplatePage(Context context, String url) {
        return isSpecialPage(context, url);
    }

    public static boolean isTemplateUrl(Context context, String url) {
        return isSpecialPage(context, url);
    }

    /** The start of a page up to its body: charset, mobile viewport, the title, then extraHead. */
    public static String wrapHead(String title, String extraHead) {
        // The title is escaped; extraHead goes in as given, and null adds nothing.
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + escape(title) + "</title>"
                + (extraHead == null ? "" : extraHead)
                + "</head>";
    }

    public static String getFooterTemplate() {
        return FOOTER;
    }

    /** The footer as written at the end of a page's content. */
    public static String closeFooter(String footer) {
        return footer == null ? "" : footer + "\n";
    }

    public static String escape(String text) {
        if (text == null) {
            return "";
        }
        // & is replaced first so the entities made by the later replacements keep their own &;
        // e.g. a<b becomes a&lt;b.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
