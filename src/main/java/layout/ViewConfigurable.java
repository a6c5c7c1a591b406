package layout;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Chainable builder for a single view: setters return the builder and getView ends the chain.
 */
public interface ViewConfigurable<T extends View> {
    //region method chain
    ViewConfigurable<T> setHeight(int height);

    ViewConfigurable<T> setBackground(Drawable background);

    ViewConfigurable<T> setPaddingAll(int padding, int unit);

    ViewConfigurable<T> setMargin(int start, int top, int end, int bottom, int unit);

    ViewConfigurable<T> setWidth(int width, int unit);

    T getView();

    /**
     * unit is a TypedValue COMPLEX_UNIT_* constant, as in the other unit-taking setters.
     */
    ViewConfigurable<T> setHeight(int height, int unit);

    /**
     * A callback to apply on current {@link ViewConfigurable}
     * This call back will always be called after view configuration
     * so always be called as last step
     *
     * @param callback to be configured for {@link T}
     * @return chained object for method chain
     */
    ViewConfigurable<T> setCallback(ViewConfigCallback<T> callback);

    ViewConfigurable<T> setWidth(int width);

    ViewConfigurable<T> setPadding(int start, int top, int end, int bottom, int unit);

    //endregion

    //region internal callback

    interface ViewConfigCallback<V> {
        /**
         * call back to config current view element by developer
         *
         * @param view created view element by current builder object
         */
        void apply(V view);
    }

    //endregion
}
