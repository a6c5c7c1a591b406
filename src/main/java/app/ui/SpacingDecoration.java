/*
 * Grid spacing that resolves one dimension resource to pixels and passes it for all three spacing
 * arguments, with true as the first flag.
 */
package app.ui;

import android.content.Context;

import com.zennolix.fingerprint.protector.master.R;

import decoration.GridSpacingDecoration;

/**
 * The gaps of the intruder photo grid.
 */
public class SpacingDecoration extends GridSpacingDecoration {

    public SpacingDecoration(Context context) {
        super(true,
                context.getResources().getDimensionPixelSize(R.dimen.cm_dp_10),
                context.getResources().getDimensionPixelSize(R.dimen.cm_dp_10),
                context.getResources().getDimensionPixelSize(R.dimen.cm_dp_10));
    }
}
