/*
 * Deferred task that builds a PhotoAdapter's stroke drawable from the image view's context and
 * sets it as the container's background. The three targets are stored as Object and cast only when
 * run executes.
 */
package app.ui4;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.ui3.PhotoAdapter;
import util3.IntrinsicsKt;

public final class BackgroundRunnable implements Runnable {
    public final int type;
    public final Object owner;
    public final Object imageView;
    public final Object container;

    public BackgroundRunnable(Object owner, Object imageView, Object container, int type) {
        this.type = type;

        this.owner = owner;
        this.imageView = imageView;
        this.container = container;
    }

    @Override
    public final void run() {
        // Each cast throws ClassCastException if the constructor was given an object of another
        // type.
        PhotoAdapter this$0 = (PhotoAdapter)this.owner;
        ImageView $imageView = (ImageView)this.imageView;
        ViewGroup $container = (ViewGroup)this.container;
        IntrinsicsKt.checkParameterIsNotNull(this$0, "this$0");
        IntrinsicsKt.checkParameterIsNotNull($imageView, "$imageView");
        IntrinsicsKt.checkParameterIsNotNull($container, "$container");

        Context context = $imageView.getContext();
        IntrinsicsKt.checkNotNullExpressionValue(context, "imageView.context");
        GradientDrawable drawable = this$0.getStrokeDrawable(context);
        // A null drawable returns early and leaves the container's existing background in place.
        if (drawable == null) {
            return;
        }

        $container.setBackground(drawable);

    }
}
