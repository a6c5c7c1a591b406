// Stand-in for android-gif-drawable's pl.droidsonroids.gif.GifIOException: a GIF could not be read.
package pl.droidsonroids.gif;

import java.io.IOException;

public class GifIOException extends IOException {

    public GifIOException(String message, Throwable cause) {
        super(message, cause);
    }
}
