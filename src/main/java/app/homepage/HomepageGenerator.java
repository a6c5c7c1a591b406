package app.homepage;

import android.content.Context;
import android.graphics.Color;
import android.util.Pair;

import app.files.FileSizeFormatter;
import app.files.IconCache;
import app.files.ListUtils;

import app.inject.ComponentLocator;

import app.log.Log2;

import app.settings2.AppSettings;
import app.settings2.PreferenceStore;

import design.BackgroundDesignInfo;
import design.FavoritesDesignInfo;
import design.LogoDesignInfo;
import design.LogoStrokeDesignInfo;
import design.LogoTextDesignInfo;

import model2.HistoryItem;

import res.StringRes;

import templates.HtmlTemplates;

import util.LocaleUtils;
import util.StringUtils;
import util.ViewUtils;

import ah.a_2;

import kg.i_2;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.List;

public class HomepageGenerator {
    /**
     * Entries alternate host then color, so index 2k holds a domain and index 2k+1 its hex color;
     * a pairwise reader depends on the array keeping an even length.
     */
    public static final String[] siteColorPairs = {"bilibili.com", "#fb7299",
            "douban.com", "#00b51d",
            "baidu.com",  "#2932e1",
            "sogou.com", "#fe650f",
            "chouti.com", "#f49a00",
            "youtube.com", "#ff0002",
            "google.com", "#4385f4",
            "weibo.com", "#e6172d",
            "weibo.cn", "#e6172d",
            "weixin.qq.com", "#2ba245",
            "csdn.net", "#ff4d4d",
            "jianshu.com", "#f0715c",
    };


    /**
     * Mutable holder passed from buildStyleConfig to both writers. buildStyleConfig overwrites
     * every field except logoSrc, so the defaults below matter only for a config built by hand;
     * showSearch then defaults to false and customCss to null.
     */
    public static class StyleConfig {
        public boolean rtl = false; // text direction(dir) right to left(rtl)
        public boolean nightMode = false; // night mode
        public int accentColor = Color.BLUE; // accent color
        public String backgroundImage = "";
        /**
         * buildStyleConfig caps this at 0.8, so the default of 1 is only seen in a hand-built
         * config.
         */
        public float backgroundDim = 1; // background dim
        public boolean blur = false; // use blur effect
        ///favorites
        public int boxWidth = 54; // favorites box width in px
        public int boxHeight = 54; // favorites box height in px
        public int boxRadius = 27; // favorites box radius in px
        /**
         * When true, the bookmark title gets no inline background and the CSS colors it with the
         * search text color instead of white.
         */
        public boolean plainTitle = false; // title without colored background, in the text color
        ///logo
        public String logoSrc = "file:///android_asset/logo.svg";
        /**
         * Zero means writeHomepageCss emits no width rule for the logo image, leaving the browser
         * to size it from the height.
         */
        public int logoWidth = 0; // logo width in px
        public int logoHeight = 54; // logo height in px
        public int logoRadius = 27; // logo radius in px
        public int logoTextSize = 28; // logo text size in px
        public boolean logoBold = true; // logo text bold
        public boolean logoItalic = false; //logo text italic
        ///search stroke
        public int searchRadius = 100; // search radius in px
        /**
         * Alpha of the white fill behind the search bar; 0.5 or more switches the search text to
         * dark, and 0.85 or more changes the suggestion popup background.
         */
        public float searchMaskAlpha = 0; // search mask alpha
        public int strokeWidth = 1; // search stroke width in px
        public float strokeAlpha = 0.5f; //search stroke alpha
        public boolean bottomStroke = false; //use bottom stroke instead of normal
        ///text color
        public boolean darkText = false;
        ///search part
        public boolean showSearch;
        ///css
        public String customCss;
    }

