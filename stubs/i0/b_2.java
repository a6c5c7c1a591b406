// Stand-in for androidx.dynamicanimation's DynamicAnimation under its short name: the view properties an
// animation can drive; p is the horizontal scale, q the vertical scale.
package i0;

import android.view.View;

public abstract class b_2 {

    /** A float property of a view. */
    public abstract static class ViewProperty {
        public abstract float getValue(View view);

        public abstract void setValue(View view, float value);
    }

    public static final ViewProperty p = new ViewProperty() {
        @Override
        public float getValue(View view) {
            return view.getScaleX();
        }

        @Override
        public void setValue(View view, float value) {
            view.setScaleX(value);
        }
    };

    public static final ViewProperty q = new ViewProperty() {
        @Override
        public float getValue(View view) {
            return view.getScaleY();
        }

        @Override
        public void setValue(View view, float value) {
            view.setScaleY(value);
        }
    };
}
