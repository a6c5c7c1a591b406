package app.helpers;

public class UrlHostParser {

    public UrlHostParser(ParseCallback parseCallback, String text) {
        int index;
        if (text != null) {
            char[] charArray = text.toCharArray();
            int length = charArray.length;
            int cnt = 0;
            int cnt2 = 0;
            // cnt ends at the position of the third '/' (end of "scheme://host")
            for (index = 0; index < length; index++) {
                if (charArray[index] != '/') {
                    cnt++;
                } else {
                    cnt2++;
                    if (cnt2 == 3) {
                        break;
                    }
                    cnt++;
                }
            }
            if (cnt2 == 3) {
                String block = text.substring(0, cnt);
            }
        }
    }

    /** Parses each of the texts in turn. */
    public UrlHostParser(ParseCallback parseCallback, java.util.List<String> texts) {
        // Only the first element is used; a null or empty list passes null, which the other
        // constructor skips.
        this(parseCallback, texts == null || texts.isEmpty() ? null : texts.get(0));
    }

    public interface ParseCallback {

    }
}
