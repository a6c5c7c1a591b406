// Stand-in for greenrobot EventBus's @Subscribe (org.greenrobot.eventbus.Subscribe) under its short
// name: marks a one-argument method that oj.c_2 delivers events to, on the thread that threadMode names.
package oj;

import org.greenrobot.eventbus.ThreadMode;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface m_2 {

    ThreadMode threadMode() default ThreadMode.POSTING;
}
