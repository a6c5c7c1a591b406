// Stand-in for androidx.dynamicanimation's SpringForce under its short name: e() the rest position, d()
// the damping ratio, f() the stiffness.
package i0;

public final class e_2 {

    float finalPosition;
    float dampingRatio = 0.5f;
    float stiffness = 1500f;

    /** setFinalPosition. */
    public e_2 e(float finalPosition) {
        this.finalPosition = finalPosition;
        return this;
    }

    /** setDampingRatio. */
    public e_2 d(float dampingRatio) {
        if (dampingRatio < 0) {
            throw new IllegalArgumentException("Damping ratio must be non-negative");
        }
        this.dampingRatio = dampingRatio;
        return this;
    }

    /** setStiffness. */
    public e_2 f(float stiffness) {
        if (stiffness <= 0) {
            throw new IllegalArgumentException("Spring stiffness constant must be positive.");
        }
        this.stiffness = stiffness;
        return this;
    }
}
