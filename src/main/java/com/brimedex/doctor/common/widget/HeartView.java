/*
 * Plots heart-rate samples as a polyline scaled to the view, shades vertical bands at samples
 * flagged in a second sparse array, and places a small red dot child view on a chosen sample.
 * setDatas turns the samples into pixel points using the width and height cached in onLayout, so
 * it needs a completed layout to place points usefully. It then moves the dot to sample 0 and asks
 * for a redraw. onDraw rebuilds the path from the shared points list on every draw, and posChange
 * and the inner dot view read the same list.
 */
package com.brimedex.doctor.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.RelativeLayout;

import com.brimedex.doctor.R;
import com.brimedex.doctor.common.utils.TDevice;
import com.brimedex.doctor.report.storage.bean.ArrWave;
import com.brimedex.doctor.report.storage.bean.WaveChars;

import java.util.ArrayList;
import java.util.List;

public class HeartView extends RelativeLayout {
    private HeartChartRed heartChartRed;

    private Paint mDrawLinePaint;

    /**
     * Side of the dot view in pixels: it is the dot's layout size, its circle diameter, and the
     * offset that centres it on a point.
     */
    private int heartChartWidth = TDevice.dp2px(6);

    private Paint mDrawArrPaint;

    /**
     * Pixels per sample along x and pixels per heart-rate unit along y, both set by setDatas;
     * widthStep is also the width of each shaded band.
     */
    private float widthStep, heightStep;

    private Path path;

    /**
     * Width and height are cached by onLayout and are 0 before the first layout; setDatas called
     * then puts every point at (0, 0).
     */
    private int width;

    private int height;

    private List<PointF> points;

    /**
     * Samples from the last setDatas; drawing reads the derived points instead.
     */
    private SparseArray datas;
    /**
     * Keyed by sample position, the 0-based index into the results, not by the results' own keys.
     */
    private SparseArray arrWaves;

    public HeartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mDrawLinePaint = new Paint();
        this.mDrawLinePaint.setAntiAlias(true);
        this.mDrawLinePaint.setColor(context.getResources().getColor(R.color.report_heart_view_line));
        this.mDrawLinePaint.setStrokeWidth(2);
        this.mDrawLinePaint.setStyle(Paint.Style.STROKE);
        this.mDrawArrPaint = new Paint();
        this.mDrawArrPaint.setAntiAlias(true);
        this.mDrawArrPaint.setColor(context.getResources().getColor(R.color.report_arr_line));
        this.mDrawArrPaint.setStrokeWidth(2);
        this.mDrawArrPaint.setStyle(Paint.Style.FILL);
        this.points = new ArrayList<>();
        this.path = new Path();
        // A layout skips onDraw unless told otherwise, and onDraw paints the line.
        setWillNotDraw(false);
        // The dot is added at the top-left with a fixed size; posChange later moves it by changing
        // its margins.
        this.heartChartRed = new HeartChartRed(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.heartChartWidth, this.heartChartWidth);
        params.leftMargin = 0;
        params.topMargin = 0;
        addView(this.heartChartRed, params);
    }

    public HeartView(Context context) {
        this(context, null);
    }

    public HeartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.width = getWidth();
        this.height = getHeight();
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.points != null) {
            // Resetting makes each draw start from the current points instead of adding to the
            // previous frame's line.
            this.path.reset();
            for (int i = 0; i < this.points.size(); i++) {
                PointF pointF = this.points.get(i);
                if (i == 0) {
                    this.path.moveTo(pointF.x, pointF.y);
                } else {
                    this.path.lineTo(pointF.x, pointF.y);
                }
                // Bands are drawn inside the loop, before drawPath, so the line ends up on top of
                // them.
                if (this.arrWaves != null) {
                    if (this.arrWaves.indexOfKey(i) >= 0) {
                        if (this.arrWaves.get(i) != null) {
                            // A non-null entry at index i shades from point i's x across one
                            // widthStep and over the full height, e.g. x 100 to 200 when widthStep
                            // is 100.
                            canvas.drawRect(pointF.x, 0, pointF.x + this.widthStep, this.height, this.mDrawArrPaint);
                        }
                    }
                }
            }
            canvas.drawPath(this.path, this.mDrawLinePaint);
        }
    }

    public void setDatas(short maxHrt,SparseArray<WaveChars> results, SparseArray<ArrWave> arrWaves) {
        if (results != null) {
            this.arrWaves = arrWaves;
            this.datas = results;
            if(maxHrt > 0){
                // Example: height 240 and maxHrt 120 give 2 px per unit, so hrt 60 plots 120 px up
                // from the bottom; a value above maxHrt gives a negative y, above the top edge.
                this.heightStep = 1.0F * this.height / maxHrt;
            }else{
                this.heightStep = 1.0F * this.height / 120;
            }
            // The first point sits at x = 0 and the last at x = width; a single result sits at 0.
            this.widthStep = results.size() > 1 ? 1.0F * this.width / (results.size() - 1) : 0;
            float y, x;
            // New results replace the old line.
            this.points.clear();
            for (int i = 0; i < this.datas.size(); i++) {
                // valueAt works by position, so samples are plotted in ascending key order and
                // gaps between keys take no space.
                y = results.valueAt(i).hrt;
                y *= this.heightStep;
                // Canvas y grows downward, so the scaled value is measured up from the bottom
                // edge.
                y = this.height - y;
                x = i * this.widthStep;
                this.points.add(new PointF(x, y));
            }
            posChange(0);
            invalidate();
        }
    }

    /**
     * Centres the dot on point index while keeping it inside the view; a negative index or an
     * empty list does nothing, and an index past the end uses the last point.
     */
    public void posChange(int index) {
        if(index < 0){
            return;
        }
        if(points == null || points.size() <= 0){
            return;
        }
        if(index >= points.size()){
            index = points.size() - 1;
        }
        int top = (int)points.get(index).y;
        // Example with an 18 px dot in a 200 px tall view: y 5 gives top -4, clamped to 0; y 195
        // gives 186, clamped to 182.
        top -= heartChartWidth / 2;
        if(top < 0){
            top = 0;
        }else if(top >= getHeight() - heartChartWidth){
            top = getHeight() - heartChartWidth;
        }

        int left = (int)points.get(index).x;
        left -= heartChartWidth / 2;
        if(left < 0){
            left = 0;
        }else if(left > getWidth() - heartChartWidth){
            left = getWidth() - heartChartWidth;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.heartChartRed.getLayoutParams();
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        // Setting the params again requests a new layout, which moves the dot.
        this.heartChartRed.setLayoutParams(layoutParams);
    }

    private class HeartChartRed extends View {
        private Bitmap mBitmap;

        private Paint mCyclePaint;

        private HeartChartRed(Context context) {
            super(context);
            this.mCyclePaint = new Paint();
            this.mCyclePaint.setStyle(Paint.Style.FILL);
            this.mCyclePaint.setAntiAlias(true);
        }

        private void drawCycle(Canvas canvas) {
            this.mCyclePaint.setColor(Color.RED);
            // Both centre coordinates use the width because the view is square; a radius of half
            // the dot size fills it.
            canvas.drawCircle(getWidth() / 2, getWidth() / 2, heartChartWidth / 2, this.mCyclePaint);
        }

        protected void onDraw(Canvas canvas) {
            // Draws nothing until the dot has been laid out and there are points to mark.
            if(getWidth() > 0 && getHeight() > 0){
                if(points != null && points.size() > 0){
                    drawCycle(canvas);
                }
            }
        }
    }

}
