package proximity;

/**
 * Told when the light sensor reads dark (near) or bright (far) again.
 */
public interface ProximityListener {
    void onProximityChanged(boolean near);
}
