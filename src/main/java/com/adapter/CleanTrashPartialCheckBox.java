/*
 * Image-based tri-state checkbox whose drawable is picked from checkState and the enabled flag.
 * setChecked and toggle map onto the CHOOSE and UNCHOOSE states, and setEnabled re-applies the
 * current state so the image follows enabling changes.
 */
package com.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatImageView;

import res.DrawableIds;

public class CleanTrashPartialCheckBox extends AppCompatImageView implements Checkable {
    public static final int CHOOSE = 1;
    public static final int UNCHOOSE = 2;
    public static final int PARTIAL_CHOOSED = 3;
    /**
     * The constructors set no image from this class, so its drawable appears only after
     * setCheckState, setChecked or setEnabled runs.
     */
    public int checkState = UNCHOOSE;

    public CleanTrashPartialCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public int getCheckState() {
        return checkState;
    }

    /**
     * The state is stored even while disabled, so re-enabling restores the exact image, including
     * the partial one.
     */
    public void setCheckState(int checkState) {
        this.checkState = checkState;
        if (isEnabled()) {
            switch (checkState) {
                case CHOOSE:
                    setImageResource(DrawableIds.checkboxChecked);
                    break;
                case UNCHOOSE:
                    setImageResource(DrawableIds.checkboxUnchecked);
                    break;
                case PARTIAL_CHOOSED:
                    setImageResource(DrawableIds.checkboxPartial);
                    break;
            }
        } else {

            // Only two disabled images exist, so PARTIAL_CHOOSED is drawn as unchecked while
            // disabled.
            if (checkState == CHOOSE) {
                setImageResource(DrawableIds.checkboxCheckedDisabled);
            } else {
                setImageResource(DrawableIds.checkboxUncheckedDisabled);
            }
        }
    }

    @Override
    public final boolean isChecked() {
        // A partial state counts as not checked, so toggle from partial moves to CHOOSE.
        return getCheckState() == CHOOSE;
    }

    @Override
    public void setChecked(boolean checked) {
        setCheckState(checked ? CHOOSE : UNCHOOSE);
    }

    @Override
    public final void toggle() {
        setChecked(!isChecked());
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setCheckState(checkState);
    }

    public CleanTrashPartialCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, 0);
    }
}
