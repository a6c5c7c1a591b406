// Stand-in for the expandable-list library's group row holder: told when its group expands or
// collapses.
package expandable;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class GroupHolder extends RecyclerView.ViewHolder {
    public GroupHolder(View itemView) {
        super(itemView);
    }

    public void expand() {
    }

    public void collapse() {
    }
}