    /**
     * Rewrites the page only when the HTML stale flag is set or the file is missing, otherwise
     * returns the path untouched. On any exception the trace is printed and the path is still
     * returned, and because the flag is cleared only after the flush, a failed write leaves it set
     * so the next call tries again. Of config only searchRadius is read.
     */
    public static String writeHomepageHtml(Context context, String path, String css, StyleConfig config) {
        final PreferenceStore settings = ComponentLocator.getSettings();
        boolean htmlStale = AppSettings.getInstance().isHtmlStale();
        if (htmlStale || !new File(path).exists()) {
            try {
                BufferedWriter bw = new BufferedWriter(new FileWriter(path));
                bw.write(HtmlTemplates.wrapHead(context.getString(StringRes.homepage_title),
                        "<link rel=\"stylesheet\" href=\"" + css + "\"><style></style>"));
                bw.write("<body><div class='frosted-glass' id='gesture-indicator'></div><div id=\"content\">");
                bw.write(buildSearchPart(context));
                // An empty list leaves out the whole bookmark container, not just its boxes.
                List<HistoryItem> historyItems = ComponentLocator.getSyncManager().getLockedApps();
                if (!historyItems.isEmpty()) {
                    bw.write("<div id=\"bookmark_part\"><div id=\"box_container\">");
                    FavoritesDesignInfo info = settings.getFavoritesDesign();
                    for (HistoryItem item : historyItems) {
                        // Each box takes the same two flags from the favorites design: highlighted
                        // means text without colored background, and the icon flag removes the
                        // background image.
                        bw.write(buildBookmarkBox(item.getUrl(), item.getTitle(), info.isHighlighted(), info.isIconDisabled()));
                    }
                    bw.write("</div></div>");
                }
                bw.write(HtmlTemplates.closeFooter(HtmlTemplates.getFooterTemplate()));
                bw.write("<script src=\"file:///android_asset/opensug2.js\"></script>");
                // The inline script binds suggestions to the input with id search_input; choosing
                // a suggestion puts its text in the box, blurs it and calls search(). The radius
                // keeps the popup corners in step with the bar.
                bw.write("<script type=\"text/javascript\">function show(str){var searchbox = document.getElementById(\"search_input\"); searchbox.value = str; searchbox.blur(); search();}var params = {\"radius\":'" + config.searchRadius + "px' }; OpenSuggestion.bind(\"search_input\",params,show); </script>");
                bw.write("</div></body></html>");
                bw.flush();
                // Cleared after the flush so that a write failure before this point keeps the page
                // marked stale.
                AppSettings.getInstance().setHtmlStale(false);
                Log2.logDebug("flush homepage html file");
                bw.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return path;
    }

    /**
     * Non-empty logo words are returned raw and go into the markup as-is; null or empty gives the
     * SVG image with class smaller, which the CSS sizes.
     */
    public static String getLogoHtml(Context context) { // can be svg <img> tag or many text words
        String logoText = ComponentLocator.getSettings().getLogoWords();
        return (logoText == null || logoText.isEmpty()) ? "<img class=\"smaller\" src=\"file:///android_asset/logo.svg\" />" : logoText;
    }

    /**
     * Takes three 3-digit hex slices of the hash (the start, the end of the first half and the
     * end), reduces each modulo 128 and adds 90, so every channel lies in 90..217. For slices
     * "0a0", "fff", "081": 160%128+90=122 (0x7a), 4095%128+90=217 (0xd9), 129%128+90=91 (0x5b),
     * giving 0x7ad95b. The hash must be at least six hex characters long or substring/parseInt
     * throws.
     */
    public static int colorFromHash(String seed) {
        int i, j, color;
        String hash = FileSizeFormatter.hash(seed);
        String str1 = hash.substring(0, 3);
        String str2 = hash.substring(hash.length() / 2 - 3, hash.length() / 2);
        String str3 = hash.substring(hash.length() - 3);
        i = 90 + Integer.parseInt(str1, 16) % 128;
        j = 90 + Integer.parseInt(str2, 16) % 128;
        color = 90 + Integer.parseInt(str3, 16) % 128;
        // Packs the channels as 24-bit RGB with the top byte left zero; opaqueColorOf adds the
        // alpha.
        return (i << 16) | (j << 8) | color;
    }

    /**
     * Reads each design group from the preference store, fills in defaults for zero sizes and
     * converts percentage settings into pixels or 0..1 alphas.
     */
    public static StyleConfig buildStyleConfig(Context context) {
        final PreferenceStore settings = ComponentLocator.getSettings();
        StyleConfig config = new StyleConfig();
        config.nightMode = settings.isNightMode();
        config.rtl = LocaleUtils.isRtl(context);
        config.accentColor = settings.getAccentColor();
        config.backgroundImage = settings.getBackgroundUrl();
        FavoritesDesignInfo info = settings.getFavoritesDesign();
        config.boxHeight = info.getHeight();
        config.boxWidth = info.getWidth();
        // Zero sizes fall back to each other: width 60 with height 0 gives 60x60, and both zero
        // give 54x54.
        if (config.boxHeight == 0) {
            config.boxHeight = config.boxWidth == 0 ? 54 : config.boxWidth;
        }
        if (config.boxWidth == 0)
            config.boxWidth = config.boxHeight;
        // The radius setting is a percentage of half the smaller side, with integer division
        // first: sides 55 and 60 at 50% give 55/2=27, then 27*0.5=13.5, truncated to 13.
        config.boxRadius = (int) (Math.min(config.boxWidth, config.boxHeight) / 2 * (info.getRadius() / 100f));
        config.plainTitle = info.isHighlighted();
        LogoTextDesignInfo logoInfo = settings.getLogoTextDesign();
        config.logoHeight = logoInfo.getHeight();
        config.logoWidth = logoInfo.getWidth();
        // Only when both are zero does the logo get a height of 72; a single zero side is left
        // zero, so no CSS rule is written for it.
        if (config.logoWidth == 0 && config.logoHeight == 0)
            config.logoHeight = 72;
        // Uses half the larger side, so a 72-high logo with width 0 at radius 100% gets 36 px.
        config.logoRadius = (int) (Math.max(config.logoHeight, config.logoWidth) / 2 * (logoInfo.getRadius() / 100f));
        config.logoTextSize = logoInfo.getFontSize();
        config.logoBold = logoInfo.isBold();
        config.logoItalic = logoInfo.isItalic();
        LogoStrokeDesignInfo logoStrokeDesignInfo = settings.getLogoStrokeDesign();
        config.bottomStroke = logoStrokeDesignInfo.isUsingLine();
        // A bottom line stroke forces a fully transparent bar, otherwise the opacity percentage
        // becomes 0..1.
        config.searchMaskAlpha = (config.bottomStroke ? 0 : logoStrokeDesignInfo.getOpacity() / 100f);
        config.strokeAlpha = logoStrokeDesignInfo.getStrokeOpacity() / 100f;
        config.strokeWidth = logoStrokeDesignInfo.getStrokeWidth();
        // The radius percentage applies to the stroke width plus 23: stroke 1 at 100% gives 24 px,
        // at 50% gives 12 px; a bottom stroke always gets 0.
        config.searchRadius = config.bottomStroke ? 0 : (int) (logoStrokeDesignInfo.getRadius() / 100f * ((config.strokeWidth + 23)));
        LogoDesignInfo logoDesignInfo = settings.getLogoDesign();
        config.showSearch = !logoDesignInfo.isSearchPartHidden();
        config.blur = logoDesignInfo.isBlur();
        BackgroundDesignInfo background = settings.getBackgroundDesign();
        // Night mode always gives light text; otherwise a manual setting wins, and without one the
        // choice comes from whether the accent color is dark.
        config.darkText = !config.nightMode && (!background.isTextColorManual() ? ViewUtils.isDarkColor(config.accentColor) : background.isDarkText());
        // An opacity of 95% becomes 0.8, since the dim is capped there.
        config.backgroundDim = Math.min(0.8f, background.getOpacity() / 100f);
        config.customCss = settings.getCustomCss();
        return config;
    }

    /**
     * Strips tags from the trimmed title, then escapes it by hand for the URL paragraph and the
     * link title attribute and through StringUtils.escapeHtml for the visible title. The link
     * target is ListUtils.toTargetUrl(url), escaped for the href, while the fallback color and the
     * icon path come from the raw url.
     */
    public static String buildBookmarkBox(String url, String title, boolean withText, boolean disableImg) {
        // The regex is non-greedy, so " <b>News</b> " becomes "News" rather than losing everything
        // between the first '<' and the last '>'.
        String simplifiedTitle = title.trim().replaceAll("<.*?>","");
        // the title also goes into markup and an attribute unchanged, so escape it there
        String escapedTitle = simplifiedTitle.replace("&", "&amp;").replace("\"", "&quot;")
                .replace("<", "&lt;").replace(">", "&gt;");
        String targetUrl = ListUtils.toTargetUrl(url).replace("&", "&amp;").replace("\"", "&quot;")
                .replace("<", "&lt;").replace(">", "&gt;");
        String color = hexColorOf(url);
        String iconPath = IconCache.getDefaultIconPath(url);
        String image = "background: url('" + iconPath + "') no-repeat;background-size: cover;background-position:center center;";
        StringBuilder builder = new StringBuilder();
        builder.append("<div class=\"box\">");
        builder.append("<p class=\"title\" aria-hidden=\"true\"");
        // Without text mode the title is a colored tile whose color follows the URL hash; with it
        // the CSS decides the color.
        builder.append(withText ? "" : " style=\"background:" + color + ";\"");
        builder.append(">");
        builder.append(StringUtils.escapeHtml(simplifiedTitle));
        builder.append("</p>");
        builder.append("<div class=\"overlay\"");
        // With images disabled the overlay stays empty and the colored title underneath shows
        // through.
        builder.append(disableImg ? "" : " style=\"" + image + "\"");
        builder.append("></div>");
        builder.append("<p class=\"url\" aria-hidden=\"true\">");
        builder.append(escapedTitle);
        builder.append("</p>");
        // The anchor is empty; the .box a rule stretches it over the whole box so the full tile is
        // clickable.
        builder.append("<a href=\"").append(targetUrl).append("\" title=\"").append(escapedTitle).append("\">");
        builder.append("</a>");
        builder.append("</div>");
        return builder.toString();
    }

    /**
     * Mirrors the HTML writer: skipped when the CSS stale flag is clear and the file exists. If
     * the file cannot be opened the path is returned with nothing written and the flag still set.
     */
    public static String writeHomepageCss(HomepageGenerator.StyleConfig config, String path) {
        boolean css_stale = AppSettings.getInstance().isCssStale();
        if (!css_stale && new File(path).exists()) {
            return path;
        }
        BufferedWriter bw = null;
        try {
            bw = new BufferedWriter(new FileWriter(path));
        } catch (Exception e) {
            e.printStackTrace();
            return path;
        }

        try {
            boolean isRtl = config.rtl;
            boolean experiment = config.darkText;
            boolean darkSearch;
            String bgUrl = config.backgroundImage;
            boolean backgroundVisible = bgUrl != null && !bgUrl.isEmpty();
            // darkSearch means light text on dark surroundings. For a config from buildStyleConfig
            // darkText is already false in night mode, so both branches give !darkText; they
            // differ only when nightMode and darkText are both true without a background image.
            if (!backgroundVisible) {
                darkSearch = (config.nightMode) || !experiment;
            } else {
                darkSearch = !experiment;
            }
            // Light text for dark surroundings, dark text otherwise.
            String SearchTextColor = darkSearch ? "#fafafa" : "#1b1b1b";
            String colorAlpha = "color: " + SearchTextColor + ";";
            // The tap highlight uses the opposite tone to the text, faint black on light pages and
            // faint white on dark ones.
            String highLightColor = !darkSearch ? "rgba(0, 0, 0, 0.1)" : "rgba(255, 255, 255, 0.1)";
            String blurEffect = config.blur ? "backdrop-filter:blur(10px);" : "";

            bw.append("* {padding:0;margin:0;box-sizing:border-box;}");
            bw.append("html{height:100%;").append(isRtl ? "direction:rtl;" : "")
                    .append("-webkit-tap-highlight-color:").append(highLightColor)
                    .append(";-webkit-focus-ring-color: rgba(0, 0, 0, 0);}");
            bw.append("body{min-height:100%;max-width:100%; width: 600px;")
                    .append("background: translate;")
                    .append("margin: auto;text-align: center;}");
            bw.append("#gesture-indicator{height:100%;width:100%;max-width:600px;position:absolute;top:0;bottom:0;z-index:0;overflow:hidden;word-break:break-all}");
            bw.append("#content{position: absolute;max-width: 600px;width: 100%;}");

            bw.append(".logo{")
                    .append("font-size:").append(String.valueOf(config.logoTextSize)).append("px;")
                    .append(config.logoBold ? "font-weight:bold;" : "").append(config.logoItalic ? "font-style:italic;" : "")
                    .append(" white-space: normal; word-wrap: break-word; overflow: auto;")
                    .append("text-decoration:none; ").append(colorAlpha)
                    .append("}");
            // logoSrc keeps its non-empty default from StyleConfig unless a caller clears it, so
            // the logo image rule is normally written.
            if (!config.logoSrc.isEmpty()) {
                bw.append("img.smaller{").append(config.logoWidth == 0 ? "" : "width:" + config.logoWidth + "px;")
                        .append(config.logoHeight == 0 ? "" : "height:" + config.logoHeight + "px;")
                        .append("border-radius:").append(String.valueOf(config.logoRadius)).append("px;")
                        .append("object-fit: cover;}");
                if (config.nightMode)
                    bw.append("img.smaller,.title{-webkit-filter: brightness(75%);filter: brightness(75%);}");
            }

            bw.append("span {display: block;overflow: hidden;padding-left:5px;vertical-align:middle;}");
            bw.append(".search_part{display: table; vertical-align: middle; width: 90%; max-width: 600px; margin: 0 auto 20px;}");
            // A mostly white bar (alpha 0.5 or more) needs dark text whatever the page tone: alpha
            // 0.6 gives #1b1b1b.
            String festivalColor = (config.searchMaskAlpha >= 0.5) ? "#1b1b1b" : SearchTextColor;
            bw.append(".search.icon{color: ").append(festivalColor).append("; width: 12px; height: 12px; border: solid 2px currentColor; border-radius: 100%; -webkit-transform: rotate(-45deg); transform: rotate(-45deg); text-align: center; margin: auto; } .search.icon:before {content: ''; position: absolute; top: 10px; left: 3px; height: 5px; width: 2px; background-color: currentColor; }");
            bw.append(".search_bar{display:table; width: 100%; margin: 15px auto 0;}");
            bw.append("#search_input{height:46px;padding:0 12px;width:100%;outline:none;border:none; ").append("font-size: 15px;").append("background-color:transparent;").append("}");
            bw.append("#search_submit{display: none;outline:none;height:46px; width: 56px; float:right;").append("font-size: 15px;").append(" font-weight:bold; border:none; background-color:transparent; padding: 0 10px;}");
            // The stroke uses the same tone as the text, white on dark and black on light, at the
            // configured stroke alpha.
            String sass = darkSearch ? ("rgba(255, 255, 255, " + config.strokeAlpha + ")") : ("rgba(0, 0, 0, " + config.strokeAlpha + ")");
            // A second .search_bar rule that adds the border, radius, white mask and optional blur
            // to the layout rule written above.
            bw.append(".search_bar{").append(config.bottomStroke ? "border-bottom" : "border").append(":").append(String.valueOf(config.strokeWidth)).append("px solid ").append(sass).append("; border-radius: ").append(String.valueOf(config.searchRadius)).append("px; background: rgba(255, 255, 255, ").append(String.valueOf(config.searchMaskAlpha)).append(");").append(blurEffect).append("}");
            bw.append("#search_input,#search_submit{color:").append(festivalColor).append(";}");
            // background of the search suggestion popup
            String egg;
            // Picks the suggestion popup background: blur or a near-opaque mask reuse the bar's
            // white mask, a page without background image gets a gray at 0.9 alpha, and a
            // background image gets a gray derived from the dim.
            if (config.blur) {
                egg = "rgba(255, 255, 255, " + config.searchMaskAlpha + ")";
            } else if (config.searchMaskAlpha >= 0.85) {
                egg = "rgba(255, 255, 255, " + config.searchMaskAlpha + ")";
            } else if (!backgroundVisible) {
                // On dark surroundings the gray tracks the mask: alpha 0.5 gives 0.555*255 = 141;
                // on light surroundings it is white, 255.
                int gray = (int) ((darkSearch ? Math.min(1.0, config.searchMaskAlpha * 1.11) : 1.0) * 255.0);
                egg = "rgba(" + gray + ", " + gray + ", " + gray + ", 0.9)";
            } else {
                // The dim has a floor of 0 by day, 0.5 at night with dark text and 0.25 at night
                // otherwise; a day dim of 0.3 stays 0.3.
                float dim = Math.max(!config.nightMode ? 0.0f : experiment ? 0.5f : 0.25f, config.backgroundDim);
                int gray;
                if (experiment) {
                    // Dark text gets a lighter gray as the dim falls: dim 0.3 and mask 0.2 give
                    // 0.9*255 = 229, capped at 255.
                    gray = Math.min((int) ((1.0f - dim + config.searchMaskAlpha) * 255.0f), 255);
                } else {
                    // Light text gets a darker gray with a mask floor of 0.17: 0.17*255*1.176 is
                    // about 50.98, truncated to 50.
                    gray = Math.min(Math.max((int) (Math.max(0.17f, config.searchMaskAlpha) * 255.0f * 1.176), 0), 255);
                }
                egg = "rgba(" + gray + ", " + gray + ", " + gray + ", 0.85)";
            }
            // The negative top margin equal to the stroke width lets the popup border overlap the
            // bar's border instead of doubling it.
            bw.append(".opSug_wpr {background: ").append(egg).append(";").append(blurEffect).append(" border: ").append(String.valueOf(config.strokeWidth)).append("px solid; border-color:").append(sass).append("; overflow-y: scroll; line-height: normal; position: absolute; width: 90%; max-width: 600px; margin: -").append(String.valueOf(config.strokeWidth)).append("px 0 0; z-index: 9999;}");
            bw.append(".opSug_wpr::-webkit-scrollbar {width: 0;}");
            bw.append(".opSug_wpr table {background: none; padding: 0px; width: 100%; border-spacing: 0;}");
            bw.append(".opSug_wpr tr {padding: 0px; margin: 0px; display: table-row; vertical-align: inherit; border-color: inherit;}");
            bw.append(".opSug_wpr tr:hover {color: #FFF; background: #7B90E3;}");
            bw.append(".opSug_wpr td {font-size: 14px; padding: 10px 17px; color: ").append(festivalColor).append("; background: none; text-align: left; vertical-align: middle; font: 14px verdana; text-decoration: none; text-indent: 0px;}");

            bw.append("#bookmark_part {text-align: center; max-width:600px; background-color: transparent; margin: 0 auto; padding: 0; border-radius: 0px;}");
            bw.append("#box_container{text-align:left;margin:0 auto;font-size: 0;}");
            bw.append(".box {margin: 4px 9px 4px; width: ").append(String.valueOf(config.boxWidth)).append("px;border: 0; position:relative; display: inline-block;text-align: center;}");
            bw.append(".box a {width: 100%;height: 100%;position: absolute;left: 0;top: 0;}");
            bw.append(".overlay {position: absolute;left: 0;top: 0;border-radius: ").append(String.valueOf(config.boxRadius)).append("px;width:").append(String.valueOf(config.boxWidth)).append("px;height: ").append(String.valueOf(config.boxHeight)).append("px;}");
            bw.append(".title {border-radius: ").append(String.valueOf(config.boxRadius)).append("px; color: ").append(config.plainTitle ? SearchTextColor : "#ffffff").append("; width:").append(String.valueOf(config.boxWidth)).append("px; line-height:").append(String.valueOf(config.boxHeight)).append("px; height: ").append(String.valueOf(config.boxHeight)).append("px; ").append("font-size: 15px;").append("}");
            bw.append(".url {margin:2px 0 0;width: ").append(String.valueOf(config.boxWidth)).append("px; height: 20px;line-height: 20px;").append("white-space: normal;word-wrap: break-word;overflow: hidden;text-overflow: clip;-o-text-overflow: clip;ms-text-overflow: clip;").append(colorAlpha).append("font-size: 10px;").append("}");
            // Each box takes its width plus 18 px of side margins (9 px per side in the .box
            // rule). With 54 px boxes a unit is 72 px and 540/72 gives 7 breakpoint rules; boxes
            // wider than 522 px give none.
            int unitWidth = config.boxWidth + 18;
            int maxBoxCount = 540 / unitWidth;
            boolean reflection = config.showSearch;

            // Rule i sets the container to i units once the viewport is i units wide, or one unit
            // wider when the search part is shown, e.g. 216 px for two 72 px units with search on.
            for (int i = 1; i <= maxBoxCount; i++)
                bw.append("@media only screen and (min-width:").append(String.valueOf(unitWidth * (i + (reflection ? 1 : 0)))).append("px){#box_container{width:").append(String.valueOf(unitWidth * i)).append("px}}");

            // With the search part shown, the content's top offset grows in steps with viewport
            // height; with it hidden, the content sits 18 px from the top and the search part is
            // hidden.
            bw.append(config.showSearch ? "#content{top:25%;transition:0.14s;}@media only screen and (min-height:250px){#content{top:62px}}@media only screen and (min-height:350px){#content{top:87px}}@media only screen and (min-height:450px){#content{top:135px}}@media only screen and (min-height:650px){#content{top:195px}}@media only screen and (min-height:850px){#content{top:255px}}" : "#content{top:18px}.search_part{display:none;}");
            if (isRtl) {
                bw.append("#box_container{text-align:right;}#search_submit{float:left;}");
            }
            bw.append(".sort-ghost {opacity: 0.3;}");
            // Custom CSS goes last so that it overrides earlier rules of equal specificity.
            String css = config.customCss;
            if (css != null) {
                bw.append(css); // custom css
            }
            bw.flush();
            // Cleared only after every rule has been written and flushed, so an exception part-way
            // keeps the CSS stale for the next call.
            AppSettings.getInstance().setCssStale(false);
            Log2.logDebug("flush homepage css file");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                bw.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return path;
    }

    /**
     * Packs config and path into a Pair whose halves the lambda hands to writeHomepageCss, so the
     * resulting string is the CSS path.
     */
    public static i_2<String> writeHomepageCssAsync(HomepageGenerator.StyleConfig config, String path) {
        return i_2.z(Pair.create(config, path))
                .A(pair -> writeHomepageCss(pair.first, pair.second))
                .G(a_2.b());
    }

    public static String buildHomepageUrl(Context context) {
        final HomepageGenerator.StyleConfig config = HomepageGenerator.buildStyleConfig(context);
        String css = new File(context.getFilesDir(), "homepage.css").getAbsolutePath();
        String homepage2 = new File(context.getFilesDir(), "homepage2.html").getAbsolutePath();
        HomepageGenerator.writeHomepageCss(config, css);
        HomepageGenerator.writeHomepageHtml(context, homepage2, css, config);
        return "file://" + homepage2;
    }

    /**
     * Defers the same writeHomepageHtml call inside a lambda, so the page is written with the
     * context, paths and config captured here.
     */
    public static i_2<String> writeHomepageHtmlAsync(final Context context, String path, String css, HomepageGenerator.StyleConfig config) {
        return i_2.v(() -> writeHomepageHtml(context, path, css, config))
                .G(a_2.b());
    }

    public static i_2<String> loadHomepageAsync(final Context context) {
        final HomepageGenerator.StyleConfig config = buildStyleConfig(context);
        String css = new File(context.getFilesDir(), "homepage.css").getAbsolutePath();
        String homepage2 = new File(context.getFilesDir(), "homepage2.html").getAbsolutePath();
        return i_2.O(writeHomepageCssAsync(config, css),
                writeHomepageHtmlAsync(context, homepage2, css, config),
                (s, s2) -> "file://" + s2); // homepage2
    }

    /**
     * The logo link runs window.via.cmd(257) on click. Submitting the form returns the result of
     * search(), and the input shows and hides the submit button on focus and blur. The ids and
     * classes here match those used by the CSS and the suggestion script.
     */
    public static String buildSearchPart(Context context) {
        return new StringBuilder()
                .append("<div class=\"search_part\"><a class=\"logo\" href=\"\" onclick=\"window.via.cmd(257);\" title=\"").append(context.getString(StringRes.logo_title)).append("\">").append(getLogoHtml(context)).append("</a>")
                .append("<form onsubmit=\"return search()\" class=\"search_bar\" title=\"").append(context.getString(StringRes.search_title)).append("\">")
                .append("<button onclick=\"search()\" id=\"search_submit\" value=\"\" aria-label=\"").append(context.getString(StringRes.search_title)).append("\"><div class=\"search icon\"></div></button>")
                .append("<span><input class=\"search\" onfocus=\"showButton()\" onblur=\"hideButton()\" type=\"text\" value=\"\" autocomplete=\"off\" id=\"search_input\" title=\"").append(context.getString(StringRes.search_title)).append("\"></span>")
                .append("</form></div>")
                .toString();
    }

    /**
     * Every channel is at least 90 (0x5a), so the red byte is never zero and the result always has
     * six hex digits, e.g. "#7ad95b".
     */
    public static String hexColorOf(String url) {
        return "#" + Integer.toHexString(colorFromHash(url));
    }

    /**
     * Sets the alpha byte to 0xFF to give a fully opaque ARGB int, such as Android color APIs
     * take.
     */
    public static int opaqueColorOf(String url) {
        return colorFromHash(url) | 0xFF000000;
    }
}
