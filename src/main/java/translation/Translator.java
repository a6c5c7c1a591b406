/*
 * The constructor builds one HTTP client and a fixed target list named in the configured locale.
 * find maps a requested code onto that list with fallbacks, and sourceLanguage and targetLanguage
 * build on it. translate sends one GET and hands the body to parse; any failure gives null rather
 * than an exception.
 */
package translation;

import org.json.JSONArray;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.log.Log2;
import app.translate.DnsCache;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Translates text with Google's translate service (translate.googleapis.com). Its host names are
 * resolved through {@link DnsCache}, so the address that CloudConfig pins for them is used.
 * translate blocks: call it off the main thread.
 */
public class Translator {

    public static final String ENDPOINT = "https://translate.googleapis.com/translate_a/single";
    public static final String AUTO = "auto";
    public static final String DEFAULT_TARGET = "en";

    /** The languages offered as targets (and, with "auto", as sources). */
    public static final String[] LANGUAGE_CODES = {
            "af", "ar", "bg", "bn", "ca", "cs", "da", "de", "el", "en", "es", "et", "fa", "fi", "fr",
            "he", "hi", "hr", "hu", "id", "it", "ja", "ko", "lt", "lv", "ms", "nl", "no", "pl", "pt",
            "ro", "ru", "sk", "sl", "sr", "sv", "sw", "ta", "th", "tl", "tr", "uk", "ur", "vi",
            "zh-CN", "zh-TW"
    };

    public final LocaleConfig config;
    public final OkHttpClient client;
    public final List<Language> targets;

    public Translator(LocaleConfig config) {
        this.config = config;
        // Host lookups go through the DnsCache instance. Connects give up after 10 s and reads
        // after 15 s, which bounds how long translate blocks.
        this.client = new OkHttpClient.Builder()
                .dns(hostname -> DnsCache.getInstance().a(hostname))
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
        List<Language> list = new ArrayList<>();
        for (String code : LANGUAGE_CODES) {
            list.add(new Language(code, displayName(code)));
        }
        this.targets = Collections.unmodifiableList(list);
    }

    /** The language's name in the display locale, e.g. "German" for "de". */
    public final String displayName(String code) {
        Locale locale = Locale.forLanguageTag(code);
        String name = locale.getDisplayName(config.getDisplayLocale());
        // A tag Locale can't name gives an empty display name, and the code itself is shown
        // instead.
        return name == null || name.isEmpty() ? code : name;
    }

    public List<Language> targetLanguages() {
        return targets;
    }

    /** "Detect" first, then the target languages. */
    public List<Language> sourceLanguages() {
        List<Language> list = new ArrayList<>();
        list.add(sourceLanguage(AUTO));
        list.addAll(targets);
        return list;
    }

    /** The language for code; an unknown or missing code gives detection. */
    public Language sourceLanguage(String code) {
        Language language = find(code);
        // "auto" is not in the list, so it always ends here; its name is the code itself rather
        // than a display name.
        return language != null ? language : new Language(AUTO, AUTO);
    }

    /** The language for code; an unknown or missing code gives English. */
    public Language targetLanguage(String code) {
        Language language = find(code);
        // "en" is in the list, so this fallback always finds it.
        return language != null ? language : find(DEFAULT_TARGET);
    }

    public final Language find(String code) {
        if (code == null) {
            return null;
        }
        for (Language language : targets) {
            if (language.getCode().equalsIgnoreCase(code)) {
                return language;
            }
        }
        // "zh" alone is the simplified script; "pt-BR" and the like fall back to the language
        int dash = code.indexOf('-');
        if ("zh".equalsIgnoreCase(code)) {
            return find("zh-CN");
        }
        // Traces: "pt-BR" → "pt"; "zh-HK" → "zh" → zh-CN; "sr-Latn-RS" is cut at its first dash to
        // "sr". Each call shortens the code or lands on an exact entry, so the recursion ends, and
        // a code starting with a dash gives null.
        return dash > 0 ? find(code.substring(0, dash)) : null;
    }

    /**
     * text from source (a code or "auto") into target; null when the text is empty or the service
     * can't be reached or answers with something else than a translation.
     */
    public TranslationResult translate(String text, String source, String target) {
        // Blank or whitespace-only text returns null without sending a request.
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        // Missing codes default to auto and en; the codes are sent as given, not checked against
        // the list.
        String url = ENDPOINT + "?client=gtx&dt=t"
                + "&sl=" + encode(source == null ? AUTO : source)
                + "&tl=" + encode(target == null ? DEFAULT_TARGET : target)
                + "&q=" + encode(text);
        Request request = new Request.Builder().url(url).get().build();
        // The response is closed when the block is left, on every path; a non-2xx status or no
        // body gives null.
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return null;
            }
            return parse(body.string());
        } catch (IOException | RuntimeException e) {
            Log2.logInfo(e);
            return null;
        }
    }

    /**
     * The service answers a JSON array: [[[translated, original, ...], ...], null, detected, ...].
     * The translated pieces are joined in order.
     */
    public static TranslationResult parse(String json) {
        try {
            JSONArray root = new JSONArray(json);
            JSONArray sentences = root.optJSONArray(0);
            if (sentences == null) {
                return null;
            }
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < sentences.length(); i++) {
                JSONArray sentence = sentences.optJSONArray(i);
                // For [[["Hallo ","Hello "],["Welt","world"]],null,"en"] the text is "Hallo Welt"
                // and the detected code "en"; pieces whose first entry is null are skipped.
                if (sentence != null && !sentence.isNull(0)) {
                    text.append(sentence.optString(0));
                }
            }
            // No third element, or a JSON null there, leaves the detected code null. An empty
            // first array still gives a result, with empty text.
            String detected = root.length() > 2 && !root.isNull(2) ? root.optString(2, null) : null;
            return new TranslationResult(text.toString(), detected);
        } catch (org.json.JSONException e) {
            Log2.logInfo(e);
            return null;
        }
    }

    public static String encode(String value) {
        // URLEncoder writes spaces as +, and a literal + in the text is already %2B. Replacing +
        // afterwards therefore only turns spaces into %20, e.g. "a b+c" → "a%20b%2Bc".
        return URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20");
    }
}
