/*
 * Horizontal find-in-page bar built in code. The constructor calls buildChildren, which adds, from
 * start to end, a weighted text input, a match-count label, and previous, next and close icon
 * buttons. Each child gets a static id generated once per class load, and FindFragment looks the
 * views up by these ids. The static style helpers set each child's content description, icon,
 * tint, colors and text size.
 */
package app.panel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import layout.ViewAnchor;
import res.ColorIds;
import res.DimenRes;
import res.DrawableRes;
import res.StringRes;
import ui.drawable.IconLoader;
import ui.style.ThemeValues;
import util.ColorUtils;
import util.ResourceUtils;
import util.ViewUtils;

public class FindBarLayout
		extends LinearLayout {

	/**
	 * Static, so every FindBarLayout instance gives its children the same ids.
	 */
	public static final int INPUT_ID = ViewUtils.generateId();
	public static final int COUNT_ID = ViewUtils.generateId();
	public static final int NEXT_BUTTON_ID = ViewUtils.generateId();
	public static final int PREV_BUTTON_ID = ViewUtils.generateId();
	public static final int CLOSE_BUTTON_ID = ViewUtils.generateId();

	/**
	 * Every constructor chains to the three-argument one, so each construction path builds the
	 * full set of children.
	 */
	public FindBarLayout(Context context) {
		this(context, null);
	}

	public FindBarLayout(
			Context context,
			@SuppressWarnings("exports") @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FindBarLayout(
			@SuppressWarnings("exports") Context context,
			@SuppressWarnings("exports") @Nullable AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		buildChildren();
	}

	/**
	 * The content description comes from the platform's cancel string. The icon is loaded through
	 * IconLoader with a resource id and a key, then tinted with the iconTint color.
	 */
	public static void styleCloseButton(
			Context context,
			ImageView button) {
		button.setClickable(true);
		button.setFocusable(true);
		button.setContentDescription(context.getString(android.R.string.cancel));
		Drawable close = IconLoader.getDrawableByResId(context, DrawableRes.icClose, StringRes.closeIconKey);
		button.setImageDrawable(close);
		button.setColorFilter(ColorUtils.getColor(context, ColorIds.iconTint));
	}

	/**
	 * Same setup as the close button, with the find-next icon, its key and its description.
	 */
	public static void styleNextButton(
			Context context,
			ImageView button) {
		button.setClickable(true);
		button.setFocusable(true);
		button.setContentDescription(context.getString(StringRes.findNext));
		Drawable arrowUp = IconLoader.getDrawableByResId(context, DrawableRes.icFindNext, StringRes.findNextIconKey);
		button.setImageDrawable(arrowUp);
		button.setColorFilter(ColorUtils.getColor(context, ColorIds.iconTint));
	}

	/**
	 * Same setup as the close button, with the find-previous icon, its key and its description.
	 */
	public static void stylePrevButton(
			Context context,
			ImageView button) {
		button.setClickable(true);
		button.setFocusable(true);
		button.setContentDescription(context.getString(StringRes.findPrevious));
		Drawable arrowDown = IconLoader.getDrawableByResId(context, DrawableRes.icFindPrevious, StringRes.findPreviousIconKey);
		button.setImageDrawable(arrowDown);
		button.setColorFilter(ColorUtils.getColor(context, ColorIds.iconTint));
	}

	public static void styleCountView(
			Context context,
			TextView countView) {
		// The size is given in raw pixels taken from a theme value, so it is not scaled again as
		// sp.
		countView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeValues.getPaddingMedium(context));
		countView.setTextColor(ColorUtils.getColor(context, ColorIds.textSecondary));
		countView.setGravity(Gravity.CENTER_VERTICAL);
	}

	/**
	 * Autofill is turned off only on API 26 and later, where the call exists. Select-all-on-focus
	 * makes a new query typed after refocusing replace the previous one.
	 */
	public static void styleInput(Context context, EditText input) {
		input.setHint(StringRes.findHint);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			input.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
		}
		input.setInputType(InputType.TYPE_CLASS_TEXT);
		input.setMaxLines(1);
		input.setSelectAllOnFocus(true);
		input.setSingleLine();
		input.setTextColor(ColorUtils.getColor(context, ColorIds.textPrimary));
		input.setHintTextColor(ColorUtils.getColor(context, ColorIds.textSecondary));
		input.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeValues.getSpacing(context));
	}

	public final void buildChildren() {
		Context ctx = getContext();
		// 16dp of horizontal padding on each side and none vertically; the children are centered
		// vertically.
		setPadding(
				ViewUtils.dpToPx(ctx, 16),
				0,
				ViewUtils.dpToPx(ctx, 16),
				0
		);
		setGravity(Gravity.CENTER_VERTICAL);
		int buttonSize = ResourceUtils.getDimen(ctx, DimenRes.findButtonSize);
		int buttonPadding = ResourceUtils.getDimen(ctx, DimenRes.findButtonPadding);

		// Width 0 with weight 1 lets the input take whatever width remains after the count label
		// and the three buttons.
		addView(
				new ViewAnchor<>(
						new EditText(ctx),
						new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
				)
						.setId(INPUT_ID)
						.setWeight(1f)
						.setBackground(ResourceUtils.getDrawable(ctx, DrawableRes.findInputBackground))
						.setMargin(ViewUtils.dpToPx(ctx, 8))
						.setHorizontalPadding(ViewUtils.dpToPx(ctx, 4))
						.applyTo(editText -> styleInput(ctx, editText))
						.getView()
		);

		// The count label wraps its width and fills the bar's height, so center-vertical gravity
		// lines its text up with the input.
		addView(
				new ViewAnchor<>(
						new TextView(ctx),
						new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.MATCH_PARENT
						)
				)
						.setId(COUNT_ID)
						.setAllPadding(ViewUtils.dpToPx(ctx, 4))
						.applyTo(countView -> styleCountView(ctx, countView))
						.getView()
		);

		// The three buttons are square at buttonSize, with buttonPadding inside each one and a
		// shared background.
		addView(
				new ViewAnchor<>(
						new ImageView(ctx),
						new LinearLayout.LayoutParams(buttonSize, buttonSize)
				)
						.setId(PREV_BUTTON_ID)
						.setBackground(ResourceUtils.getDrawable(ctx, DrawableRes.findButtonBackground))
						.setAllPadding(buttonPadding)
						.applyTo(prevButton -> stylePrevButton(ctx, prevButton))
						.getView()
		);

		addView(
				new ViewAnchor<>(
						new ImageView(ctx),
						new LinearLayout.LayoutParams(buttonSize, buttonSize)
				)
						.setId(NEXT_BUTTON_ID)
						.setBackground(ResourceUtils.getDrawable(ctx, DrawableRes.findButtonBackground))
						.setAllPadding(buttonPadding)
						.applyTo(nextButton -> styleNextButton(ctx, nextButton))
						.getView()
		);

		addView(
				new ViewAnchor<>(
						new ImageView(ctx),
						new LinearLayout.LayoutParams(buttonSize, buttonSize)
				)
						.setId(CLOSE_BUTTON_ID)
						.setBackground(ResourceUtils.getDrawable(ctx, DrawableRes.findButtonBackground))
						.setAllPadding(buttonPadding)
						.applyTo(closeButton -> styleCloseButton(ctx, closeButton))
						.getView()
		);
	}
}
