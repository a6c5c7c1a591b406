/*
 * Renders a PrintDocumentAdapter into a PDF file without the system print dialog. writePdf calls
 * onLayout with fixed attributes, and a generated layout callback reacts only to onLayoutFinished.
 * That callback opens the target file and calls onWrite for all pages, and the write callback
 * closes the file descriptor on finish, failure or cancel. Both callbacks are built by
 * CallbackProxyBuilder, which sends every callback method to an InvocationHandler that checks the
 * method name.
 */
package print;

import android.annotation.TargetApi;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;

import app.log.Log2;

import proxy.CallbackProxyBuilder;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

@TargetApi(19)
public class PdfWriter {

    public final PrintAttributes attributes;

    public PdfWriter(PrintAttributes attributes) {
        this.attributes = attributes;
    }

    public void writePdf(
            final PrintDocumentAdapter adapter,
            final File directory,
            final String fileName) {
        try {
            // Passes null for the old attributes, the cancellation signal and the extras bundle.
            adapter.onLayout(null, attributes, null, createLayoutCallback(new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws IOException {
                    // Any other layout outcome returns null without writing, so no file is
                    // created.
                    if (method.getName().equals("onLayoutFinished")) {
                        // May be null when opening failed; onWrite is still called with it.
                        final ParcelFileDescriptor destination = openDestination(directory, fileName);
                        adapter
                                .onWrite(new PageRange[]{PageRange.ALL_PAGES},
                                        destination,
                                        new CancellationSignal(),
                                        createWriteCallback(new InvocationHandler() {
                                            @Override
                                            public Object invoke(
                                                    Object proxy,
                                                    Method method,
                                                    Object[] args) throws IOException {
                                                // The three write outcomes all close the descriptor.
                                                if (method.getName().equals("onWriteFinished")
                                                        || method.getName().equals("onWriteFailed")
                                                        || method.getName().equals("onWriteCancelled")) {
                                                    if (destination != null) {
                                                        destination.close();
                                                    }
                                                }
                                                // Null return is enough because the callback methods
                                                // are void.
                                                return null;
                                            }

                                        }));

                    }
                    return null;
                }
            }), null);
        } catch (final IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Creates the directory and file if needed and opens the file read-write. Any failure is
     * logged as a warning and returns null.
     */
    public final ParcelFileDescriptor openDestination(
            final File directory,
            final String fileName) {
        if (!directory.exists()) {
            directory.mkdirs();
        }
        final File target = new File(directory, fileName);

        try {
            target.createNewFile(); // if file already exists will do nothing
            // No truncate flag is given, so an existing file keeps any bytes past what the adapter
            // writes.
            return ParcelFileDescriptor.open(target, ParcelFileDescriptor.MODE_READ_WRITE);
        } catch (final Exception e) {
            Log2.logWarning(e, "Failed to open ParcelFileDescriptor");
            return null;
        }
    }

    /**
     * Builds a LayoutResultCallback whose methods all go to the given handler.
     */
    public static PrintDocumentAdapter.LayoutResultCallback createLayoutCallback(
            final InvocationHandler handler) throws IOException {
        return (PrintDocumentAdapter.LayoutResultCallback) CallbackProxyBuilder.forClass(
                        PrintDocumentAdapter.LayoutResultCallback.class)
                .handler(handler)
                .build();
    }

    /**
     * Builds a WriteResultCallback in the same way, for the write stage.
     */
    public static PrintDocumentAdapter.WriteResultCallback createWriteCallback(
            final InvocationHandler handler) throws IOException {
        return (PrintDocumentAdapter.WriteResultCallback) CallbackProxyBuilder.forClass(
                        PrintDocumentAdapter.WriteResultCallback.class)
                .handler(handler)
                .build();
    }
}
