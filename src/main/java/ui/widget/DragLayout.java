/*
 * Reports how far a child of this FrameLayout has been dragged, as a fraction of dragDistance, to
 * the registered OnDragListeners. When draggable is true, touch interception and handling go to
 * dragHelper, which initDragHelper builds with a DragCallback. In that callback, a bounds the left
 * position, k turns it into dragOffset and dispatches it unsettled, and l dispatches it settled
 * and then calls dragHelper.I(0, 0). computeScroll calls y_2.h0 again while dragHelper.k(true)
 * returns true.
 */
package ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.y_2;

import f0.c_2;

import util.LocaleUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 可拖动的布局，拖动的偏移通过 {@link OnDragListener} 回调，在 RTL 语言环境下偏移取反。
 */
public class DragLayout extends FrameLayout {
	/**
	 * 拖拽事件监听
	 */
	public interface OnDragListener {
		/**
		 * 当前拖拽所在的位置发生变化时回调
		 *
		 * @param offset 拖动位移与拖动距离的比值，RTL 时取反
		 * @param settled 表示是否结束拖动，通过 false -> true 表示当前从拖动的状态结束了
		 */
		void onDrag(float offset, boolean settled);
	}
	
	// 拖动监听列表
	public List<OnDragListener> listeners;
	
	// 拖动助手
	public c_2 dragHelper;
	
	// 拖动位移长度
	public int dragDistance = 300;
	
	// 支持拖动，或者是取消拖动，默认是可以拖动的
	public boolean draggable = true;
	
	// 是否请求父布局不要拦截触摸事件，默认不请求
	public boolean interceptEnabled = false;
	// 当前的拖动偏移值
	public float dragOffset = 0;
	// 是否是 RTL 语言，决定是否将偏移取反
	public boolean rtl = false;
	
	public DragLayout(Context context) {
		this(context, null);
	}
	
	public DragLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public DragLayout(Context context, AttributeSet attrs,
					  int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initDragHelper();
	}
	
	/**
	 * 初始化拖动助手
	 */
	public final void initDragHelper() {
		// The RTL flag is read once here, so a later locale change does not flip offsets for this
		// instance.
		rtl = LocaleUtils.isRtl(getContext());
		dragHelper = c_2.m(this, new DragCallback());
	}
	
	public void addDragListener(OnDragListener listener) {
		// The list is created on the first add; until then dispatchDragEvent returns early.
		if (listeners == null) {
			listeners = new ArrayList<>();
		}
		listeners.add(listener);
	}
	
	@Override
	public void computeScroll() {
		super.computeScroll();
		// 一旦滚动需要复位，那么继续进行重绘状态
		if (dragHelper.k(true)) {
			y_2.h0(this);
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (interceptEnabled) {
			// 按下时请求父布局不要拦截事件，以便我们进行拖拽的处理，抬起时恢复
			final int action = ev.getActionMasked();
			// Only DOWN and UP change the parent's interception; every other action, such as MOVE,
			// passes straight through.
			if (action == MotionEvent.ACTION_DOWN) {
				getParent().requestDisallowInterceptTouchEvent(true);
			} else if (action == MotionEvent.ACTION_UP) {
				getParent().requestDisallowInterceptTouchEvent(false);
			} else {
				return super.dispatchTouchEvent(ev);
			}
			return super.dispatchTouchEvent(ev);
		} else {
			return super.dispatchTouchEvent(ev);
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!draggable) {
			return super.onInterceptTouchEvent(ev);
		}
		
		return dragHelper.J(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!draggable) {
			return super.onTouchEvent(event);
		}
		
		dragHelper.B(event);
		
		// Returning true claims the whole gesture, so the later MOVE and UP events also reach
		// dragHelper.
		return true;
	}
	
	/**
	 * 拖动的处理，我们需要在里面触发拖动监听的事件
	 */
	public class DragCallback extends c_2.c_3 {
		
		@Override
		public boolean m(View child, int pointerId) {
			return true;
		}
		
		@Override
		public int d(View child) {
			return 1;
		}
		
		@Override
		public int a(View child, int left, int dx) {
			
			// 限定拖动位移在 [-dragDistance, dragDistance] 之间
			if(left <= dragDistance) {
				// With dragDistance 300, left 450 is bounded to 300 and left -450 to -300, so
				// dragOffset stays within [-1, 1].
				return Math.max(left, -dragDistance);
			}
			else {
				return dragDistance;
			}
		}
		
		@Override
		public void k(View capturedChild, int left,
								   int top, int dx, int dy) {
			super.k(capturedChild, left, top, dx, dy);
			
			// This is float division, so left -150 over 300 gives -0.5, which listeners see as 0.5
			// under RTL.
			dragOffset = (float) left / dragDistance;
			// 触发监听
			dispatchDragEvent(dragOffset, false);
			invalidate();
		}
		
		/**
		 * 偏移结束的处理
		 *
		 * @param releasedChild       释放的子 view
		 * @param releaseX，releaseY 释放时的速度
		 */
		@Override
		public void l(View releasedChild, float releaseX, float releaseY) {
			// Reports the offset from the last k call with settled true, before dragHelper.I(0, 0)
			// is called.
			dispatchDragEvent(dragOffset, true);
			//复原位置
			dragHelper.I(0, 0);
			invalidate();
		}
		
		/**
		 * 调度拖拽偏移事件
		 *
		 * @param offset  偏移值
		 * @param settled 是否为结束状态
		 */
		public final void dispatchDragEvent(float offset, boolean settled) {
			if (listeners == null || listeners.isEmpty()) {
				return;
			}
			
			// Only the local copy is negated, so dragOffset itself keeps the unflipped value.
			if (rtl) {
				// RTL 的时候，偏移取反
				offset = -offset;
			}
			
			for (OnDragListener listener : listeners) {
				// Null entries are skipped and do not end the loop.
				if (listener == null) {
					continue;
				}
				listener.onDrag(offset, settled);
			}
		}
	}
	
	/************************************************************/
	// 一些外部需要调用的接口   /
	/***********************************************************/
	
	public void setDragDistance(int dragDistance) {
		// This value is also the divisor in k and the bound in a; a positive value keeps offsets
		// within [-1, 1].
		this.dragDistance = dragDistance;
	}
	
	public void setDraggale(boolean draggable) {
		this.draggable = draggable;
	}
	
	/**
	 * 设置是否请求父布局不要拦截触摸事件，默认是不请求的。
	 * @param enabled 是否请求
	 */
	public void setInterceptTouchEvent(boolean enabled) {
		this.interceptEnabled = enabled;
	}
}
