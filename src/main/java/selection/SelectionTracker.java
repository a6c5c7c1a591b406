/*
 * Selected positions live in a sorted set owned by this tracker. Callers toggle, select or
 * deselect ranges, shift positions on moves, and read them back sorted. Every change to the count
 * reaches each listener through notifyCount. A mode switch always empties the set first, so a new
 * mode starts with nothing selected.
 */
package selection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

/**
 * Which list positions are selected while the list is in selection mode. Leaving selection mode
 * clears the selection. Listeners hear when the mode switches and when the selected count changes.
 */
public class SelectionTracker {

    public interface Listener {
        void onSelectedCountChanged(int count);

        void onSelectionModeToggled(boolean selectionMode);
    }

    private final TreeSet<Integer> selected = new TreeSet<>();
    private final List<Listener> listeners = new ArrayList<>();
    private boolean selectionMode;

    public void addListener(Listener listener) {
        // Null and repeated listeners are ignored, so each one gets a single call per event.
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public void setSelectionMode(boolean enabled) {
        if (selectionMode == enabled) return;
        selectionMode = enabled;
        boolean hadSelection = !selected.isEmpty();
        selected.clear();
        // Iterates over a copy, so a listener may add or remove listeners from inside its
        // callback.
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onSelectionModeToggled(enabled);
        }
        // The count is reported after the mode, and only when the clear actually dropped
        // something.
        if (hadSelection) notifyCount();
    }

    public boolean isSelected(int position) {
        return selected.contains(position);
    }

    public int getSelectedCount() {
        return selected.size();
    }

    /** Selects an unselected position and deselects a selected one. */
    public void toggle(int position) {
        // remove returns false when the position was not selected, and only then is it added.
        if (!selected.remove(position)) selected.add(position);
        notifyCount();
    }

    /** Selects count positions from start on. */
    public void selectRange(int start, int count) {
        for (int i = start; i < start + count; i++) selected.add(i);
        // Listeners are told even when every position in the range was already selected.
        notifyCount();
    }

    public void deselectRange(int start, int count) {
        for (int i = start; i < start + count; i++) selected.remove(i);
        notifyCount();
    }

    /**
     * The selected positions, highest first when descending (so rows can be removed one by one
     * without shifting the positions still to come), else lowest first.
     */
    public int[] getSelectedIndices(boolean descending) {
        int[] result = new int[selected.size()];
        int i = 0;
        // descendingSet is a view of the same TreeSet, so both orders come out without sorting.
        for (Integer position : descending ? selected.descendingSet() : selected) {
            result[i++] = position;
        }
        return result;
    }

    /** Keeps the selection on the same rows when a row moves from one position to another. */
    public void moveSelection(int from, int to) {
        // Positions between from and to shift by one toward from's old place. For example, moving
        // 1 to 3 with {1, 2, 4} selected gives {3, 1, 4}. The count does not change, so no
        // listener is notified.
        if (from == to) return;
        Integer[] old = selected.toArray(new Integer[0]);
        selected.clear();
        for (int position : old) {
            if (position == from) {
                selected.add(to);
            } else if (from < to && position > from && position <= to) {
                selected.add(position - 1);
            } else if (from > to && position >= to && position < from) {
                selected.add(position + 1);
            } else {
                selected.add(position);
            }
        }
    }

    /** Drops the selection (its positions belong to a list that was replaced), staying in selection mode. */
    public void pruneSelection() {
        if (selected.isEmpty()) return;
        selected.clear();
        notifyCount();
    }

    private void notifyCount() {
        int count = selected.size();
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onSelectedCountChanged(count);
        }
    }

    @Override
    public String toString() {
        return "SelectionTracker{mode=" + selectionMode + ", selected=" + Arrays.toString(getSelectedIndices(false)) + "}";
    }
}
