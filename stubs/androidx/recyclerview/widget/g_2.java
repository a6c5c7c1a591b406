// Stand-in for androidx.recyclerview.widget.DefaultItemAnimator under its short name g_2.
package androidx.recyclerview.widget;

public class g_2 extends DefaultItemAnimator {
}
