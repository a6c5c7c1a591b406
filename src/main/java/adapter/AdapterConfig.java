/*
 * Wraps a layout resource id as an ItemLayout. The resource id is kept for readers, and view
 * creation is forwarded to the layout built from it.
 */
package adapter;

import recycler.ItemLayout;

/**
 * The row of an {@link ItemAdapter}: inflated from a layout resource.
 */
public class AdapterConfig extends ItemLayout {

    public final int layoutRes;
    public final ItemLayout inflater;

    public AdapterConfig(int layoutRes) {
        this.layoutRes = layoutRes;
        // The ItemLayout is built once here, and createView only forwards to it, so each row
        // inflates the same resource.
        this.inflater = ItemLayout.of(layoutRes);
    }

    public static AdapterConfig forLayout(int layoutRes) {
        return new AdapterConfig(layoutRes);
    }

    @Override
    public android.view.View createView(android.content.Context context, android.view.ViewGroup parent) {
        return inflater.createView(context, parent);
    }
}
