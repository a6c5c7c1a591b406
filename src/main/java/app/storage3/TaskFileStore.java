/*
 * Keeps a list of filter rules backed by a text file that holds one JSON rule per line, and turns
 * the enabled rules into route items. The list is read lazily: the first getRouteList call loads
 * the file and sets loaded, and later calls reuse the in-memory tasks even if loading failed.
 * addRules rewrites the whole file from a list, and removeRules appends unseen rules to tasks and
 * then rewrites the file through addRules. An empty path or a directory path makes every write
 * return false.
 */
package app.storage3;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import filters.FilterRule;
import filters.RouteItem;

import org.json.JSONException;

import app.routing.RouteStore;

import app.util.StringListUtils;
import app.util.UrlUtils;

public class TaskFileStore implements RouteStore {
    public final String path;
    /**
     * Set after the first load attempt, whether or not that attempt read anything.
     */
    public boolean loaded = false;
    /**
     * Shared with callers: addRules keeps the caller's list object itself, and getRules hands this
     * same list back.
     */
    public List<FilterRule> tasks = new ArrayList<>();

    public TaskFileStore(String path) {
        this.path = path;
    }

    @Override
    public boolean addRules(List<FilterRule> rules) {
        // Writes are refused for an empty path or a directory; otherwise FileOutputStream creates
        // or truncates the file.
        if (!path.isEmpty() && !new File(path).isDirectory()) {
            // Assigned before writing, so memory holds the new rules even when the write then
            // fails and false is returned.
            tasks = rules;
            BufferedWriter writer = null;

            try {
                writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(path))));

                for (FilterRule task : rules) {
                    // One rule per line is the format loadFromFile reads back line by line.
                    writer.write(task.toJson());
                    writer.newLine();
                }

                // The writer is closed before this return, so a failure while closing returns
                // false. The close in finally covers the earlier failures.
                writer.close();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            return false;
        } else {
            return false;
        }
    }

    @Override
    public boolean removeRules(List<FilterRule> list) {
        if (!path.isEmpty() && !new File(path).isDirectory()) {
            boolean flag = false;
            int index = 0;

            // Only rules not already in tasks (by equals) are stamped with a source derived from
            // the path and state 0, then appended; for example, two rules of which one is present
            // add one rule and leave index at 1.
            for (FilterRule rule : list) {
                if (!tasks.contains(rule)) {
                    rule.setSource(StringListUtils.fromPath(path));
                    rule.setState(0);
                    tasks.add(rule);
                    ++index;
                }
            }

            // Nothing new means no rewrite and false; otherwise the whole updated list is written,
            // and passing tasks keeps the same list object.
            if (index > 0 && addRules(tasks)) {
                flag = true;
            }

            return flag;
        } else {
            return false;
        }
    }

    @Override
    public boolean isReady() {
        // True when there is no usable file: an empty path, a directory, or a path that does not
        // exist yet.
        return path.isEmpty() || new File(path).isDirectory() || !new File(path).exists();
    }

    @Override
    public List<RouteItem> getRouteList() {
        // loaded is set even when loadFromFile read nothing, so a missing file is not retried on
        // later calls.
        if (!loaded) {
            loadFromFile();
            loaded = true;
        }

        return toDescriptors(tasks);
    }

    public final void loadFromFile() {
        if (!path.isEmpty()) {
            File file = new File(path);
            if (!file.isDirectory() && file.exists()) {
                String line;
                BufferedReader reader = null;

                try {
                    try {
                        reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                        // Cleared only after the stream opens, so a file that cannot be opened
                        // leaves the current rules untouched.
                        tasks.clear();

                        while ((line = reader.readLine()) != null) {
                            if (!line.isEmpty()) {
                                FilterRule task = FilterRule.fromJson(line);
                                if (task != null) {
                                    // Rules without a source get one derived from this file's
                                    // path, the same value removeRules stamps.
                                    if (TextUtils.isEmpty(task.getSource())) {
                                        task.setSource(StringListUtils.fromPath(path));
                                    }

                                    tasks.add(task);
                                }
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A read error partway through keeps the rules parsed so far.
                        return;
                    } catch (JSONException e) {
                        // Malformed JSON is not skipped; it aborts the load with an unchecked
                        // exception, after the reader is closed in finally.
                        throw new RuntimeException(e);
                    }

                    return;
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        }
    }

    public final List<RouteItem> toDescriptors(List<FilterRule> tasks) {
        if (tasks.isEmpty()) {
            return new ArrayList<>();
        } else {
            ArrayList<RouteItem> result = new ArrayList<>();

            for (FilterRule task : tasks) {
                // Null and disabled rules add nothing; each enabled rule contributes every route
                // parsed from its source string, so one rule can yield several items.
                if (task != null && task.isEnabled()) {
                    result.addAll(UrlUtils.parseRoutes(task.getSource()));
                }
            }

            return result;
        }
    }

    @Override
    public List<FilterRule> getRules() {
        return tasks;
    }
}
