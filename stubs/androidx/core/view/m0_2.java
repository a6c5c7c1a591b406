// Stand-in for androidx.core.view.WindowInsetsCompat under its short name m0_2.
package androidx.core.view;

import android.view.WindowInsets;

public class m0_2 extends WindowInsetsCompat {
    m0_2(WindowInsets insets) {
        super(insets);
    }
}
