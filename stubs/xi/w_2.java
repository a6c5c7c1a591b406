// Stand-in for OkHttp's MediaType (okhttp3.MediaType) under its short name: f() parses a content type.
package xi;

import okhttp3.MediaType;

public final class w_2 {

    final MediaType mediaType;

    private w_2(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    /** The media type of the string; throws IllegalArgumentException if it is not one. */
    public static w_2 f(String contentType) {
        return new w_2(MediaType.get(contentType));
    }

    @Override
    public String toString() {
        return mediaType.toString();
    }
}
