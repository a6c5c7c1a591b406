package app.files;

import model2.HistoryItem;
import app.script.AppConstants;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Collections;
import java.util.List;

/**
 * Exports into a bookmarks HTML file.
 */
public class BookmarkHtmlWriter {

    /**
     * Writes the items in the Netscape bookmark HTML format, grouped by folder.
     * Returns the number of written bookmarks, or -1 for missing arguments.
     */
    public static int writeBookmarks(OutputStream out, List<HistoryItem> items) {
        if (out == null || items == null) {
            return -1;
        }
        if (items.isEmpty()) {
            return 0;
        }

        Collections.sort(items, (b1, b2) -> compareBookmarks(b1, b2));

        int count = 0;
        try {
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(out, AppConstants.UTF8_CHARSET)
            );
            writer.write("<!DOCTYPE NETSCAPE-Bookmark-file-1>\n" +
                    "<!-- This is an automatically generated file.\n" +
                    "     It will be read and overwritten.\n" +
                    "     DO NOT EDIT! -->\n" +
                    "<META HTTP-EQUIV=\"Content-Type\" " +
                    "CONTENT=\"text/html; charset=UTF-8\">\n" +
                    "<TITLE>Bookmarks</TITLE>\n" +
                    "<H1>Bookmarks</H1>\n" +
                    "<DL><p>\n"
            );

            while (items.size() > 0) {
                String folder = null;
                for (int i = items.size() - 1; i >= 0; i--) {
                    HistoryItem item = items.get(i);
                    if (item != null) {
                        String itemFolder = item.getFolder() == null ? "" : item.getFolder();
                        if (folder == null) {
                            folder = itemFolder;
                            if (!folder.isEmpty()) {
                                writer.write("<DT><H3>" + TextEncoding.escapeHtml(folder) + "</H3>\n");
                                writer.write("<DL><p>\n");
                            }
                        }
                        if (folder.equals(itemFolder)) {
                            count++;
                            writer.write("<DT><A HREF=\"" + TextEncoding.escapeHtml(item.getUrl()) + "\">" +
                                    TextEncoding.escapeHtml(item.getTitle()) + "</A>\n");
                        }
                    }
                    if (item == null || folder.equals(item.getFolder() == null ? "" : item.getFolder())) {
                        items.remove(i);
                    }
                }
                if (folder != null && !folder.isEmpty()) {
                    writer.write("</DL><p>\n");
                }
            }
            writer.write("</DL><p>\n");
            writer.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    public static int compareBookmarks(HistoryItem b1, HistoryItem b2) {
        final boolean folder1 = b1.getFolder() != null && !b1.getFolder().isEmpty();
        final boolean folder2 = b2.getFolder() != null && !b2.getFolder().isEmpty();
        if (folder1 != folder2) {
            return folder1 ? 1 : -1;
        } else if (folder1 && !b1.getFolder().equals(b2.getFolder())) {
            return Collator.compare(b2.getFolder(), b1.getFolder());
        }
        if (b1.getOrder() != b2.getOrder()) {
            return b2.getOrder() - b1.getOrder();
        }
        return Collator.compare(b2.getTitle(), b1.getTitle());
    }

}
