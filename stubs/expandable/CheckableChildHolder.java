// Stand-in for the expandable-list library's child row holder with a check box.
package expandable;

import android.view.View;
import android.widget.Checkable;

import androidx.recyclerview.widget.RecyclerView;

public abstract class CheckableChildHolder extends RecyclerView.ViewHolder {
    public CheckableChildHolder(View itemView) {
        super(itemView);
    }

    /** The view that shows and toggles the child's check state. */
    public abstract Checkable getCheckable();
}
