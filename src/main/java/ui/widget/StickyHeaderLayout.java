/*
 * Places a header above the content child and lets vertical nested scrolls slide both upward until
 * the header is gone, before the content scrolls itself. The header sits at index 0, and its
 * measured height plus margins becomes headerHeight. onLayout pushes the content down by that
 * amount, and consumeVerticalScroll moves this layout's scrollY between 0 and headerHeight. The
 * callbacks s, v, q and onNestedPreScroll accept and feed deltas, and u snaps a partly hidden
 * header when stickyHeaderEnabled is set.
 */
package ui.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.q_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import res.StyleableAttrs;

import java.util.Objects;

/**
 * 吸顶 Header 的布局。
 * <p>
 * 它的第一个孩子作为内容布局，Header 布局可以通过 xml 属性或者
 * {@link #setHeaderView(View)} 方法来设置，并被加入到最底层。
 * <p>
 * 内容布局的滚动事件通过 {@link q_2} 嵌套滚动接口传递过来，
 * 以在适当的时候吸顶滚动。
 */
public class StickyHeaderLayout extends FrameLayout implements q_2 {
	// 布局 Inflater
	public final LayoutInflater inflater;
	
	// 吸顶的头部布局
	public View headerView;
	// 头部布局的资源标识
	public int headerResId;
	// 显示的装饰性布局
	public View decorationLayout;
	// 是否可使用吸顶的方案
	public boolean stickyHeaderEnabled;
	// 吸顶布局的高度
	public int headerHeight;
	
	// 总是可以滚动
	public boolean alwaysScrollable;
	
	public StickyHeaderLayout(Context context) {
		this(context, null);
	}
	
	public StickyHeaderLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public StickyHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		inflater = LayoutInflater.from(context);
		
		TypedArray array = context.obtainStyledAttributes(attrs, StyleableAttrs.StickyHeaderLayout);
		// -1 marks "no header resource"; setHeaderView resets it to -1 once a view is given
		// directly.
		headerResId = array.getResourceId(StyleableAttrs.StickyHeaderLayout_headerLayout, -1);
		stickyHeaderEnabled = array.getBoolean(StyleableAttrs.StickyHeaderLayout_stickyHeaderEnabled, false);
		alwaysScrollable = array.getBoolean(StyleableAttrs.StickyHeaderLayout_alwaysScrollable, false);
		array.recycle();
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		
		// 获取到内部的滚动布局
		decorationLayout = getChildAt(0);
		// The content is captured before any header is added, so it stays the content even after
		// the header takes index 0; a layout with no child throws NullPointerException here.
		Objects.requireNonNull(decorationLayout, "The decorationLayout has no child!");
		
