package com.talvelor.feedback.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.zennolix.fingerprint.protector.master.R;

import click.RateClickFive;
import click.RateClickFour;
import click.RateClickOne;
import click.RateClickTwo;

import ads.inmobi.ViewClickListener;

public final class RateLayout extends LinearLayout {
  public CheckBox cbRate1;
  public CheckBox cbRate2;
  public CheckBox cbRate3;
  public CheckBox cbRate4;
  public CheckBox cbRate5;
  public OnRateChangedListener clickListener;
  public Context context;

  public RateLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    addView(LinearLayout.inflate(context, R.layout.view_layout_rate, null), 0);
    // 17 is Gravity.CENTER, which is CENTER_HORIZONTAL 1 | CENTER_VERTICAL 16.
    setGravity(17);
    findViewById(R.id.view1).setOnClickListener(new RateClickOne(this, 3));
    cbRate1 = (CheckBox) findViewById(R.id.cb_rate1);
    cbRate2 = (CheckBox) findViewById(R.id.cb_rate2);
    cbRate3 = (CheckBox) findViewById(R.id.cb_rate3);
    cbRate4 = (CheckBox) findViewById(R.id.cb_rate4);
    cbRate5 = (CheckBox) findViewById(R.id.cb_rate5);
    findViewById(R.id.view2).setOnClickListener(new RateClickTwo(this, 1));
    findViewById(R.id.view3).setOnClickListener(new ViewClickListener(this, 1));
    findViewById(R.id.view4).setOnClickListener(new RateClickFour(this, 3));
    findViewById(R.id.view5).setOnClickListener(new RateClickFive(this, 2));
  }

  public final void notifyRate(int stars) {
    // Nothing happens when no listener is set.
    OnRateChangedListener listener = this.clickListener;
    if (listener != null) {
      listener.onRate(stars);
    }
  }

  /**
   * Each checkbox's content description must hold an integer, or parsing throws. The box is
   * checked when that number is at most currentStars.
   */
  public final void bindCheckBox(CheckBox checkBox, int currentStars) {
    checkBox.setChecked(
        Integer.parseInt(checkBox.getContentDescription().toString()) <= currentStars);
  }

  /**
   * Returns the currently selected star rating by checking all 5 checkboxes from highest to lowest.
   *
   * @return 5 if rate5 is checked, 4 if rate4 is checked, etc. 1 if rate1 is checked, 0 if none
   * are checked.
   */
  public final int getStarValue() {
    if (cbRate5.isChecked()) return 5;
    if (cbRate4.isChecked()) return 4;
    if (cbRate3.isChecked()) return 3;
    if (cbRate2.isChecked()) return 2;
    return cbRate1.isChecked() ? 1 : 0;
  }

  public final void setStarValue(int stars) {
    // Only 0 to 5 are applied; other values leave the boxes unchanged. The value is lowered by one
    // before comparing, so 3 checks boxes whose description is 2 or less, and 0 compares against
    // -1.
    if (stars >= 0 && stars <= 5) updateCheckBoxes(stars - 1);
  }

  /**
   * index is a threshold compared with each box's content description, not a position.
   */
  public final void updateCheckBoxes(int index) {
    bindCheckBox(cbRate1, index);
    bindCheckBox(cbRate2, index);
    bindCheckBox(cbRate3, index);
    bindCheckBox(cbRate4, index);
    bindCheckBox(cbRate5, index);
  }

  public final void setClickListener(OnRateChangedListener listener) {
    this.clickListener = listener;
  }

  public interface OnRateChangedListener {

    void onRate(int stars);
  }
}
