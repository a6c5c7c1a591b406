/*
 * Draws a completion animation: a white arc sweeps around the view's centre, closes into a ring,
 * and then a two-stroke check mark is drawn inside it. onSizeChanged sets up the geometry from the
 * view's centre and radius and calls startAnimation. When the arc animator starts,
 * AnimStartListener runs a second animator that widens the sweep. Once that sweep value reaches
 * 58, a third animator drives progress from 0 to 100 for the check mark. When the check animator
 * ends, AnimEndListener reports to the registered OnAnimEndListener. onDraw reads the shared
 * angle, progress and flag fields on each invalidate.
 */
package com.mireria.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import util.DensityUtils;
import util.IntentHelper;

public class TaskFinishAnimView extends View {
  /**
   * The progress value, out of 100, at which the first check stroke is complete and the second one
   * begins.
   */
  public final float checkThreshold = 35.0f;
  public final float radius = DensityUtils.dp2px(22.5f);
  public final float strokeWidth = DensityUtils.dp2px(3.0f);
  public final Paint arcPaint;
  public final Paint checkPaint;
  public float centerX;
  public float centerY;
  public RectF arcRect;
  public float startAngle;
  public float sweepAngle;
  public float checkStartX;
  public float checkStartY;
  public float checkMidX;
  public float checkMidY;
  public float checkEndX;
  public float checkEndY;
  public boolean checkVisible;
  /**
   * Runs from 0 to 100 while the check animator runs; onDraw turns it into stroke lengths.
   */
  public float progress;
  /**
   * Keeps updateSweep from starting more than one check animator, since it is called on every
   * frame once the value reaches 58.
   */
  public boolean checkStarted;
  public OnAnimEndListener listener;

  public TaskFinishAnimView(Context context, AttributeSet attrs) {
    super(context, attrs, 0);
    this.arcPaint = new Paint();
    // A colour of -1 is 0xFFFFFFFF, which is opaque white; the arc uses square caps and the check
    // mark uses round caps.
    this.arcPaint.setColor(-1);
    this.arcPaint.setStyle(Paint.Style.STROKE);
    this.arcPaint.setStrokeWidth(this.strokeWidth);
    this.arcPaint.setStrokeCap(Paint.Cap.SQUARE);
    this.arcPaint.setAntiAlias(true);
    this.checkPaint = new Paint();
    this.checkPaint.setColor(-1);
    this.checkPaint.setStyle(Paint.Style.STROKE);
    this.checkPaint.setStrokeWidth(this.strokeWidth);
    this.checkPaint.setStrokeCap(Paint.Cap.ROUND);
    this.checkPaint.setAntiAlias(true);
  }

  private void onArcAngleUpdate(ValueAnimator valueAnimator) {
    this.startAngle = (Float) valueAnimator.getAnimatedValue();
    invalidate();
  }

  public final void startAnimation() {
    // Turns startAngle from -90, the top of the circle, through 300 degrees in 340 ms, while
    // sweepAngle stays at 60.
    ValueAnimator valueAnimator = ValueAnimator.ofFloat(-90.0f, 210.0f);
    valueAnimator.setDuration(340L);
    valueAnimator.setInterpolator(new LinearInterpolator());
    valueAnimator.addUpdateListener(va -> onArcAngleUpdate(va));
    valueAnimator.addListener(new AnimStartListener(this));
    this.sweepAngle = 60.0f;
    valueAnimator.start();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (this.checkVisible) {
      // Below the threshold only the first stroke of the check mark grows; above it both are drawn
      if (this.progress < this.checkThreshold) {
        canvas.drawLine(this.checkStartX, this.checkStartY,
            IntentHelper.interpolate(this.checkMidX - this.checkStartX, this.progress,
                this.checkThreshold, this.checkStartX),
            IntentHelper.interpolate(this.checkMidY - this.checkStartY, this.progress,
                this.checkThreshold, this.checkStartY), this.checkPaint);
      } else {
        // From 35 to 100 the second stroke grows by (progress - 35) / 65 of its length; for
        // example, progress 67.5 gives 32.5 / 65 = 0.5, so the stroke is drawn halfway from mid to
        // end.
        float f = this.progress - this.checkThreshold;
        canvas.drawLines(new float[]{this.checkStartX, this.checkStartY, this.checkMidX,
            this.checkMidY, this.checkMidX, this.checkMidY,
            this.checkMidX + (((this.checkEndX - this.checkMidX) * f) / (100.0f - 35.0f)),
            this.checkMidY + (((this.checkEndY - this.checkMidY) * f) / (100.0f - 35.0f))},
            this.checkPaint);
      }
    }
    // The arc is drawn after the check mark, so it is painted over it wherever the two overlap.
    canvas.drawArc(this.arcRect, this.startAngle, this.sweepAngle, false, this.arcPaint);
  }