		// 如果现在设置了默认的 Header View，那么我们进行填充
		if (headerResId != -1) {
			setHeaderView(inflater.inflate(headerResId, this, false));
		}
	}
	
	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		if (decorationLayout != null) {
			// Each layout pass moves the content down by headerHeight, leaving that band at the
			// top for the header.
			decorationLayout.offsetTopAndBottom(headerHeight);
		}
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// 获取 header view，并且使用此 View 来作为计算高度的，这个高度就是用于吸顶的高度
		if (headerView == null) {
			headerHeight = 0;
		} else {
			FrameLayout.LayoutParams params = (LayoutParams) headerView.getLayoutParams();
			// Vertical margins count toward the height, so 120 px measured plus 8 px top and
			// bottom margins gives 136.
			headerHeight = headerView.getMeasuredHeight() + params.topMargin + params.bottomMargin;
		}
	}
	
	public void setHeaderView(View view) {
		// 移除旧的 header view
		if (headerView != null) {
			removeView(headerView);
		}
		
		if (decorationLayout == null) {
			decorationLayout = getChildAt(0);
		}
		
		// 移除记录
		headerResId = -1;
		
		// 设置新的 Header View
		headerView = view;
		// A null view only removes the old header; headerHeight becomes 0 at the next measure.
		if (headerView == null) {
			return;
		}
		
		// 加入到最底层
		addView(headerView, 0);
		// The new header is drawn first, beneath the content, and its height is picked up in the
		// next measure pass.
		requestLayout();
	}
	
	/**
	 * 设置是否可以按需要吸顶。默认使用 xml 设置，如果需要
	 * 动态的设置的话，那么请调用此方法。
	 * @param enabled 是否可以吸顶。默认为 <b>false</b>。
	 */
	public void setStickyHeaderEnabled(boolean enabled) {
		stickyHeaderEnabled = enabled;
	}
	
	/**
	 * 设置总是可以滚动，即使子控件在第一个位置
	 */
	public void setAlwaysScrollable(boolean scrollable){
		this.alwaysScrollable = scrollable;
	}
	
	@Override
	public boolean s(View child, View target, int axes, int type) {
		
		// 总是可滚动、内容可以滚动或者 Header 存在偏移时，接收垂直方向（2）的嵌套滚动
		if (alwaysScrollable ||
			target.canScrollVertically(1) ||
			target.canScrollVertically(-1) ||
			(headerHeight > 0 && getScrollY() > 0)) {
			return (axes & 2) != 0;
		} else if(target instanceof RecyclerView){
			RecyclerView recyclerView = (RecyclerView)target;
			// A list that cannot scroll is still accepted when its last item ends below the area
			// left under the header; for example, bottom 900 in a 1000 px list with a 200 px
			// header.
			return !isListAtEdge(recyclerView) && (axes & 2) != 0;
		}else{
			// Anything else, such as a view that cannot scroll while the header has no offset, is
			// refused.
			return false;
		}
	}
	
	@Override
	public void t(View child, View target, int axes, int type) {
	
	}
	
	/**
	 * 判断一个列表在边缘的时候就返回true,如果一个列表完全没有内容
	 * 或者内容的高度都没有超过整个列表的高度的话
	 *
	 * @param listView 监测的列表
	 * @return 是否无法滚动并且内容没有超过去掉 Header 后的高度
	 */
	public final boolean isListAtEdge(RecyclerView listView) {
		if (listView.canScrollVertically(1) || listView.canScrollVertically(-1)) {
			return false;
		}
		
		RecyclerView.p_2 layoutManager = listView.getLayoutManager();
		
		//判断最后一个是否到达底部的边缘
		if (layoutManager instanceof LinearLayoutManager) {
			int lastPosition = ((LinearLayoutManager) layoutManager).y2();
			View lastView = layoutManager.g0(lastPosition);
			if (lastView != null) {
				// Compares the bottom of the view found for that position with the list height
				// minus headerHeight.
				return lastView.getBottom() <= listView.getHeight() - headerHeight;
			}else {
				return true;
			}
		}
		return true;
	}
	
	@Override
	public void v(View target, int dx, int dy, int[] consumed, int type) {
		this.consumeVerticalScroll(target, dy, consumed);
	}
	
	@Override
	public void q(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, int[] consumed) {
		this.consumeVerticalScroll(target, dyUnconsumed, consumed);
	}
	
	@Override
	public void r(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
	
	}

	@Override
	public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
		return super.onNestedPreFling(target, velocityX, velocityY);
	}

	@Override
	public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
		return super.onNestedFling(target, velocityX, velocityY, consumed);
	}
	
	@Override
	public void onNestedPreScroll(View target, int dy_unused_dx, int dy, int[] consumed) {
		this.consumeVerticalScroll(target, dy, consumed);
	}
	
	public final void consumeVerticalScroll(View target, int dy, int[] consumed) {
		if(dy == 0){
			return;
		}
		// 触摸滚动由内部布局处理垂直滚动，因此我们要处理下 scrollBy 消耗的问题
		
		final boolean canScrollDown = target.canScrollVertically(-1);
		final int scrollY = getScrollY();
		
		// 内容还可以向顶部滚动的时候，交给内容自己处理
		if (canScrollDown) {
			// Content that can still scroll toward its top takes the whole delta, and nothing is
			// consumed here.
			return;
		}
		
		int scroll;
		// 向下滚动是减 scrollY 的大小
		// 向上滚动是加 scrollY 的大小，最多滚动到头部的高度
		if (dy > 0) {
			// With headerHeight 200 and scrollY 150, dy 80 scrolls 50 and leaves 30 to the
			// content; dy -80 at scrollY 50 scrolls back only 50.
			scroll = Math.min(headerHeight - scrollY, dy);
		} else {
			scroll = Math.max(-scrollY, dy);
		}
		scrollBy(0, scroll);
		// 记录消耗掉的距离，剩余的部分交给内容布局进行滚动
		consumed[1] = scroll;
	}
	
	/**
	 * 嵌套滚动停止时，根据当前的偏移将 Header 吸附到完全显示或者完全隐藏的位置。
	 */
	@Override
	public void u(View target, int type) {
		
		int scrollY = getScrollY();
		
		// No snap happens when sticking is off, when the header is fully shown or fully hidden, or
		// when there is no header.
		if (!stickyHeaderEnabled || scrollY == 0 || scrollY == headerHeight || headerHeight == 0) {
			return;
		}
		
		// Past half the header it snaps hidden, otherwise shown: with headerHeight 200, scrollY
		// 120 goes to 200 and scrollY 90 goes to 0.
		int destScroll = (scrollY > headerHeight / 2) ? headerHeight : 0;
		ObjectAnimator animator = ObjectAnimator.ofInt(this, "scrollY", destScroll);
		// duration = 默认时长 + (当前的距离目的地的距离 / 600) * 增长时长
		int duration = (int) (60
				+ ((Math.abs(destScroll - scrollY) / 600f) * 300));
		// Moving 80 px takes 60 + 80 / 600 * 300 = 100 ms, and a 600 px distance would take 360
		// ms.
		animator.setDuration(duration).start();
	}
}
