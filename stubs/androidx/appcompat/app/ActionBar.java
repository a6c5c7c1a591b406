// Stand-in for androidx.appcompat.app.ActionBar: the bar at the top of an AppCompatActivity. This
// one works through the framework's action bar (android.app.ActionBar), which is the window's own
// bar, or the one Activity.setActionBar makes from a Toolbar.
package androidx.appcompat.app;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ActionBar extends a_2 {
    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public void setTitle(CharSequence title) {
        bar.setTitle(title);
    }

    public void setTitle(int resId) {
        bar.setTitle(resId);
    }

    public CharSequence getTitle() {
        return bar.getTitle();
    }

    public void setSubtitle(CharSequence subtitle) {
        bar.setSubtitle(subtitle);
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public void setDisplayShowCustomEnabled(boolean showCustom) {
        bar.setDisplayShowCustomEnabled(showCustom);
    }

    public void setDisplayShowTitleEnabled(boolean showTitle) {
        bar.setDisplayShowTitleEnabled(showTitle);
    }

    public void setDisplayShowHomeEnabled(boolean showHome) {
        bar.setDisplayShowHomeEnabled(showHome);
    }

    public void setCustomView(View view) {
        bar.setCustomView(view);
    }

    public void setBackgroundDrawable(Drawable drawable) {
        bar.setBackgroundDrawable(drawable);
    }

    public void show() {
        bar.show();
    }

    public void hide() {
        bar.hide();
    }

    public boolean isShowing() {
        return bar.isShowing();
    }

    public int getHeight() {
        return bar.getHeight();
    }

    @Override
    public void u(boolean showHomeAsUp) {
        setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    @Override
    public void v(boolean showCustom) {
        setDisplayShowCustomEnabled(showCustom);
    }

    @Override
    public void w(boolean showHome) {
        setDisplayShowHomeEnabled(showHome);
    }

    @Override
    public void x(boolean showTitle) {
        setDisplayShowTitleEnabled(showTitle);
    }

    @Override
    public void A(CharSequence subtitle) {
        setSubtitle(subtitle);
    }

    @Override
    public void B(int resId) {
        setTitle(resId);
    }

    @Override
    public void C(CharSequence title) {
        setTitle(title);
    }

    @Override
    public void E() {
        show();
    }
}