  public void setAnimListener(OnAnimEndListener listener) {
    this.listener = listener;
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // This is integer division, so an odd width such as 101 gives a centre of 50.
    this.centerX = getWidth() / 2;
    this.centerY = getHeight() / 2;
    this.arcRect = new RectF(this.centerX - this.radius, this.centerY - this.radius,
        this.centerX + this.radius, this.centerY + this.radius);
    // The check points are fixed fractions of the radius away from the centre, so the mark scales
    // with the ring.
    this.checkStartX = this.centerX - ((float) (this.radius * 0.458d));
    this.checkStartY = this.centerY + ((float) (this.radius * 0.042d));
    this.checkMidX = this.centerX - ((float) (this.radius * 0.142d));
    this.checkMidY = this.centerY + ((float) (this.radius * 0.367d));
    this.checkEndX = this.centerX + ((float) (this.radius * 0.5d));
    this.checkEndY = this.centerY - ((float) (this.radius * 0.233d));
    // Both flags are cleared and the animation restarts on every size change, so the check mark is
    // animated again each time.
    this.checkStarted = false;
    this.checkVisible = false;
    startAnimation();
  }

  static class AnimEndListener extends AnimatorListenerAdapter {
    final AnimStartListener parent;

    AnimEndListener(AnimStartListener animStartListener) {
      this.parent = animStartListener;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
      // Without a listener the animation simply ends and nothing is notified.
      if (this.parent.owner.listener != null) {
        this.parent.owner.listener.onAnimEnd(this.parent.owner);
      }
    }
  }

  static class AnimStartListener extends AnimatorListenerAdapter {
    final TaskFinishAnimView owner;

    private void updateProgress(ValueAnimator valueAnimator) {
      this.owner.progress = (Float) valueAnimator.getAnimatedValue();
      this.owner.invalidate();
    }

    private void updateSweep(ValueAnimator valueAnimator) {
      float f = (Float) valueAnimator.getAnimatedValue();
      // For f from 0 to 60, startAngle goes from 210 to 270 and sweepAngle from 60 to 360, so at f
      // = 60 the arc is a closed circle.
      this.owner.startAngle = f + 210.0f;
      this.owner.sweepAngle = (5.0f * f) + 60.0f;
      this.owner.invalidate();
      // At f = 58 the sweep is 350 degrees, so the check mark starts just before the ring closes.
      if (f >= 58.0f) {
        this.owner.checkVisible = true;
        if (!this.owner.checkStarted) {
          ValueAnimator valueAnimatorOfFloat = ValueAnimator.ofFloat(0.0f, 100.0f);
          valueAnimatorOfFloat.setDuration(340L);
          valueAnimatorOfFloat.setInterpolator(new LinearInterpolator());
          valueAnimatorOfFloat.addUpdateListener(va -> updateProgress(va));
          valueAnimatorOfFloat.addListener(new AnimEndListener(this));
          valueAnimatorOfFloat.start();
          this.owner.checkStarted = true;
        }
      }
    }

    AnimStartListener(TaskFinishAnimView taskFinishAnimView) {
      this.owner = taskFinishAnimView;
    }

    @Override
    public void onAnimationStart(Animator animator) {
      // This runs alongside the arc animator that triggered it; both write startAngle, and the
      // last update before each redraw wins.
      ValueAnimator valueAnimatorOfFloat = ValueAnimator.ofFloat(0.0f, 60.0f);
      valueAnimatorOfFloat.setDuration(350L);
      valueAnimatorOfFloat.setInterpolator(new LinearInterpolator());
      valueAnimatorOfFloat.addUpdateListener(va -> updateSweep(va));
      valueAnimatorOfFloat.start();
    }
  }

  public interface OnAnimEndListener {
    void onAnimEnd(TaskFinishAnimView taskFinishAnimView);
  }
}
