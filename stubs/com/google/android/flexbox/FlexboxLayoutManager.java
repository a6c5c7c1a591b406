// Stand-in for com.google.android.flexbox.FlexboxLayoutManager (served only as an Android AAR from
// Google's repository): the items are laid out in a line along the flex direction, one per row or
// column, through the recyclerview stand-in's LinearLayoutManager; wrapping several items into one
// line is not rebuilt. b3 = setFlexDirection (0 row, 1 row-reverse, 2 column, 3 column-reverse).
package com.google.android.flexbox;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class FlexboxLayoutManager extends LinearLayoutManager {
    public static final int ROW = 0;
    public static final int ROW_REVERSE = 1;
    public static final int COLUMN = 2;
    public static final int COLUMN_REVERSE = 3;

    private int flexDirection = ROW;

    public FlexboxLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }

    public void setFlexDirection(int flexDirection) {
        this.flexDirection = flexDirection;
        // Rows wrap downwards and columns sideways: the line of items runs across the flex axis.
        setOrientation(flexDirection == COLUMN || flexDirection == COLUMN_REVERSE ? HORIZONTAL : VERTICAL);
        // Row-reverse here flips the list from bottom to top; the library runs each row right to
        // left and keeps the rows top down.
        setReverseLayout(flexDirection == ROW_REVERSE || flexDirection == COLUMN_REVERSE);
    }

    public void b3(int flexDirection) {
        setFlexDirection(flexDirection);
    }

    public int getFlexDirection() {
        return flexDirection;
    }
}
