/*
 * Pairs a file written during backup with the name it is listed under; the one-argument
 * constructor takes that name from the file itself.
 */
package app.backup2;

import java.io.File;

public class ExportedFile {
    public File file;
    public String name;

    public ExportedFile(File file) {
        this.file = file;
        this.name = file.getName();
    }

    public ExportedFile(File file, String name) {
        this.file = file;
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public File getFile() {
        return this.file;
    }
}
