/*
 * Builds each row in code as a full-width TextView, so no layout resource is needed.
 */
package recycler;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A one-line text row; its TextView has the id textId.
 */
public class TextItemLayout extends ItemLayout {
    public static final int textId = android.R.id.text1;

    public static TextItemLayout create() {
        return new TextItemLayout();
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        TextView text = new TextView(context);
        text.setId(textId);
        float density = context.getResources().getDisplayMetrics().density;
        // Padding is 16 by 12 dp, turned into pixels and truncated; at density 2.75 that gives 44
        // and 33 px.
        int h = (int) (16 * density);
        int v = (int) (12 * density);
        text.setPadding(h, v, h, v);
        text.setGravity(Gravity.CENTER_VERTICAL);
        // The size is in sp, so it follows the user's font scale as well as the screen density.
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return text;
    }
}
