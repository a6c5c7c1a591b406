/*
 * An immutable pair filled by Translator.parse: the joined translated text, which may be empty,
 * and the detected source code.
 */
package translation;

/**
 * A translated text and the language the service found the source to be in.
 */
public class TranslationResult {

    public final String text;
    public final String detectedLanguageCode;

    public TranslationResult(String text, String detectedLanguageCode) {
        this.text = text;
        this.detectedLanguageCode = detectedLanguageCode;
    }

    public String getText() {
        return text;
    }

    /** The source language's code, or null when the service did not say. */
    public String getDetectedLanguageCode() {
        return detectedLanguageCode;
    }
}
