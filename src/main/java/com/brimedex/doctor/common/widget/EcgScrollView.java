/*
 * Horizontal scroll view that reports its horizontal scroll position to a ScrollerListener and can
 * halt a running fling. The fling is stopped through the scroll view's private scroller fields,
 * reached by reflection.
 */
package com.brimedex.doctor.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.OverScroller;
import android.widget.Scroller;

import com.brimedex.doctor.common.inter.ScrollerListener;

import java.lang.reflect.Field;

public class EcgScrollView extends HorizontalScrollView {

    private ScrollerListener mListener;
    private int mNew = -1;
    private int mOld = -1;

    public EcgScrollView(Context context) {
        this(context, null);
    }

    public EcgScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EcgScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollerListener(ScrollerListener scrollerListener) {
        mListener = scrollerListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // A change is reported only when the new left differs from the last reported left and the
        // old left differs from the last stored old left.
        if (mNew != l && mOld != oldl) {
            mNew = l;
            mOld = oldl;
            if (mListener != null)
                mListener.onScroll(mNew);
        }
    }

    public void stopScroller() {
        // Scans fields declared on the runtime class's direct superclass, which is
        // HorizontalScrollView when this class is used directly. Any unfinished Scroller or
        // OverScroller found there is aborted, and a failed field read is logged and skipped.
        Class<?> clazz = this.getClass().getSuperclass();
        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {
            field.setAccessible(true);
            try {
                Object obj = field.get(this);
                if (obj instanceof Scroller) {
                    Scroller scroller = (Scroller)obj;
                    if (!scroller.isFinished())
                        scroller.abortAnimation();
                }
                if(obj instanceof OverScroller) {
                    if(!((OverScroller)obj).isFinished())
                        ((OverScroller) obj).abortAnimation();
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

}
