// Stand-in for Glide's com.bumptech.glide.RequestManager: load() starts a request for a model (a file
// path, File, Uri, drawable resource id, Drawable, Bitmap or bytes).
package com.bumptech.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class RequestManager {

    private final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    public RequestBuilder<Drawable> load(Object model) {
        return new RequestBuilder<>(context, model);
    }
}
