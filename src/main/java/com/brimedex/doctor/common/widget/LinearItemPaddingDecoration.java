/*
 * Draws a one-pixel line in lineColor below each attached child except the last, across the
 * child's inner width. It also fills the strips to the left and right of that line with
 * paddingColor, so the row covers the whole list width. The list width for the right strip is
 * cached in getItemOffsets, which RecyclerView calls while laying out items, before drawing.
 */
package com.brimedex.doctor.common.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class LinearItemPaddingDecoration extends RecyclerView.ItemDecoration {

    private Paint mPaint = new Paint();
    /**
     * Parent width in pixels, stored by getItemOffsets; it is 0 until then.
     */
    private int width = 0;
    private int lineColor;
    private int paddingColor;

    public LinearItemPaddingDecoration(@ColorInt int lineColor, @ColorInt int paddingColor) {
        this.lineColor = lineColor;
        this.paddingColor = paddingColor;
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int left = 1;

        final RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        final int childCount = layoutManager.getChildCount();

        Rect drawRect = new Rect();

        for (int i = 0; i < childCount - 1; ++i) {
            final View child = layoutManager.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int leftDecor = child.getLeft() + params.leftMargin + child.getPaddingLeft();
            final int rightDecor = child.getRight() - child.getPaddingRight() - params.rightMargin;
            final int bottom = top + left;
            drawRect.set(leftDecor, top, rightDecor, bottom);
            // One Paint is shared and recoloured before each rectangle, so the right strip reuses
            // the paddingColor set for the left strip.
            mPaint.setColor(lineColor);
            c.drawRect(drawRect, mPaint);

            // Left strip from x = 0 to the line's start; e.g. child left 0, margin 0 and padding
            // 16 give a strip from 0 to 16.
            drawRect.set(0, top, leftDecor, bottom);
            mPaint.setColor(paddingColor);
            c.drawRect(drawRect, mPaint);

            // Right strip from the line's end to the parent width cached in getItemOffsets.
            drawRect.set(rightDecor, top, width, bottom);
            c.drawRect(drawRect, mPaint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        width = parent.getWidth();
        outRect.set(0, 0, 0, 1);
    }

}
