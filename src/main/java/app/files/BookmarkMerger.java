/*
 * Converts bookmarks between store trees and HTML (writeHtml, readHtml) and between store trees
 * and flat HistoryItem rows (toItemList, fromItemList, merge of rows). The common form is a Pair
 * of folder and item lists, linked by parent folder ids, where "" or an unknown id means the top
 * level. merge with a Pair rewrites an incoming tree in place so its parents point at existing
 * folders before it is stored. Every method is static and keeps no state beyond the compiled
 * patterns.
 */
package app.files;

import androidx.core.util.Pair;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.bookmark2.BookmarkFolder;
import app.bookmark2.BookmarkItem;
import model2.HistoryItem;

/**
 * Moves bookmark trees between the store's form (folders and items with ids), the Netscape
 * bookmark HTML file that browsers import and export, and the flat HistoryItem rows (folder given by
 * its title path, parts joined by '/') that the older backups and the recovery screen use.
 */
public final class BookmarkMerger {

    /**
     * These patterns match single tags without an HTML parser; (.*?) stops at the first closing
     * tag, and since DOTALL is off, a heading or link split across lines is not matched.
     */
    private static final Pattern FOLDER_OPEN = Pattern.compile("<H3[^>]*>(.*?)</H3>", Pattern.CASE_INSENSITIVE);
    /**
     * Group 1 is the HREF value (double-quoted only); group 2 is the link text, which may hold
     * nested tags.
     */
    private static final Pattern LINK = Pattern.compile("<A\\s[^>]*?HREF\\s*=\\s*\"([^\"]*)\"[^>]*>(.*?)</A>", Pattern.CASE_INSENSITIVE);
    /**
     * Searched inside a whole matched tag by dateOf.
     */
    private static final Pattern ADD_DATE = Pattern.compile("ADD_DATE\\s*=\\s*\"(\\d+)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern LIST_CLOSE = Pattern.compile("</DL>", Pattern.CASE_INSENSITIVE);

    private BookmarkMerger() {
    }

    /** True for a null or blank address: such an item is not stored. */
    public static boolean isEmpty(String url) {
        return url == null || url.trim().isEmpty();
    }

    /**
     * Writes the folders and items as a Netscape bookmark file, folders nested under their
     * parents. Returns how many entries (folders and links) were written.
     */
    public static int writeHtml(OutputStream output, Pair<List<BookmarkFolder>, List<BookmarkItem>> data) throws IOException {
        // A null stream or null data writes nothing and returns 0; a null list counts as empty.
        if (output == null || data == null) return 0;
        List<BookmarkFolder> folders = data.first == null ? new ArrayList<>() : data.first;
        List<BookmarkItem> items = data.second == null ? new ArrayList<>() : data.second;

        Map<String, List<BookmarkFolder>> childFolders = new HashMap<>();
        Map<String, BookmarkFolder> byId = new HashMap<>();
        // Folders without an id are dropped; when an id repeats, the last folder wins.
        for (BookmarkFolder folder : folders) {
            if (folder == null || folder.getId() == null) continue;
            byId.put(folder.getId(), folder);
        }
        // Iteration follows the hash map, so siblings with equal getOrder keep that arbitrary
        // order after the stable sort below.
        for (BookmarkFolder folder : byId.values()) {
            String parent = parentKey(folder.getParentFolderId(), byId);
            childFolders.computeIfAbsent(parent, k -> new ArrayList<>()).add(folder);
        }
        Map<String, List<BookmarkItem>> childItems = new HashMap<>();
        for (BookmarkItem item : items) {
            // Items with blank addresses are neither written nor counted.
            if (item == null || isEmpty(item.getUrl())) continue;
            String parent = parentKey(item.getFolderId(), byId);
            childItems.computeIfAbsent(parent, k -> new ArrayList<>()).add(item);
        }
        for (List<BookmarkFolder> list : childFolders.values()) {
            list.sort((a, b) -> Integer.compare(a.getOrder(), b.getOrder()));
        }
        for (List<BookmarkItem> list : childItems.values()) {
            list.sort((a, b) -> Integer.compare(a.getOrder(), b.getOrder()));
        }

        // The writer is flushed but not closed, so the caller keeps ownership of the stream.
        Writer writer = new OutputStreamWriter(output, StandardCharsets.UTF_8);
        writer.write("<!DOCTYPE NETSCAPE-Bookmark-file-1>\n"
                + "<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=UTF-8\">\n"
                + "<TITLE>Bookmarks</TITLE>\n"
                + "<H1>Bookmarks</H1>\n"
                + "<DL><p>\n");
        // The top level is key "" and depth 1 indents it one step inside the outer list.
        int count = writeLevel(writer, "", childFolders, childItems, 1);
        writer.write("</DL><p>\n");
        writer.flush();
        return count;
    }

    private static String parentKey(String parentId, Map<String, BookmarkFolder> byId) {
        // A parent that is not among the folders puts the entry at the top level.
        return parentId != null && byId.containsKey(parentId) ? parentId : "";
    }

    /**
     * Writes one parent's children depth-first: each subfolder with its own nested list before any
     * links, returning the entries written at this level and all deeper ones.
     */
    private static int writeLevel(Writer writer, String parentId, Map<String, List<BookmarkFolder>> childFolders,
                                  Map<String, List<BookmarkItem>> childItems, int depth) throws IOException {
        int count = 0;
        String indent = indent(depth);
        List<BookmarkFolder> folders = childFolders.get(parentId);
        if (folders != null) {
            for (BookmarkFolder folder : folders) {
                if (parentId.equals(folder.getId())) continue;
                // Dates are written as the stored numbers; a null title becomes empty before
                // escaping.
                writer.write(indent + "<DT><H3 ADD_DATE=\"" + folder.getCreatedAt() + "\" LAST_MODIFIED=\""
                        + folder.getUpdatedAt() + "\">" + TextEncoding.escapeHtml(nullToEmpty(folder.getTitle())) + "</H3>\n");
                writer.write(indent + "<DL><p>\n");
                count++;
                count += writeLevel(writer, folder.getId(), childFolders, childItems, depth + 1);
                writer.write(indent + "</DL><p>\n");
            }
        }
        List<BookmarkItem> items = childItems.get(parentId);
        if (items != null) {
            for (BookmarkItem item : items) {
                writer.write(indent + "<DT><A HREF=\"" + TextEncoding.escapeHtml(item.getUrl()) + "\" ADD_DATE=\""
                        + item.getCreatedAt() + "\" LAST_MODIFIED=\"" + item.getUpdatedAt() + "\">"
                        + TextEncoding.escapeHtml(nullToEmpty(item.getTitle())) + "</A>\n");
                count++;
            }
        }
        return count;
    }

    /**
     * Four spaces per level.
     */
    private static String indent(int depth) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < depth; i++) builder.append("    ");
        return builder.toString();
    }

    /**
     * Reads a Netscape bookmark file: each H3 opens a folder whose entries follow in the next DL
     * list. New ids are given to every folder and item. Returns null when the stream can't be read.
     */
    public static Pair<List<BookmarkFolder>, List<BookmarkItem>> readHtml(InputStream input) {
        // Null input returns null like a read failure; an empty file gives two empty lists.
        if (input == null) return null;
        List<BookmarkFolder> folders = new ArrayList<>();
        List<BookmarkItem> items = new ArrayList<>();
        // Fallback creation time, in seconds, for tags without a readable ADD_DATE.
        long now = System.currentTimeMillis() / 1000;
        try {
            // The whole file is held in memory because the three matchers search the same text;
            // the stream is not closed here.
            BufferedReader reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8));
            StringBuilder content = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                content.append(line).append('\n');
            }
            String html = content.toString();

            // Scans the file for the three markers in order of position: a folder heading, a link,
            // and the end of a list (which leaves the current folder).
            Deque<String> parents = new ArrayDeque<>();
            Map<String, Integer> nextOrder = new HashMap<>();
            Matcher folderMatcher = FOLDER_OPEN.matcher(html);
            Matcher linkMatcher = LINK.matcher(html);
            Matcher closeMatcher = LIST_CLOSE.matcher(html);
            int position = 0;
            boolean hasFolder = folderMatcher.find(position);
            boolean hasLink = linkMatcher.find(position);
            boolean hasClose = closeMatcher.find(position);
            while (hasFolder || hasLink || hasClose) {
                int folderAt = hasFolder ? folderMatcher.start() : Integer.MAX_VALUE;
                int linkAt = hasLink ? linkMatcher.start() : Integer.MAX_VALUE;
                int closeAt = hasClose ? closeMatcher.start() : Integer.MAX_VALUE;
                // The innermost open folder is the parent, or "" at the top level.
                String parentId = parents.isEmpty() ? "" : parents.peek();
                // The marker that starts first is handled and only its matcher moves on, so events
                // come in document order: <H3>A</H3><DL><A HREF="x">t</A></DL> gives folder A,
                // then link x inside A, then the close pops A.
                if (folderAt < linkAt && folderAt < closeAt) {
                    long created = dateOf(folderMatcher.group(0), now);
                    // Each folder gets a fresh random id, the next order under its parent, and the
                    // same created and updated time.
                    BookmarkFolder folder = new BookmarkFolder(UUID.randomUUID().toString(),
                            unescapeHtml(folderMatcher.group(1)).trim(), parentId, order(nextOrder, parentId), created, created);
                    folders.add(folder);
                    parents.push(folder.getId());
                    // Searching from the match's end finds the next heading; false ends this
                    // marker type.
                    hasFolder = folderMatcher.find(folderMatcher.end());
                } else if (linkAt < closeAt) {
                    String url = unescapeHtml(linkMatcher.group(1)).trim();
                    if (!isEmpty(url)) {
                        long created = dateOf(linkMatcher.group(0), now);
                        // Tags inside the link text are stripped before unescaping, and an empty
                        // title falls back to the address.
                        String title = unescapeHtml(linkMatcher.group(2).replaceAll("<.*?>", "")).trim();
                        items.add(new BookmarkItem(UUID.randomUUID().toString(), url, title.isEmpty() ? url : title,
                                parentId, order(nextOrder, parentId), created, created));
                    }
                    hasLink = linkMatcher.find(linkMatcher.end());
                } else {
                    // The end of the file's top list closes no folder.
                    if (!parents.isEmpty()) {
                        parents.pop();
                    }
                    hasClose = closeMatcher.find(closeMatcher.end());
                }
            }
            return Pair.create(folders, items);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Hands out 0, 1, 2 and so on per parent key, so each parent's children are numbered from 0 in
     * reading order.
     */
    private static int order(Map<String, Integer> nextOrder, String parentId) {
        Integer value = nextOrder.get(parentId);
        int order = value == null ? 0 : value;
        nextOrder.put(parentId, order + 1);
        return order;
    }

    private static long dateOf(String tag, long fallback) {
        Matcher matcher = ADD_DATE.matcher(tag);
        if (matcher.find()) {
            try {
                // Repeated division reduces larger units to seconds: 5000000000000 becomes
                // 5000000000, while values up to 100000000000 are taken as seconds already.
                long value = Long.parseLong(matcher.group(1));
                // Some browsers write microseconds or milliseconds: the store keeps seconds.
                while (value > 100_000_000_000L) value /= 1000;
                return value;
            } catch (NumberFormatException ignored) {
            }
        }
        // Reached when there is no ADD_DATE or its digits overflow a long.
        return fallback;
    }

    private static String unescapeHtml(String text) {
        if (text == null) return "";
        // Numeric references are decoded first, decimal or with x as hex.
        Matcher matcher = Pattern.compile("&#(x?)([0-9a-fA-F]+);").matcher(text);
        StringBuffer buffer = new StringBuffer();
        while (matcher.find()) {
            int code;
            try {
                code = Integer.parseInt(matcher.group(2), matcher.group(1).isEmpty() ? 10 : 16);
            } catch (NumberFormatException e) {
                // Digits invalid in their base, such as &#1f;, or too large for an int are kept as
                // written, because skipping appendReplacement lets the next replacement or
                // appendTail copy them unchanged.
                continue;
            }
            matcher.appendReplacement(buffer, Matcher.quoteReplacement(new String(Character.toChars(code))));
        }
        matcher.appendTail(buffer);
        // &amp; is replaced last, so &amp;lt; becomes the text &lt; rather than <.
        return buffer.toString().replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&#39;", "'").replace("&apos;", "'").replace("&nbsp;", " ").replace("&amp;", "&");
    }

    /**
     * Fits incoming folders onto the existing tree before a sync: an incoming folder with the same
     * title under the same parent as an existing one takes that folder's id (its items follow), and
     * folders or items whose parent is unknown go under the root folder.
     */
    public static void merge(Pair<List<BookmarkFolder>, List<BookmarkItem>> data, List<BookmarkFolder> existing, BookmarkFolder root) {
        // Without incoming folders nothing changes, not even the items; a null root sends orphans
        // to "".
        if (data == null || data.first == null) return;
        String rootId = root == null || root.getId() == null ? "" : root.getId();
        // renamed maps an incoming folder's original id to the existing id it has taken over.
        Map<String, String> renamed = new HashMap<>();
        Map<String, BookmarkFolder> known = new HashMap<>();
        if (existing != null) {
            for (BookmarkFolder folder : existing) {
                if (folder != null && folder.getId() != null) known.put(folder.getId(), folder);
            }
        }
        Map<String, BookmarkFolder> incoming = new HashMap<>();
        for (BookmarkFolder folder : data.first) {
            if (folder != null && folder.getId() != null) incoming.put(folder.getId(), folder);
        }
        // Parents come before children in the store's order only by chance, so repeat until no
        // more folders are matched.
        boolean changed = true;
        while (changed) {
            changed = false;
            for (BookmarkFolder folder : data.first) {
                // Known ids are skipped, including folders matched in an earlier pass, whose id
                // now is a known one; this is what lets the loop end.
                if (folder == null || folder.getId() == null || known.containsKey(folder.getId())) continue;
                // The parent is read through renamed, so a child matches only after its parent
                // has: in A/B, B can match once A has taken the existing A's id.
                String parent = renamed.containsKey(folder.getParentFolderId())
                        ? renamed.get(folder.getParentFolderId()) : folder.getParentFolderId();
                for (BookmarkFolder old : known.values()) {
                    // Titles must be exactly equal, case and spaces included; a null parent and ""
                    // count as the same.
                    if (sameText(old.getTitle(), folder.getTitle()) && sameText(nullToEmpty(old.getParentFolderId()), nullToEmpty(parent))) {
                        renamed.put(folder.getId(), old.getId());
                        // Taking the existing id makes storing the folder update that folder
                        // instead of adding a twin.
                        folder.setId(old.getId());
                        changed = true;
                        break;
                    }
                }
            }
        }
        // Every folder's parent is re-pointed through renamed, then sent to rootId when it is none
        // of root, an existing folder, an original incoming id or an adopted id.
        for (BookmarkFolder folder : data.first) {
            if (folder == null) continue;
            String parent = folder.getParentFolderId();
            if (renamed.containsKey(parent)) parent = renamed.get(parent);
            if (parent == null || (!parent.equals(rootId) && !known.containsKey(parent)
                    && !incoming.containsKey(parent) && !renamed.containsValue(parent))) {
                parent = rootId;
            }
            folder.setParentFolderId(parent);
        }
        if (data.second != null) {
            // Items follow the same rule, so an item of a matched folder lands in the existing
            // folder.
            for (BookmarkItem item : data.second) {
                if (item == null) continue;
                String folderId = item.getFolderId();
                if (renamed.containsKey(folderId)) folderId = renamed.get(folderId);
                if (folderId == null || (!folderId.equals(rootId) && !known.containsKey(folderId)
                        && !incoming.containsKey(folderId) && !renamed.containsValue(folderId))) {
                    folderId = rootId;
                }
                item.setFolderId(folderId);
            }
        }
    }

    /** Flattens the tree: one row per item, its folder given as the path of folder titles. */
    public static List<HistoryItem> toItemList(Pair<List<BookmarkFolder>, List<BookmarkItem>> data) {
        List<HistoryItem> result = new ArrayList<>();
        // With no items the result is empty; folders without items give no rows.
        if (data == null || data.second == null) return result;
        Map<String, BookmarkFolder> byId = new HashMap<>();
        if (data.first != null) {
            for (BookmarkFolder folder : data.first) {
                if (folder != null && folder.getId() != null) byId.put(folder.getId(), folder);
            }
        }
        for (BookmarkItem item : data.second) {
            if (item == null || isEmpty(item.getUrl())) continue;
            result.add(new HistoryItem(item.getUrl(), item.getTitle(), pathOf(item.getFolderId(), byId),
                    item.getOrder(), item.getUpdatedAt(), item.getCreatedAt()));
        }
        return result;
    }

    /**
     * Walks from the folder up through its parents, adding each title in front, so an item in B
     * under A gets "A/B" and a top-level item gets "".
     */
    private static String pathOf(String folderId, Map<String, BookmarkFolder> byId) {
        StringBuilder path = new StringBuilder();
        String current = folderId;
        int guard = 0;
        // A null or unknown id ends the walk, and the guard stops after 64 levels so a parent loop
        // cannot spin forever.
        while (current != null && byId.containsKey(current) && guard++ < 64) {
            BookmarkFolder folder = byId.get(current);
            // '/' inside a title becomes a space so the path splits back into the same parts.
            String title = nullToEmpty(folder.getTitle()).replace("/", " ");
            path.insert(0, path.length() == 0 ? title : title + "/");
            current = folder.getParentFolderId();
        }
        return path.toString();
    }

    /** Builds the tree from flat rows: each folder path becomes nested folders, made once. */
    public static Pair<List<BookmarkFolder>, List<BookmarkItem>> fromItemList(List<HistoryItem> list) {
        List<BookmarkFolder> folders = new ArrayList<>();
        List<BookmarkItem> items = new ArrayList<>();
        Map<String, BookmarkFolder> byPath = new LinkedHashMap<>();
        Map<String, Integer> nextOrder = new HashMap<>();
        long now = System.currentTimeMillis() / 1000;
        // A null list gives two empty lists.
        if (list == null) return Pair.create(folders, items);
        for (HistoryItem row : list) {
            if (row == null || isEmpty(row.getUrl())) continue;
            String folderId = "";
            String path = row.getFolder() == null ? "" : row.getFolder().trim();
            if (!path.isEmpty()) {
                String current = "";
                for (String part : path.split("/")) {
                    // Empty parts from leading, trailing or doubled slashes are skipped: "/A//B/"
                    // gives A, then B.
                    if (part.trim().isEmpty()) continue;
                    current = current.isEmpty() ? part.trim() : current + "/" + part.trim();
                    // Keyed by the full path, so rows sharing "A/B" share one folder while "C/B"
                    // gets its own.
                    BookmarkFolder folder = byPath.get(current);
                    if (folder == null) {
                        // The parent is the previous part's folder ("" for the first), with order
                        // counted within that parent.
                        folder = new BookmarkFolder(UUID.randomUUID().toString(), part.trim(), folderId,
                                order(nextOrder, folderId), now, now);
                        byPath.put(current, folder);
                        folders.add(folder);
                    }
                    folderId = folder.getId();
                }
            }
            // Zero or negative times count as missing, and updated falls back to created.
            long created = row.getCreatedAt() > 0 ? row.getCreatedAt() : now;
            long updated = row.getUpdatedAt() > 0 ? row.getUpdatedAt() : created;
            // A negative order takes the next slot from the folder's counter; any other order is
            // kept as given.
            int itemOrder = row.getOrder() >= 0 ? row.getOrder() : order(nextOrder, folderId);
            // Every row gets a new random id, so building the same rows twice gives different ids.
            items.add(new BookmarkItem(UUID.randomUUID().toString(), row.getUrl(), row.getTitle(), folderId,
                    itemOrder, created, updated));
        }
        return Pair.create(folders, items);
    }

    /**
     * Rows recovered from the old store, merged by address (the most recently updated row of an
     * address wins) and built into a tree.
     */
    public static Pair<List<BookmarkFolder>, List<BookmarkItem>> merge(List<HistoryItem> rows) {
        // LinkedHashMap keeps each address where it first appeared, even when a later row replaces
        // it.
        Map<String, HistoryItem> byUrl = new LinkedHashMap<>();
        if (rows != null) {
            for (HistoryItem row : rows) {
                if (row == null || isEmpty(row.getUrl())) continue;
                HistoryItem known = byUrl.get(row.getUrl());
                // On equal update times the earlier row stays; addresses are compared exactly, so
                // case or a trailing slash makes them different.
                if (known == null || row.getUpdatedAt() > known.getUpdatedAt()) {
                    byUrl.put(row.getUrl(), row);
                }
            }
        }
        return fromItemList(new ArrayList<>(byUrl.values()));
    }

    private static boolean sameText(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }
}
