// Stand-in for androidx.appcompat.app.AlertDialog under its short name b_2: the supertype of
// AlertDialog (which does the work), so that every AlertDialog is a b_2. A = setView;
// a_2 = AlertDialog.Builder.
package androidx.appcompat.app;

import android.content.Context;
import android.view.View;

public abstract class b_2 extends AppCompatDialog {
    protected b_2(Context context, int theme) {
        super(context, theme);
    }

    public abstract void setView(View view);

    public void A(View view) {
        setView(view);
    }

    public static class a_2 extends AlertDialog.Builder {
        public a_2(Context context) {
            super(context);
        }

        public a_2(Context context, int theme) {
            super(context, theme);
        }
    }
}
