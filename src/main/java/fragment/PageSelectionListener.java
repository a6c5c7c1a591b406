/*
 * Callback telling an implementer whether its page is selected.
 */
package fragment;

public interface PageSelectionListener {
    void onPageSelected(boolean selected);
}
