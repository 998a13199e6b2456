package com.callario.coibongda.model;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that measures tall enough to show every row, for lists inside a scrolling layout.
 */
public class NonScrollableList extends ListView {

    public NonScrollableList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A huge AT_MOST height lets every row be measured; it is shifted by two because
        // MeasureSpec keeps the mode in the top two bits.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
        // Keeps that full height in the layout params so the parent lays the list out at that
        // size.
        getLayoutParams().height = getMeasuredHeight();
    }
}
