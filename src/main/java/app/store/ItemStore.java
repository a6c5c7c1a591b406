/*
 * Keeps ScriptPattern items in an in-memory list, turning each ScriptContent into a pattern with
 * ScriptPattern.fromContent before storing it. indexOfId and indexOfKey scan the list linearly to
 * find an item by id or by script id. Each lookup and removal returns null when nothing matches.
 * saveItem replaces an item that has the same id in place and appends the rest.
 */
package app.store;

import java.util.ArrayList;
import java.util.List;

import app.userscript.ScriptContent;
import app.userscript.ScriptPattern;

public class ItemStore implements ItemRepository {

    /**
     * getItems returns this list itself, so callers see later changes and can change it too.
     */
    public final List<ScriptPattern> mItems;

    public ItemStore() {
        this.mItems = new ArrayList<>();
    }

    @Override
    public ScriptPattern removeById(int id) {
        int index = indexOfId(id);
        if (index < 0) {
            return null;
        }
        return mItems.remove(index);
    }

    @Override
    public ScriptPattern saveItem(ScriptContent itemEntry) {
        ScriptContent itemContent = itemEntry;
        ScriptPattern itemPattern = ScriptPattern.fromContent(itemContent);
        int itemId = itemContent.getId();
        // A content that fromContent rejects is not saved; instead any stored item with its id is
        // removed.
        if (itemPattern == null) {
            removeById(itemId);
            return null;
        }
        // Replacing in place keeps the item's position in the list; only ids not already present
        // are appended.
        int index = indexOfId(itemId);
        if (index >= 0) {
            mItems.set(index, itemPattern);
        } else {
            mItems.add(itemPattern);
        }
        return itemPattern;
    }

    @Override
    public ScriptPattern getById(int id) {
        int position = indexOfId(id);
        if (position < 0) {
            return null;
        }
        return mItems.get(position);
    }

    @Override
    public ScriptPattern getByKey(String URI) {
        String itemId = URI;
        int itemIndex = indexOfKey(itemId);
        if (itemIndex < 0) {
            return null;
        }
        return mItems.get(itemIndex);
    }

    @Override
    public List<ScriptPattern> getItems() {
        return mItems;
    }

    @Override
    public void replaceAll(final List<ScriptContent> contents) {
        // Entries that fromContent rejects are dropped, so the list can end up shorter than
        // contents. Repeated ids are not checked here.
        mItems.clear();
        for (ScriptContent itemEntry : contents) {
            ScriptPattern itemPattern = ScriptPattern.fromContent(itemEntry);
            if (itemPattern != null) {
                mItems.add(itemPattern);
            }
        }
    }

    /**
     * Returns the position of the first item with a matching id, or -1.
     */
    public final int indexOfId(final int id) {
        final int size = mItems.size();
        for (int i = 0; i < size; i++) {
            if (mItems.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    public final int indexOfKey(final String URI) {
        // A null or empty key never matches, even an item whose script id is also empty.
        if (URI == null || URI.isEmpty()) {
            return -1;
        }
        final int size = mItems.size();
        for (int i = 0; i < size; i++) {
            if (URI.equals(mItems.get(i).getScriptId())) {
                return i;
            }
        }
        return -1;
    }

}
