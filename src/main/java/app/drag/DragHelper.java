/*
 * Lets a view be dragged with a finger and springs it back when released. onTouch sends each
 * gesture to handleDown, handleMove and animateToTarget, which share the coordinate fields. A
 * press held 300 ms without passing touchSlop becomes a free drag. Otherwise the view follows one
 * locked axis with damping, and past 120 px it reports a swipe direction. On release the view
 * animates with overshoot to a target, and when the animation ends finishDrag reports a click or a
 * swipe to the Callback.
 */
package app.drag;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import util.ViewUtils;

import java.util.Objects;

/**
 * 实现拖拽，拖拽回弹的功能
 */

public class DragHelper implements View.OnTouchListener {

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that built
     * this helper.
     */
    public final Handler handler = new Handler();
    public final Runnable longPressTask = new LongPressTask();
    public final View view;
    public final Context context;

    public boolean pressed = false;
    public boolean hapticEnabled = false;
    // 拖动的临界距离
    public int touchSlop = 100;

    // 触摸的起点坐标和最近一次的坐标
    public int rawStartX, rawStartY, downX, downY;
    // 目标放置的坐标
    public int targetLeft, targetTop;
    // 按下的时间
    public long downTime;
    // 水平，还是垂直移动距离比较大
    public int lockedAxis = -1;
    // 按下时的透明度
    public float alpha;
    // 拖拽容器的宽高，构造的时候不用赋值，按下时赋值
    public int containerWidth, containerHeight;
    // 手势移动的方向，作为回调通知外部
    public int swipeDirection = -1;
    public Callback callback;

    public static interface Callback {
        // 轻点，没有拖动
        void onClick();

        // 超过一定距离之后就认为，滑动到了其它状态
        void onSwipe(int type);
        // 长按拖动松手时，返回 view 要回到的坐标
        int[] getTargetPosition(View view, int x, int y);
        // 回弹动画结束
        void onDragEnd();
        // 当前的状态改变了，作为回调，给外部去处理
        void onDirectionChanged(int type);
    }

    /**
     * setOnTouchListener replaces any touch listener the view already had.
     */
    public DragHelper(View view) {
        Objects.requireNonNull(view, "The drag view can not be null");
        this.view = view;
        this.context = view.getContext();
        this.view.setOnTouchListener(this);
    }

    /**
     * Moves the view from the captured start towards targetLeft/targetTop by the animated
     * fraction. The overshoot interpolator pushes the fraction above 1, so with left 0, target 100
     * and fraction 1.1 the view lands at 110 before settling back.
     */
    public void moveView(int left, int top, final View va, final ValueAnimator animator) {
        final float value = (Float) animator.getAnimatedValue();
        int leftNew = (int) (left + value * (targetLeft - left));
        int topNew = (int) (top + value * (targetTop - top));
        va.layout(leftNew, topNew, leftNew + va.getWidth(), topNew + va.getHeight());
    }

    /**
     * Runs when the settle animation ends. Without a callback it only resets the axis and
     * direction.
     */
    public final void finishDrag() {
        if (callback == null) {
            swipeDirection = -1;
            lockedAxis = -1;
            return;
        }
        callback.onDragEnd();
        switch (swipeDirection) {
            case -1: {
                // downX/downY hold the last touch position, so either axis staying within 5 px of
                // the start, released within 300 ms of the press, counts as a click.
                boolean h = Math.abs(downX - rawStartX) < 5;
                boolean v = Math.abs(downY - rawStartY) < 5;
                // 点击事件
                if ((h || v) && (SystemClock.elapsedRealtime() - downTime < 300))
                    callback.onClick();
                break;
            }
            default: {
                callback.onSwipe(swipeDirection);
                // Resetting before notifying tells listeners that the gesture no longer points
                // anywhere.
                swipeDirection = -1;
                callback.onDirectionChanged(swipeDirection);
                break;
            }
        }

        lockedAxis = -1;
    }

