/*
 * Reads a sensor and tells a ProximityListener whether something is near. register() subscribes
 * only when the settings are enabled and a default sensor exists, and unregister() clears the
 * sensor so a second call does nothing. Each reading is posted through a Handler, so the listener
 * runs on the handler's thread, not inside the sensor callback.
 */
package sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

import proximity.ProximityListener;
import settings.SensorSettings;

public final class ProximityMonitor implements SensorEventListener {
    public Context context;
    /**
     * new Handler() binds to the Looper of the thread that constructs this monitor, so listener
     * calls run there.
     */
    public Handler handler = new Handler();
    public ProximityListener listener;
    public SensorSettings settings;
    public Sensor sensor;

    public class ProximityCallback implements Runnable {
        public final boolean state;

        public ProximityCallback(boolean state2) {
            this.state = state2;
        }

        @Override
        public void run() {
            ProximityMonitor.this.listener.onProximityChanged(this.state);
        }
    }

    public ProximityMonitor(Context context2, ProximityListener listener2, SensorSettings sensorSettings) {
        this.context = context2;
        this.listener = listener2;
        this.settings = sensorSettings;
    }

    public void unregister() {
        if (this.sensor != null) {
            ((SensorManager) this.context.getSystemService("sensor")).unregisterListener(this);
            this.sensor = null;
        }
    }

    public void register() {
        if (this.settings.isEnabled()) {
            SensorManager sensorManager = (SensorManager) this.context.getSystemService("sensor");
            // 5 == Sensor.TYPE_LIGHT
            this.sensor = sensorManager.getDefaultSensor(5);
            if (this.sensor != null) {
                sensorManager.registerListener(this, this.sensor, 3);
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Readings of 45 or less mean near; 450 or more mean far.
        float distance = sensorEvent.values[0];
        if (this.listener != null) {
            // Readings between the two thresholds leave the state unchanged
            if (distance <= 45.0f) {
                postState(true);
            } else if (distance >= 450.0f) {
                postState(false);
            }
        }
    }

    public final void postState(boolean state) {
        // No state is remembered, so the listener can get the same value many times in a row.
        this.handler.post(new ProximityCallback(state));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor2, int accuracy) {
    }
}
