package gesture;

/**
 * A full screen with one main action, shown in place of the content; see ActionFragment.
 */
public class ActionScreen extends ActionFragment {
}
