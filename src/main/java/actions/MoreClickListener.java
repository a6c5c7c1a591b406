/*
 * Builds a fresh popup menu on each tap, anchored to the tapped button. The menu's items are shown
 * or hidden by how many albums are selected, and the item clicks go to a new MenuActionListener
 * bound to the same fragment.
 */
package actions;

import android.view.View;
import android.widget.PopupMenu;

import com.zennolix.fingerprint.protector.master.R;

import app.filelist.PrivateListFragment;

/**
 * The selection bar's "more" button: a menu with move, rename and properties for the selected
 * albums, handled by MenuActionListener.
 */
public final class MoreClickListener implements View.OnClickListener {
    public final PrivateListFragment fragment;
    public final int kind;

    public MoreClickListener(PrivateListFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // The menu is not shown at all while nothing is selected.
        if (!fragment.U2() || fragment.selectedIds.isEmpty()) {
            return;
        }
        PopupMenu popup = new PopupMenu(view.getContext(), view);
        popup.getMenuInflater().inflate(R.menu.menu_vault_selection_more, popup.getMenu());
        // Rename and properties are for one album at a time.
        boolean single = fragment.selectedIds.size() == 1;
        // With two or more albums selected, only the items that can act on several albums stay
        // visible.
        popup.getMenu().findItem(R.id.rename).setVisible(single);
        popup.getMenu().findItem(R.id.property).setVisible(single);
        MenuActionListener listener = new MenuActionListener(fragment, kind);
        // The method reference adapts MenuActionListener to PopupMenu's own click listener
        // interface.
        popup.setOnMenuItemClickListener(listener::onMenuItemClick);
        popup.show();
    }
}
