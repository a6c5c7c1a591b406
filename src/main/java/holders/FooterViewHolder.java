/*
 * Keeps the footer row and its label and button views, looked up once by id.
 */
package holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.fingerprint.protector.master.R;

/**
 * The footer of the album grid (layout zl_private_grid_footer): a feedback line and its button.
 */
public class FooterViewHolder extends RecyclerView.ViewHolder {
    public final View container;
    public final TextView label;
    public final View button;

    public FooterViewHolder(View itemView) {
        super(itemView);
        // The container is the whole row, not a child looked up by id.
        container = itemView;
        label = itemView.findViewById(R.id.footer_label);
        button = itemView.findViewById(R.id.footer_button);
    }
}
