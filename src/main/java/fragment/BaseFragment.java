/*
 * Fragment base that answers VisibilityListener.setVisible with one chained call passing this
 * fragment twice.
 */
package fragment;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment implements VisibilityListener {
    @Override
    public void setVisible(boolean visible) {
        //@formatter:off
        J0().k()
            .o(this)
            .i(this)
        .j();
        //@formatter:on
    }
}
