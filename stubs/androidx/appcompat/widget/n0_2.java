// Stand-in for androidx.appcompat.widget.PopupMenu under its short name n0_2; the code uses only its
// item-click listener, d_2 = OnMenuItemClickListener.
package androidx.appcompat.widget;

import android.view.MenuItem;

public class n0_2 {
    public interface d_2 {
        boolean onMenuItemClick(MenuItem item);
    }
}
