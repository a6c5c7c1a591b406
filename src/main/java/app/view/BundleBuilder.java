/*
 * Fills one Bundle through chained string and int calls; build returns that same Bundle, so later
 * with calls still change it.
 */
package app.view;

import android.os.Bundle;

public class BundleBuilder {

    public final Bundle bundle;

    public BundleBuilder() {
        bundle = new Bundle();
    }

    public static BundleBuilder create() {
        return new BundleBuilder();
    }

    public BundleBuilder withString(String str, String obj) {
        bundle.putString(str, obj);
        return this;
    }

    public Bundle build() {
        return bundle;
    }

    public BundleBuilder withInt(String str, int i2) {
        bundle.putInt(str, i2);
        return this;
    }
}
