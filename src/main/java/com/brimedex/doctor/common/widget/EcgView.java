/*
 * Draws a window of ECG samples as one polyline, with beat labels at R peaks. The horizontal scale
 * is fixed at 2000 samples per screen width, and the vertical scale follows the view height set in
 * onLayout. setDatas stores the samples and their starting sample offset, then invalidates a
 * region three screens wide. The overridden invalidate records that region, and onDraw uses its
 * left edge as the x origin. While drawing, each sample's absolute index is looked up in rPeaks,
 * and the scroll listener then gets the current index.
 */
package com.brimedex.doctor.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;

import com.brimedex.doctor.R;
import com.brimedex.doctor.common.inter.EcgViewOnClickListener;
import com.brimedex.doctor.common.inter.EcgViewScrollListener;
import com.brimedex.doctor.report.storage.MathUtils;
import com.brimedex.doctor.report.storage.bean.WaveChars;
import com.brimedex.doctor.report.storage.bean.WaveIndex;

import java.util.ArrayList;
import java.util.List;

public class EcgView extends View {

    private static final String TAG = "EcgView";

    private Paint mDrawLinePaint = new Paint();
    private Paint mDrawRPeakPaint = new Paint();
    private Rect mInvalidRect = new Rect();

    private short[] datas;
    private int offset = 0;
    private int width = 0;
    /**
     * Pixels per sample, screen width / 2000; a 1080 px screen gives 0.54.
     */
    private float step = 0;
    /**
     * Pixels per sample unit, height / 4096, which stays 0 until the first layout.
     */
    private float zoom = 0;

    private int startIndex;
    private int endIndex = 0;
    private short itemHeight;

    private EcgViewOnClickListener onClickListener;
    private long downTime = 0;

    public List<WaveIndex> waveIndexs = new ArrayList<>();
    private int index = 0;
    /**
     * Keyed by absolute sample index, offset plus the position in datas; values are cast to
     * WaveChars when drawn.
     */
    private SparseArray rPeaks;

    private Path originalPath = new Path();
    private Path highlightPath = new Path();
    private PointF curPos;
    private EcgViewScrollListener ecgViewScrollListener;

    public EcgView(Context context) {
        super(context);
        mDrawLinePaint.setAntiAlias(true);
        mDrawLinePaint.setStrokeWidth(2);
        mDrawLinePaint.setColor(context.getResources().getColor(R.color.report_ecg_line));
        mDrawLinePaint.setStyle(Paint.Style.STROKE);

        mDrawRPeakPaint.setAntiAlias(true);
        mDrawRPeakPaint.setColor(Color.BLACK);

        curPos = new PointF(0, 0);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        step = width / 2000f;
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        zoom = ((float) this.getHeight() / 4096f);
        // One fifteenth of the height, used both as the label text size and as the spacing of the
        // two label rows.
        itemHeight = (short) (this.getHeight() / 15f);
        mDrawRPeakPaint.setTextSize(itemHeight * 1.0f);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        float pointX;
        float pointY;
        int index;
        curPos.x = mInvalidRect.left;
        // Rebuilt on every draw, so it lists only the peaks among the samples just drawn.
        waveIndexs = new ArrayList<>();
        if (datas != null) {

            for (int i = 0; i < datas.length; i++) {
                index = offset + i;

                // Clamping to -1700..2300 writes into the stored array itself, which is the one
                // passed to setDatas.
                if (datas[i] < -1700)
                    datas[i] = -1700;

                if (datas[i] > 2300)
                    datas[i] = 2300;

                // The sample is offset by 2048 and flipped so larger values rise. With height 800,
                // zoom is 800/4096, so a sample of 0 lands at 800 - 400 = 400, mid-height.
                pointY = (datas[i] + 2048) * zoom;
                pointY = this.getHeight() - pointY;

                pointX = curPos.x + i * step;


                if (i == 0) {
                    originalPath.reset();
                    originalPath.moveTo(curPos.x, pointY);
                } else {
                    originalPath.lineTo(pointX, pointY);
                }

                if (rPeaks != null && rPeaks.indexOfKey(index) >= 0) {
                    final WaveChars waveChars = (WaveChars) rPeaks.get(index);
                    if(waveChars != null)
                    {
                        waveIndexs.add(new WaveIndex(waveChars.index, waveChars.waveStartIndex));
                        if(waveChars.beatType != 0)
                        {
                            // A positive beat type is drawn as a character on the first row and a
                            // positive heart rate on the second. Both need a non-zero beat type.
                            if(waveChars.beatType > 0)
                            {
                                canvas.drawText(String.valueOf(MathUtils.byte2char(waveChars.beatType)), pointX, 1.0f * itemHeight, mDrawRPeakPaint);
                            }
                            if(waveChars.hrt>0)
                                canvas.drawText(waveChars.hrt+"", pointX, 2.0f * itemHeight, mDrawRPeakPaint);

                        }
                    }
                }
            }

            canvas.drawPath(originalPath, mDrawLinePaint);

        }


        if (ecgViewScrollListener != null) {
            // Runs on every draw, even without data, passing the index given to setDatas.
            ecgViewScrollListener.onEcgViewScroll(this.index);
        }

        super.onDraw(canvas);
    }

    public void setEcgViewScrollListener(EcgViewScrollListener ecgViewScrollListener) {
        this.ecgViewScrollListener = ecgViewScrollListener;
    }

    public void setBeatTypes(SparseArray sparseArray) {
        this.rPeaks = sparseArray;
    }

    public void setDatas(short[] datas, int offset, int index) {
        int refreshOffset;
        if (offset < 0) {
            offset = 0;
        }
        this.index = index;
        this.startIndex = 0;
        this.endIndex = 0;
        highlightPath.reset();
        this.offset = offset;
        this.datas = datas;
        if (datas != null) {
            // Example: offset 4000 at width 1080 is 2160 px. Nothing is invalidated while datas is
            // null.
            refreshOffset = posToPx(offset);
            invalidate(refreshOffset, 0, refreshOffset + width * 3, this.getHeight());
        }
    }


    /**
     * 当滚动到新位置时，刷新相应的心跳跳动数据
     *
     * @param startIndex 在ECG中的实际起始R波坐标
     * @param endIndex   在ECG中的实际结束R波坐标
     */
    public void refrashView(int startIndex, int endIndex) {
        // Clamps both indices to zero or more and redraws the same region as setDatas.
        this.startIndex = startIndex < 0 ? 0 : startIndex;
        this.endIndex = endIndex < 0 ? 0 : endIndex;
        int refreshOffset;
        if (datas != null) {
            refreshOffset = posToPx(offset);
            invalidate(refreshOffset, 0, refreshOffset + width * 3, this.getHeight());
        }
    }


    @Override
    public void invalidate(int left, int top, int right, int bottom) {
        // Stored so onDraw can take its left edge as the x of the first sample.
        mInvalidRect.set(left, top, right, bottom);
        super.invalidate(left, top, right, bottom);
    }

    private int posToPx(int position) {
        return Math.round((width / 2000.0f) * position);
    }

    private int pxToPos(int px) {
        // Inverse of posToPx, turning pixels back into a sample index.
        return Math.round((2000.0f / width) * px);
    }

    public void setOnClickListener(EcgViewOnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void cleanIndex() {
        this.endIndex = 0;
        this.startIndex = 0;
    }

}
