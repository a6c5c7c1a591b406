package ui.dialog;

import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

/**
 * Rows of a choice dialog that track their checks themselves: in multiple choice each pick toggles
 * its row; in single-pick mode a pick checks that row alone and is passed on (the dialog then
 * closes). DialogBuilder reads getCheckedPositions() into the Result.
 */
public class MultiChoiceAdapter extends SingleChoiceAdapter {

    public MultiChoiceAdapter(List<String> items, int[] checkedPositions, boolean multiChoice) {
        super(items, checkedPositions, multiChoice);
    }

    /** Shows the rows in the list and routes clicks through the checks, then to the listeners. */
    public void bindListView(ListView listView, final AdapterView.OnItemClickListener clickListener,
                             final AdapterView.OnItemLongClickListener longClickListener) {
        listView.setAdapter(this);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            onItemPicked(position);
            if (clickListener != null) clickListener.onItemClick(parent, view, position, id);
        });
        listView.setOnItemLongClickListener((parent, view, position, id) ->
                longClickListener != null && longClickListener.onItemLongClick(parent, view, position, id));
    }
}
