/*
 * Callback that receives a visibility flag; BaseFragment implements it.
 */
package fragment;

public interface VisibilityListener {
    void setVisible(boolean visible);
}
