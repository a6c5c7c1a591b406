/*
 * Draws a rounded, pill-shaped button with a single line of centred text. onMeasure derives an
 * inset button rectangle from the measured size, and onDraw reads those cached fields. onDraw
 * paints two rounded rects at the same bounds, using borderPaint and then fillPaint, and shades
 * both paints with a bitmap rendered from a drawable resource. The text is clipped to the button
 * only when it is nearly too wide. Colour and text setters change state without redrawing.
 */
package phone.cleaner.cache.junk.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorRes
import app.AppContextHolder
import com.zennolix.fingerprint.protector.master.R
import metrics.FontMath
import gesture.DisplayUtils
import kotlin.math.abs

class WaterRippleButton(context: Context, attrs: AttributeSet?) :
  View(context, attrs, 0) {

  /**
   * Filled in by onMeasure and read by onDraw, so drawing depends on a measure pass having run
   * first.
   */
  @JvmField var measuredWidth: Float = 0f
  @JvmField var measuredHeight: Float = 0f
  @JvmField var buttonWidth: Float = 0f
  @JvmField var buttonHeight: Float = 0f
  @JvmField var offsetX: Float = 0f
  @JvmField var offsetY: Float = 0f

  /**
   * Set in onMeasure to the same values onDraw later uses to build the inset button rect, so both
   * rounded rects share one set of bounds.
   */
  @JvmField var left = 0f
  @JvmField var top = 0f
  @JvmField var right = 0f
  @JvmField var bottom = 0f
  @JvmField var startColor = 0
  @JvmField var endColor = 0
  @JvmField val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
  @JvmField val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG)
  @JvmField val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
  /**
   * Plain property with no setter logic, so a new value shows only after the view is redrawn.
   */
  var text: String = ""
  @JvmField var animator: ValueAnimator? = null

  init {
    startColor = context.resources.getColor(R.color.primary_red)
    endColor = context.resources.getColor(R.color.primary_red_70)
    textPaint.apply {
      color = Color.WHITE
      textSize = DisplayUtils.dp2px(AppContextHolder.getAppContext(), 16f)
    }
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    // 渐变色
    val gradient = LinearGradient(
      0f,
      0f,
      width.toFloat(),
      0f,
      intArrayOf(
        startColor,
        endColor
      ),
      null,
      Shader.TileMode.CLAMP
    )
    val drawableResId = R.drawable.junk_bg_button_confirm_select
    val drawable: GradientDrawable = context.resources
      .getDrawable(drawableResId) as GradientDrawable
    // The drawable is rendered at the view's full size and clamped at the edges, so the fill
    // colours come from that drawable rather than from startColor and endColor.
    fillPaint.shader = drawable.drawToBitmap()?.let {
      BitmapShader(
        it,
        Shader.TileMode.CLAMP,
        Shader.TileMode.CLAMP
      )
    }
    val rectF = RectF(0f, 0f, 0f, 0f)
    rectF.left = left
    rectF.top = top
    rectF.right = right
    rectF.bottom = bottom
    canvas?.drawRoundRect(
      rectF,
      DisplayUtils.dp2px(AppContextHolder.getAppContext(), 28f),
      DisplayUtils.dp2px(AppContextHolder.getAppContext(), 28f),
      borderPaint
    )
    val gradient1 = LinearGradient(
      0f,
      0f,
      width.toFloat(),
      0f,
      intArrayOf(
        startColor,
        endColor
      ),
      null,
      Shader.TileMode.CLAMP
    )
    val drawableResId3 = R.drawable.junk_bg_button_confirm_select
    val drawable3: GradientDrawable = context.resources
      .getDrawable(drawableResId3) as GradientDrawable
    borderPaint.shader = drawable3.drawToBitmap()?.let {
      BitmapShader(
        it,
        Shader.TileMode.CLAMP,
        Shader.TileMode.CLAMP
      )
    }
    val rectF1 = RectF(0f, 0f, 0f, 0f)
    rectF1.left = offsetX.plus(0f)
    rectF1.top = offsetY.plus(0f)
    rectF1.right = offsetX.plus(buttonWidth)
    rectF1.bottom = offsetY.plus(buttonHeight)
    canvas?.drawRoundRect(
      rectF1,
      DisplayUtils.dp2px(AppContextHolder.getAppContext(), 28f),
      DisplayUtils.dp2px(AppContextHolder.getAppContext(), 28f),
      fillPaint
    )

    val saveCount = canvas.save()
    // Clips to the button only when the text is within 30px of the button width. For example, with
    // buttonWidth 240, text wider than 210px is clipped.
    if (textPaint.measureText(text) > buttonWidth - 30f) {
      canvas.clipRect(rectF1)
    }
    var stringX = 0f
    // Centres over the full measured width, which also centres the text in the button because the
    // button is centred horizontally.
    stringX = (measuredWidth - textPaint.measureText(text)) / 2
    val fontMetrics = textPaint.fontMetrics
    // The baseline y comes from FontMath.scale, given the ascent magnitude, the descent, 2f and
    // half the measured height.
    val scale = FontMath.scale(
      abs(fontMetrics.ascent),
      fontMetrics.descent,
      2f,
      measuredHeight / 2
    )

    canvas?.drawText(text, stringX, scale, textPaint)
    // Undoes the optional clip, so it does not carry over to later drawing on this canvas.
    canvas.restoreToCount(saveCount)
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    measuredWidth = getMeasuredWidth().toFloat()
    measuredHeight = getMeasuredHeight().toFloat()
    // Worked example: a measured size of 270x80 gives buttonWidth 240, buttonHeight 60, offsetX 15
    // and offsetY 10, so the button spans (15,10) to (255,70).
    buttonWidth = measuredWidth.times(8.0f) / 9.0f
    buttonHeight = 3f * measuredHeight / 4.0f
    offsetX = (measuredWidth.toFloat() - buttonWidth) / 2.0f
    offsetY = (measuredHeight.toFloat() - buttonHeight) / 2.0f
    left = offsetX.plus(0f)
    top = offsetY.plus(0f)
    right = offsetX.plus(buttonWidth)
    bottom = offsetY.plus(buttonHeight)
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    // runCatching swallows any exception thrown during teardown. Nulling the animator makes a
    // repeat detach skip the block.
    kotlin.runCatching {
      animator?.let {
        it.removeAllUpdateListeners()
        it.removeAllListeners()
        it.end()
        it.cancel()
        animator = null
        null
      }
    }
  }

  fun setTextTypeFace(typeface: Typeface) {
    this.textPaint.typeface = typeface
  }

  fun setTextSize(size: Float) {
    textPaint.textSize = DisplayUtils.dp2px(AppContextHolder.getAppContext(), size)
  }

  fun setTextColor(@ColorRes color: Int) {
    textPaint.color = context.resources.getColor(color)
  }

  fun setStartColor(@ColorRes color: Int) {
    // Resolves the resource id at once but does not request a redraw.
    startColor = resources.getColor(color)
  }

  fun setEndColor(@ColorRes color: Int) {
    endColor = resources.getColor(color)
  }

  // Renders the drawable into a bitmap the size of this view
  fun GradientDrawable.drawToBitmap(): Bitmap? {
    // Inside this extension, width and height resolve to the view's size. Bitmap.createBitmap
    // throws on a zero dimension, so the view must already be laid out.
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    setBounds(0, 0, canvas.width, canvas.height)
    draw(canvas)
    return bitmap
  }

}
