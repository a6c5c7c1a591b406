/*
 * Turns a URI string into a FileSink: it rejects null, empty or pathless input with
 * IllegalArgumentException, then opens the parsed Uri read-write through the application's
 * ContentResolver via UriFileWriter.
 */
package filestore;

import android.content.Context;
import android.net.Uri;

import java.io.FileNotFoundException;

public class FileWriterFactory implements FileSinkFactory {
    public Context context;
    public FileWriterFactory(Context context){
        // Keeps the application context rather than the context object passed in.
        this.context = context.getApplicationContext();
    }
    @Override
    public FileSink open(String pathUri) throws FileNotFoundException {
        if(pathUri == null || pathUri.isEmpty())
            throw new IllegalArgumentException("File uri can not be null or empty");
        Uri uri = Uri.parse(pathUri);
        if(uri == null || uri.getPath() == null)
            throw new IllegalArgumentException("Invalid uri string");
        return UriFileWriter.open(context.getContentResolver(), uri);
    }
}
