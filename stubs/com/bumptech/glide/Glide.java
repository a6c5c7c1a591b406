// Stand-in for Glide (com.bumptech.glide.Glide, an AAR that needs androidx.fragment and more that is
// not served): with() gives a request manager for a context, activity or fragment, whose load() starts
// a request that shows the image in an ImageView.
package com.bumptech.glide;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class Glide {

    private Glide() {
    }

    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }

    public static RequestManager with(Activity activity) {
        return new RequestManager(activity);
    }

    /**
     * Only the context is kept: unlike the library, no request follows the fragment's lifecycle.
     */
    public static RequestManager with(androidx.fragment.app.Fragment fragment) {
        return new RequestManager(fragment.getContext());
    }

    public static RequestManager with(View view) {
        return new RequestManager(view.getContext());
    }
}
