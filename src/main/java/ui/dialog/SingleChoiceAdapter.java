package ui.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.List;

/**
 * Rows of a choice dialog, each with a check mark; the checked rows are kept by position.
 * Single choice: picking a row checks it alone.
 */
public class SingleChoiceAdapter extends BaseAdapter {
    public final List<String> items;
    public final boolean[] checked;
    public final boolean multiChoice;

    public SingleChoiceAdapter(List<String> items, int[] checkedPositions, boolean multiChoice) {
        this.items = items;
        this.multiChoice = multiChoice;
        this.checked = new boolean[items.size()];
        if (checkedPositions != null) {
            for (int position : checkedPositions) {
                if (position >= 0 && position < checked.length) checked[position] = true;
            }
        }
    }

    /** The checked positions in ascending order. */
    public int[] getCheckedPositions() {
        int count = 0;
        for (boolean c : checked) if (c) count++;
        int[] result = new int[count];
        for (int i = 0, j = 0; i < checked.length; i++) {
            if (checked[i]) result[j++] = i;
        }
        return result;
    }

    /** Checks the row: alone in single choice, toggled in multiple choice. */
    public void onItemPicked(int position) {
        if (multiChoice) {
            checked[position] = !checked[position];
        } else {
            for (int i = 0; i < checked.length; i++) checked[i] = i == position;
        }
        notifyDataSetChanged();
    }

    public boolean isMultiChoice() {
        return multiChoice;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView row = (CheckedTextView) convertView;
        if (row == null) {
            row = (CheckedTextView) LayoutInflater.from(parent.getContext()).inflate(multiChoice
                    ? android.R.layout.simple_list_item_multiple_choice
                    : android.R.layout.simple_list_item_single_choice, parent, false);
        }
        row.setText(items.get(position));
        row.setChecked(checked[position]);
        return row;
    }
}
