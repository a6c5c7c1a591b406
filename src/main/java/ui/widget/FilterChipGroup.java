/*
 * Builds a horizontal single-choice row of text-only chip buttons from Filter objects and reports
 * which Filter is picked. setFilters creates one RadioButton per Filter and gives it the filter's
 * id, so the id is the only link between a view and its data. FilterCheckListener, installed in
 * initView, resolves a checked id to both the button and the Filter and hands them to
 * filterListener.
 */
package ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import res.ColorIds;
import res.ColorRes;
import res.DimenRes;
import res.DrawableRes;

import util.ColorUtils;
import util.ResourceUtils;
import util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class FilterChipGroup extends RadioGroup {
	// 单选滤镜
	public final List<Filter> filters = new ArrayList<>();
	// 滤镜回调监听
	public OnFilterCheckListener filterListener;
	
	public FilterChipGroup(Context context) {
		this(context, null);
	}
	
	public FilterChipGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	public final void initView() {
		setOrientation(HORIZONTAL);
		setOnCheckedChangeListener(new FilterCheckListener());
	}
	
	/**
	 * 设置单选滤镜，每个滤镜单独作为一个单选按钮
	 * @param filters Filter 对象列表
	 */
	public void setFilters(List<Filter> filters) {
		// When earlier filters exist, both they and every child view are dropped before the new
		// buttons are added.
		if (this.filters.size() > 0) {
			this.filters.clear();
			this.removeAllViews();
		}
		
		for (Filter filter : filters) {
			if (filter == null) {
				// A null entry ends the loop, so filters after it are not shown; [A, null, B]
				// shows only A.
				break;
			}
			
			RadioButton button = new RadioButton(getContext());
			bindFilterButton(button, filter);
			
			addView(button);
			this.filters.add(filter);
		}
	}
	
	// 绑定单选元素 UI
	public final void bindFilterButton(RadioButton button, Filter filter) {
		if (button == null || filter == null) {
			return;
		}
		
		// The filter id becomes the view id, which is how onCheckedChanged maps a checked button
		// back to its Filter; with repeated ids findFilterById returns the first match.
		button.setId(filter.getId());
		button.setText(filter.getLabel());
		
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ResourceUtils.getDimension(getContext(), DimenRes.filter_text_size));
		button.setSingleLine();
		button.setMaxLines(1);
		// 设置不同状态下的颜色
		button.setTextColor(createTextColors());
		// With the button drawable removed, only the text and the chip background remain, with no
		// radio circle.
		button.setButtonDrawable(null);
		// 设置默认内边距
		final int defaultPadding = ViewUtils.dpToPx(getContext(), 8f);
		button.setPadding(defaultPadding, 0,
				defaultPadding, 0);
		// The minimum size is 48 by 28 dp, with 8 dp side padding and 4 dp margins, all converted
		// to pixels for this context.
		button.setMinWidth(ViewUtils.dpToPx(getContext(), 48f));
		button.setMinHeight(ViewUtils.dpToPx(getContext(), 28f));
		button.setGravity(Gravity.CENTER);
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = ViewUtils.dpToPx(getContext(), 4f);
		layoutParams.rightMargin = ViewUtils.dpToPx(getContext(), 4f);
		layoutParams.topMargin = ViewUtils.dpToPx(getContext(), 4f);
		layoutParams.bottomMargin = ViewUtils.dpToPx(getContext(), 4f);
		button.setLayoutParams(layoutParams);
		button.setBackgroundResource(DrawableRes.filter_chip_background);
	}
	
	public void setOnFilterCheckListener(OnFilterCheckListener listener) {
		this.filterListener = listener;
	}
	
	public Filter findFilterById(int id) {
		for (Filter filter : filters) {
			if (id == filter.getId()) {
				return filter;
			}
		}
		return null;
	}
	
	public RadioButton findButtonById(int id) {
		return findViewById(id);
	}
	
	/**
	 * 根据状态创建颜色
	 */
	public final ColorStateList createTextColors() {
		// The first state needs both enabled and checked. The empty set matches every other state,
		// so it has to stay last, because ColorStateList uses the first matching entry.
		int[][] states = new int[][]{
				new int[]{
						android.R.attr.state_enabled,
						android.R.attr.state_checked,
				},
				new int[]{}
		};
		
		int[] colors = new int[]{
				ResourceUtils.getColor(getContext(), ColorRes.filter_text_checked),
				ColorUtils.resolveColor(getContext(), ColorIds.filter_text_normal)
		};
		
		return new ColorStateList(states, colors);
	}
	
	public interface OnFilterCheckListener {
		/**
		 * 选中监听，用于处理过滤操作
		 * @param button 当前选中的单选按钮
		 * @param filter 当前选中的过滤元素
		 */
		void onFilterChecked(View button, Filter filter);
	}
	
	/**
	 * 过滤项实体，包含 id 和显示的标签。
	 */
	public static class Filter {
		public final int id;
		public final String label;
		
		public Filter(int id, String label) {
			this.id = id;
			this.label = label;
		}
		
		public String getLabel() {
			return label;
		}
		
		public int getId() {
			return id;
		}
	}
	
	// 过滤监听
	public class FilterCheckListener implements OnCheckedChangeListener {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Nothing is reported without a listener, or when no button and Filter match the id,
			// as with checkedId -1 after clearCheck().
			if (filterListener != null) {
				RadioButton button = findButtonById(checkedId);
				Filter filter = findFilterById(checkedId);
				if (button != null
						&& filter != null) {
					filterListener.onFilterChecked(button, filter);
				}
			}
		}
	}
}
