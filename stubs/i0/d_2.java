// Stand-in for androidx.dynamicanimation's SpringAnimation under its short name: moves a view property
// to the spring's rest position as a damped spring would, frame by frame. o() sets the spring, i() the
// start value, j() starts, b() cancels, f() tells whether it is running.
package i0;

import android.animation.TimeAnimator;
import android.view.View;

public final class d_2 extends b_2 {

    private static final float VALUE_THRESHOLD = 0.001f;
    private static final float VELOCITY_THRESHOLD = 0.01f;

    private final View view;
    private final ViewProperty property;
    private final TimeAnimator animator = new TimeAnimator();
    private e_2 spring = new e_2();
    private Float startValue;
    private float value;
    private float velocity;

    public d_2(View view, ViewProperty property) {
        this.view = view;
        this.property = property;
        animator.setTimeListener((animation, totalTime, deltaTime) -> step(Math.min(deltaTime, 64L) / 1000f));
    }

    /** setSpring. */
    public d_2 o(e_2 spring) {
        this.spring = spring;
        return this;
    }

    /** setStartValue. */
    public d_2 i(float startValue) {
        this.startValue = startValue;
        return this;
    }

    /** start. */
    public void j() {
        // No main-thread check is made here, unlike SpringAnimation, whose start throws an
        // AndroidRuntimeException when called off the main thread.
        if (animator.isStarted()) {
            return;
        }
        value = startValue != null ? startValue : property.getValue(view);
        startValue = null;
        property.setValue(view, value);
        animator.start();
    }

    /** cancel: stops where it is. */
    public void b() {
        animator.cancel();
        velocity = 0f;
    }

    /** isRunning. */
    public boolean f() {
        return animator.isStarted();
    }

    private void step(float seconds) {
        float k = spring.stiffness;
        float c = 2f * spring.dampingRatio * (float) Math.sqrt(k);
        // Several small steps per frame keep the integration stable for stiff springs.
        int steps = Math.max(1, (int) Math.ceil(seconds / 0.004f));
        float dt = seconds / steps;
        // The spring is integrated in small steps here, whereas SpringForce solves the damped
        // spring in closed form for each frame.
        for (int n = 0; n < steps; n++) {
            float acceleration = -k * (value - spring.finalPosition) - c * velocity;
            velocity += acceleration * dt;
            value += velocity * dt;
        }
        if (Math.abs(value - spring.finalPosition) < VALUE_THRESHOLD && Math.abs(velocity) < VELOCITY_THRESHOLD) {
            value = spring.finalPosition;
            velocity = 0f;
            property.setValue(view, value);
            animator.end();
            return;
        }
        property.setValue(view, value);
    }
}