    /**
     * Cancels any pending long press. If the drag was a long press, it restores the saved alpha
     * and takes the target from the callback, or from the last finger position. Otherwise the
     * target is the position saved at ACTION_DOWN, so the view springs back.
     */
    public final void animateToTarget(final View v, MotionEvent e) {
        handler.removeCallbacks(longPressTask);

        int left = 0, top = 0;
        int[] rb2 = null;
        if (pressed) {
            view.setAlpha(this.alpha);
            // 回弹并且刷新状态
            if (callback == null) {
                rb2 = new int[]{downX, downY};
            } else {
                rb2 = callback.getTargetPosition(v, downX, downY);
            }
            targetLeft = rb2[0];
            targetTop = rb2[1];
        }
        // view 目前所在的位置
        left = v.getLeft();
        top = v.getTop();
        double leftd = Math.abs(targetLeft - left);
        double topd = Math.abs(targetTop - top);
        double distance = Math.max(leftd, topd);
        // The duration scales with the longer leg. Example: 200 px left to go, 1920 px container
        // height: 200*250 / (960*0.67 ≈ 643) ≈ 77, plus 100 gives 177 ms.
        distance *= 250D;

        // 整数除法，取一半的宽或高
        double time = (lockedAxis == 4 ? containerWidth : containerHeight) / 2;
        time *= 0.67D;
        double duration = distance / time;

        final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        // Copies for the listener, because the view keeps moving while the animation runs.
        final int leftFinal = left, topFinal = top;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                moveView(leftFinal, topFinal, v, animation);
            }
        });
        animator.addListener(new SettleListener());
        animator.setInterpolator(new OvershootInterpolator());
        animator.setDuration((long) duration + 100L);
        animator.start();
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Always returns true, so the view receives the whole gesture. performClick runs on up and
        // cancel, but the Callback's onClick comes only from finishDrag.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                handleDown(v, ev);
                break;
            }
            case MotionEvent.ACTION_UP:
                v.performClick();
                animateToTarget(v, ev);
                break;
            case MotionEvent.ACTION_CANCEL:
                v.performClick();
                animateToTarget(v, ev);
                break;
            case MotionEvent.ACTION_MOVE:
                handleMove(v, ev);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Until a long press fires, movement is scaled by 0.67 and limited to the locked axis. Before
     * the lock, both axes move. After a long press the view follows the finger 1:1.
     */
    public final void handleMove(View v, MotionEvent ev) {
        // 拖动的距离
        int dx = (int) (ev.getRawX() - downX);
        int dy = (int) (ev.getRawY() - downY);
        // 判断拖动的方向
        if (!pressed && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
            if (lockedAxis == -1) {
                lockedAxis = Math.abs(dx) > Math.abs(dy) ? 4 : 5;
            }
            // 解除长按的监听
            handler.removeCallbacks(longPressTask);
        }
        if (pressed || lockedAxis != 5) {
            dx = (int) (dx * (pressed ? 1d : 0.67d));
        } else {
            dx = 0;
        }
        if (!pressed && lockedAxis == 4) {
            dy = 0;
        } else {
            dy = (int) (dy * (!pressed ? 0.67d : 1d));
        }
        // If moving would put the edge below 0, it pins to 0. Otherwise it is capped so the view
        // stays inside the container.
        int left = v.getLeft() < -dx ? 0 : Math.min(v.getLeft() + dx, containerWidth - v.getWidth());
        int top = v.getTop() < -dy ? 0 : Math.min(v.getTop() + dy, containerHeight - v.getHeight());
        // 重新布局
        v.layout(left, top, left + v.getWidth(), top + v.getHeight());
        // 更新坐标
        downX = (int) ev.getRawX();
        downY = (int) ev.getRawY();

        // 是否长按
        if (pressed) {
            return;
        }
        // 滑动方向
        if (lockedAxis == 4 && Math.abs(downX - rawStartX) > 120) {
            swipeDirection = (downX - rawStartX > 0) ? 1 : 0;
        } else if (lockedAxis == 5 && Math.abs(downY - rawStartY) > 120) {
            swipeDirection = (downY - rawStartY > 0) ? 3 : 2;
        } else {
            // 没有说到关键回调，判定为无效操作
            swipeDirection = -1;
        }
        if (callback != null) callback.onDirectionChanged(swipeDirection);
    }

    /**
     * Clears any previous long press state and saves the start point, the alpha, the spring-back
     * target and the screen bounds. Bars are subtracted from the height.
     */
    public final void handleDown(View v, MotionEvent ev) {
        pressed = false;
        // 300 毫秒后回调是否长按
        handler.postDelayed(longPressTask, 300L);
        // 初始化一下坐标
        alpha = v.getAlpha();
        rawStartY = (int) ev.getRawY();
        rawStartX = (int) ev.getRawX();
        downX = rawStartX;
        downY = rawStartY;
        // 获取当前的坐标
        targetLeft = v.getLeft();
        targetTop = v.getTop();
        downTime = SystemClock.elapsedRealtime();
        containerWidth = ViewUtils.getScreenWidth(context);
        containerHeight = ViewUtils.getScreenHeight(context) - ViewUtils.getBarsHeight(context);
    }

    public DragHelper setHapticEnabled(boolean enabled) {
        this.hapticEnabled = enabled;
        return this;
    }

    public DragHelper setTouchSlop(int touchSlop) {
        this.touchSlop = touchSlop;
        return this;
    }

    public DragHelper setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }


    /**
     * If haptic feedback is enabled, it also vibrates and makes the view fully opaque.
     * animateToTarget restores the saved alpha.
     */
    public class LongPressTask implements Runnable {
        @Override
        public void run() {
            pressed = true;
            if (hapticEnabled) {
                view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                view.setAlpha(1f);
            }
        }
    }

    public class SettleListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationEnd(Animator animation) {
            finishDrag();
        }
    }
}
