package ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** Plain text rows of a list dialog; each row's id is its item's id. */
public class ItemListAdapter extends BaseAdapter {
    public final Context context;
    public final List<DialogBuilder.Item> items;
    /** With a title above, the first row needs no extra top space. */
    public boolean hasTitle;

    public ItemListAdapter(Context context, List<DialogBuilder.Item> items) {
        this.context = context;
        this.items = items;
    }

    public void setHasTitle(boolean hasTitle) {
        this.hasTitle = hasTitle;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public DialogBuilder.Item getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) convertView;
        if (row == null) {
            row = (TextView) LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        row.setText(items.get(position).getText());
        int extraTop = position == 0 && !hasTitle ? util.ViewUtils.dp(context, 8) : 0;
        row.setPadding(row.getPaddingLeft(), extraTop + util.ViewUtils.dp(context, 4),
                row.getPaddingRight(), util.ViewUtils.dp(context, 4));
        return row;
    }
}
