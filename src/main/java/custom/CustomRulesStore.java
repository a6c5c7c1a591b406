/*
 * Keeps the user's filter lines in memory and in a UTF-8 text file, trimmed and without blank
 * lines. lines loads the file once; every change edits that list, and then write rewrites the
 * whole file. The route methods share the instance lock, so other callers see a change and its
 * write as one step.
 */
package custom;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.routing.RouteRepository;
import filters.RouteItem;

/**
 * The user's own filter lines, one per line in the text file at path (the custom filters screen
 * edits it). The router adds a line's rule with findRoute, drops it with loadRoute, and
 * hasRoute replaces the whole text (a restored backup).
 */
public class CustomRulesStore implements RouteRepository {
    public final String path;
    /** The file's lines, read on first use. */
    public List<String> lines;

    public CustomRulesStore(String path) {
        this.path = path;
    }

    public final synchronized List<String> lines() {
        if (lines == null) {
            List<String> loaded = new ArrayList<>();
            String text = read();
            if (text != null) {
                // Trimming also removes the "\r" of Windows line ends, so "a\r\n\n b\n" loads as
                // ["a", "b"].
                for (String line : text.split("\n")) {
                    String trimmed = line.trim();
                    if (!trimmed.isEmpty()) {
                        loaded.add(trimmed);
                    }
                }
            }
            // When the file exists but could not be read, an empty list is returned without being
            // cached, so the next call tries again and write does not overwrite the file with
            // nothing.
            if (text == null && path != null && new File(path).isFile()) {
                return loaded;
            }
            lines = loaded;
        }
        return lines;
    }

    public final String read() {
        if (path == null || path.isEmpty() || !new File(path).isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // A read that returns 0 or -1 ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public final synchronized boolean write() {
        if (path == null || path.isEmpty()) {
            return false;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        StringBuilder sb = new StringBuilder();
        // lines() runs first and may load the file; lines is still null after it only when the
        // file could not be read.
        for (String line : lines()) {
            sb.append(line).append('\n');
        }
        if (lines == null) {
            // Returns before the file is opened, so an unreadable file keeps its content.
            return false;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Replaces all custom lines with text; true when the text differs from what was stored. */
    @Override
    public synchronized boolean hasRoute(String text) {
        String current = getBasePath();
        String next = text == null ? "" : text.trim();
        // Compares trimmed texts: when "a\nb" is stored, "a\nb\n" counts as no change and nothing
        // is written.
        if (next.equals(current.trim())) {
            return false;
        }
        lines = null;
        List<String> replaced = new ArrayList<>();
        for (String line : next.split("\n")) {
            if (!line.trim().isEmpty()) {
                replaced.add(line.trim());
            }
        }
        lines = replaced;
        // Returns write's result, so false can also mean the text changed but could not be saved.
        return write();
    }

    /** Appends the line (once) and returns its rule, or null when it is no rule. */
    @Override
    public synchronized RouteItem findRoute(String line) {
        String trimmed = line == null ? "" : line.trim();
        if (trimmed.isEmpty()) {
            return null;
        }
        // The contains check keeps a line from being stored twice; the rule is returned even when
        // the line was already there.
        if (!lines().contains(trimmed)) {
            lines().add(trimmed);
            write();
        }
        // RouteItem.parse may give null, as the check in getRouteList shows, so a stored line need
        // not be a rule.
        return RouteItem.parse(trimmed);
    }

    /** The rule of the line when it is among the custom lines, else null. */
    @Override
    public synchronized RouteItem findRouteOrNull(String line) {
        // The line is trimmed before the lookup, in the same way lines are trimmed when stored.
        if (line == null || !lines().contains(line.trim())) {
            return null;
        }
        return RouteItem.parse(line.trim());
    }

    /** All custom lines as one text. */
    @Override
    public synchronized String getBasePath() {
        StringBuilder sb = new StringBuilder();
        for (String line : lines()) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(line);
        }
        return sb.toString();
    }

    @Override
    public String getLastUrl() {
        return getBasePath();
    }

    @Override
    public synchronized List<RouteItem> getRouteList() {
        List<RouteItem> items = new ArrayList<>();
        for (String line : lines()) {
            // Lines that parse to null are left out, so the list can be shorter than the stored
            // lines.
            RouteItem item = RouteItem.parse(line);
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }

    /** Removes the line and returns its rule, or null when it was not stored or is no rule. */
    @Override
    public synchronized RouteItem loadRoute(String line) {
        String trimmed = line == null ? "" : line.trim();
        // List.remove drops one matching line and returns false when there is none; in that case
        // the file is not rewritten.
        if (!lines().remove(trimmed)) {
            return null;
        }
        // The result of write is ignored, so the rule is returned even when the file was not
        // updated.
        write();
        return RouteItem.parse(trimmed);
    }
}
