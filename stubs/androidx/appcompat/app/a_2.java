// Stand-in for androidx.appcompat.app.ActionBar under its short name a_2: the supertype of
// ActionBar (which does the work) with the short-named members the code calls:
// u = setDisplayHomeAsUpEnabled, v = setDisplayShowCustomEnabled, w = setDisplayShowHomeEnabled,
// x = setDisplayShowTitleEnabled,
// A = setSubtitle, B = setTitle(int), C = setTitle(CharSequence), E = show.
package androidx.appcompat.app;

public abstract class a_2 {
    public abstract void u(boolean showHomeAsUp);

    public abstract void v(boolean showCustom);

    public abstract void w(boolean showHome);

    public abstract void x(boolean showTitle);

    public abstract void A(CharSequence subtitle);

    public abstract void B(int resId);

    public abstract void C(CharSequence title);

    public abstract void E();
}
