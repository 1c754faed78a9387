/*
 * Draws a one-pixel divider below each attached RecyclerView child except the last one attached,
 * and reserves one pixel under every item for it. The divider spans the child's width inside its
 * margins and padding. It is drawn in onDrawOver, so it paints above the children.
 */
package com.brimedex.doctor.common.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

public class LinearItemDecoration extends RecyclerView.ItemDecoration {

    private Paint mPaint = new Paint();


    public LinearItemDecoration(@ColorInt int lineColor) {
        mPaint.setColor(lineColor);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Despite the name, this is the divider thickness in pixels, added to top to get bottom.
        final int left = 1;

        final RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        final int childCount = layoutManager.getChildCount();

        Rect drawRect = new Rect();

        // The bound childCount - 1 leaves the last attached child without a line; with zero or one
        // child the loop does not run.
        for (int i = 0; i < childCount - 1; ++i) {
            final View child = layoutManager.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts below the child's bottom margin, in the pixel reserved by
            // getItemOffsets.
            final int top = child.getBottom() + params.bottomMargin;
            final int leftDecor = child.getLeft() + params.leftMargin + child.getPaddingLeft();
            final int rightDecor = child.getRight() - child.getPaddingRight() - params.rightMargin;
            final int bottom = top + left;
            drawRect.set(leftDecor, top, rightDecor, bottom);
            c.drawRect(drawRect, mPaint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, parent.getResources().getDisplayMetrics());
        // Every item, the last included, gets a 1 px bottom gap, so the last one keeps the gap
        // with no line drawn in it.
        outRect.set(0, 0, 0, 1);
    }


}
