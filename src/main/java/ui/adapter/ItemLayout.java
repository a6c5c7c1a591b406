package ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The row of a {@link RecyclerAdapter}. The default row is an icon beside a title and, under it,
 * an address, with the ids ICON_ID, TITLE_ID and URL_ID.
 */
public abstract class ItemLayout extends recycler.ItemLayout {

    public static final int ICON_ID = android.R.id.icon;
    public static final int TITLE_ID = android.R.id.title;
    public static final int URL_ID = android.R.id.summary;

    public static ItemLayout defaultLayout() {
        return new ItemLayout() {
            @Override
            public View createView(Context context, ViewGroup parent) {
                float density = context.getResources().getDisplayMetrics().density;
                int pad = Math.round(12 * density);
                int iconSize = Math.round(32 * density);

                LinearLayout row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(pad, pad, pad, pad);
                row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                ImageView icon = new ImageView(context);
                icon.setId(ICON_ID);
                LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
                iconParams.setMarginEnd(pad);
                row.addView(icon, iconParams);

                LinearLayout texts = new LinearLayout(context);
                texts.setOrientation(LinearLayout.VERTICAL);
                TextView title = new TextView(context);
                title.setId(TITLE_ID);
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                title.setSingleLine(true);
                title.setEllipsize(TextUtils.TruncateAt.END);
                TextView url = new TextView(context);
                url.setId(URL_ID);
                url.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                texts.addView(title);
                texts.addView(url);
                row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                return row;
            }
        };
    }
}
