/*
 * Static entry points that turn files, streams and sockets into Source and Sink objects, or wrap
 * those in buffered versions. Each method forwards its arguments unchanged to OkioJvm or
 * OkioPlatform and adds no logic of its own.
 */
package app.net.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * 委托给 OkioJvm 和 OkioPlatform 的静态入口方法。
 */
public final class OkioKt {
    /**
     * Returns whatever sink OkioPlatform.blackhole supplies.
     */
    public static final Sink blackholeSink() {
        return OkioPlatform.blackhole();
    }

    public static final Source inputStreamSource(InputStream $this$source) {
        return OkioJvm.source($this$source);
    }

    public static final Sink fileSink(File $this$sink) throws FileNotFoundException {
        return OkioJvm.sink($this$sink);
    }

    public static final Sink fileSink(File $this$sink, boolean append) throws FileNotFoundException {
        return OkioJvm.sink($this$sink, append);
    }

    /**
     * Passes mask and marker through untouched to OkioJvm.sinkWithDefaults, which decides how they
     * are used.
     */
    public static Sink fileSinkWithDefaults(File $this$sink, boolean append, int mask, Object marker) throws FileNotFoundException {
        return OkioJvm.sinkWithDefaults($this$sink, append, mask, marker);
    }

    public static final Sink outputStreamSink(OutputStream $this$sink) {
        return OkioJvm.sink($this$sink);
    }

    public static final Sink socketSink(Socket $this$sink) throws IOException {
        return OkioJvm.sink($this$sink);
    }

    public static final BufferedSink bufferSink(Sink $this$buffer) {
        return OkioPlatform.buffer($this$buffer);
    }

    public static final Source source(File $this$source) {
        return OkioJvm.source($this$source);
    }

    public static final Source socketSource(Socket $this$source) throws IOException {
        return OkioJvm.source($this$source);
    }

    public static final BufferedSource bufferSource(Source $this$buffer) {
        return OkioPlatform.buffer($this$buffer);
    }

    /**
     * Only reports what OkioJvm.isAndroidGetsocketError decides for the given error.
     */
    public static final boolean isAndroidGetsocketError(AssertionError $this$isAndroidGetsocketError) {
        return OkioJvm.isAndroidGetsocketError($this$isAndroidGetsocketError);
    }
}
