/*
 * A ViewDragHelper drives the swipe. Touch events feed the helper, the callback clamps the top
 * view to one side and records its shift in mOffset, and onLayout places the top view at that
 * shift with the bottom view beside or under it. On release the helper settles the top view fully
 * open or closed, and computeScroll steps that animation frame by frame. When the drag state
 * returns to idle, mOffset decides mOpened, and setOpened tells the delegate only on a real
 * change. The two children are taken in onFinishInflate, so both must be declared in XML before
 * layout runs.
 */
package com.alnora.android.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.alnora.android.lib.R;

/**
 * 可侧滑的条目布局：第一个子 View 是底部（如删除按钮），第二个是顶部内容。
 * 横向拖动顶部 View 露出底部 View，松手时过半或向打开方向甩动则打开，否则关闭。
 * 属性（R.styleable.BGASwipeItemLayout）：
 * bga_sil_swipeDirection 向左（left，底部在右）或向右（right，底部在左）滑开；
 * bga_sil_bottomMode layDown 底部固定在下面，pullOut 底部随顶部一起拉出；
 * bga_sil_springDistance 可多拖出的弹性距离；bga_sil_swipeAble 能否滑动。
 */
public class BGASwipeItemLayout extends FrameLayout {
    /**
     * Any swipeDirection value other than 0 counts as rightward swiping, and any bottomMode other
     * than 1 counts as layDown.
     */
    private static final int SWIPE_DIRECTION_LEFT = 0;
    private static final int BOTTOM_MODE_PULL_OUT = 1;

    private final ViewDragHelper mDragHelper;
    private final int mSwipeDirection;
    private final int mBottomMode;
    private final int mSpringDistance;
    private final boolean mSwipeAble;
    private View mBottomView;
    private View mTopView;
    /**
     * 顶部 View 相对关闭位置的横向偏移，向左滑开时为负
     */
    private int mOffset = 0;
    /**
     * Last settled state; onLayout uses it to snap the top view whenever no drag or settle is
     * running, and the delegate is told only when it flips.
     */
    private boolean mOpened = false;
    private Delegate mDelegate;

    /**
     * The only constructor takes an AttributeSet, so the view is built by XML inflation; defaults
     * are leftward swipe, layDown mode, zero spring and swiping enabled.
     */
    public BGASwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BGASwipeItemLayout);
        mSwipeDirection = typedArray.getInt(R.styleable.BGASwipeItemLayout_bga_sil_swipeDirection, SWIPE_DIRECTION_LEFT);
        mBottomMode = typedArray.getInt(R.styleable.BGASwipeItemLayout_bga_sil_bottomMode, 0);
        mSpringDistance = typedArray.getDimensionPixelSize(R.styleable.BGASwipeItemLayout_bga_sil_springDistance, 0);
        mSwipeAble = typedArray.getBoolean(R.styleable.BGASwipeItemLayout_bga_sil_swipeAble, true);
        typedArray.recycle();
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child order fixes the roles: FrameLayout draws index 0 first, under index 1, and index 1
        // is the view that gets dragged.
        mBottomView = getChildAt(0);
        mTopView = getChildAt(1);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    /**
     * 直接关闭（无动画）
     */
    public void close() {
        // Abort stops any running settle and leaves the helper idle, so the requestLayout below
        // makes onLayout snap the top view to offset 0 instead of keeping the animated position.
        mDragHelper.abort();
        setOpened(false);
        requestLayout();
    }

    /**
     * 带动画关闭
     */
    public void closeWithAnim() {
        // smoothSlideViewTo returns false when the top view already sits at the closed position;
        // then no animation runs and the state is synced from mOffset at once, otherwise the idle
        // callback settles it when the animation ends.
        if (mDragHelper.smoothSlideViewTo(mTopView, getPaddingLeft(), getPaddingTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            setOpened(mOffset != 0);
        }
    }

    /**
     * Offset of the fully open top view, e.g. a 200 px bottom view gives -200 leftward and 200
     * rightward; the spring distance is left out, so releases settle back to exactly the bottom
     * width.
     */
    private int getOpenOffset() {
        int width = mBottomView.getMeasuredWidth();
        return mSwipeDirection == SWIPE_DIRECTION_LEFT ? -width : width;
    }

    /**
     * Guarding on a change keeps repeated idle transitions or close calls from firing the same
     * delegate callback twice.
     */
    private void setOpened(boolean opened) {
        if (mOpened != opened) {
            mOpened = opened;
            if (mDelegate != null) {
                if (opened) {
                    mDelegate.onBGASwipeItemLayoutOpened(this);
                } else {
                    mDelegate.onBGASwipeItemLayoutClosed(this);
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // 拖动或动画中保持当前位置，否则按打开/关闭状态摆放
        if (mDragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE) {
            // While idle the offset is rebuilt from mOpened, so a re-measured bottom view moves
            // the open position on the next layout.
            mOffset = mOpened ? getOpenOffset() : 0;
        }
        int topLeft = getPaddingLeft() + mOffset;
        mTopView.layout(topLeft, getPaddingTop(), topLeft + mTopView.getMeasuredWidth(),
                getPaddingTop() + mTopView.getMeasuredHeight());
        // The bottom view is laid out after the top view because pull-out mode reads the top
        // view's new edges.
        layoutBottomView();
    }

    private void layoutBottomView() {
        int width = mBottomView.getMeasuredWidth();
        int left;
        // Example, parent 1080 px wide, no padding, leftward, bottom 200 px, top view dragged to
        // -200: the top view spans -200..880, so in pull-out the bottom goes to 880..1080; in
        // layDown it stays at 880..1080 for any offset.
        if (mBottomMode == BOTTOM_MODE_PULL_OUT) {
            // 紧贴顶部 View 的边
            left = mSwipeDirection == SWIPE_DIRECTION_LEFT ? mTopView.getRight() : mTopView.getLeft() - width;
        } else {
            left = mSwipeDirection == SWIPE_DIRECTION_LEFT ? getWidth() - getPaddingRight() - width : getPaddingLeft();
        }
        mBottomView.layout(left, getPaddingTop(), left + width, getPaddingTop() + mBottomView.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The helper claims the gesture once a horizontal move on the top view passes the touch
        // slop, taking later events away from children such as buttons.
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING) {
            mDragHelper.processTouchEvent(ev);
            // 拖动不算点击：取消本布局的按下状态
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        } else {
            // 未拖动时由 ViewDragHelper 判断是否越过横向滑动阈值，同时照常处理点击
            mDragHelper.shouldInterceptTouchEvent(ev);
            super.onTouchEvent(ev);
        }
        // Claiming every event keeps the rest of the gesture routed here after the down, which the
        // helper needs to see the moves.
        return true;
    }

    @Override
    public void computeScroll() {
        // Each frame steps the settle, moving the top view through onViewPositionChanged, and asks
        // for another frame until it is done; passing true makes the helper post its switch to
        // idle instead of making it inside the draw pass.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the top view can be grabbed, so touches on the exposed bottom view never start
            // a drag; with swiping disabled nothing is captured and touches stay plain clicks.
            return mSwipeAble && child == mTopView;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A range above zero is what lets the helper recognise a horizontal drag; the bottom
            // width plus the spring distance also bounds the clamp below.
            return mBottomView.getMeasuredWidth() + mSpringDistance;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Clamp example, bottom 200 px, spring 30, leftward, no padding: the range is 230, so
            // a requested left of -300 becomes -230 and any positive left becomes 0, keeping the
            // top view from moving the wrong way.
            int range = getViewHorizontalDragRange(child);
            int offset = left - getPaddingLeft();
            if (mSwipeDirection == SWIPE_DIRECTION_LEFT) {
                offset = Math.max(-range, Math.min(0, offset));
            } else {
                offset = Math.max(0, Math.min(range, offset));
            }
            return getPaddingLeft() + offset;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Keeps the current top, so the drag is purely horizontal.
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Keeping mOffset current lets onLayout, which keeps the offset while not idle, place
            // the top view where it was dragged; in layDown mode the bottom view does not move, so
            // only pull-out needs a relayout.
            mOffset = left - getPaddingLeft();
            if (mBottomMode == BOTTOM_MODE_PULL_OUT) {
                layoutBottomView();
            }
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // 向打开方向的速度
            float velocity = mSwipeDirection == SWIPE_DIRECTION_LEFT ? -xvel : xvel;
            // Release example, leftward, bottom 200 px, mOffset -120: a slow release opens because
            // 120 > 100; a fling toward opening faster than the minimum opens at any offset, and
            // one the other way closes even past half. The half uses integer division, so 201 px
            // gives 100.
            float minVelocity = mDragHelper.getMinVelocity();
            boolean open = velocity > minVelocity
                    || (velocity > -minVelocity && Math.abs(mOffset) > mBottomView.getMeasuredWidth() / 2);
            // Settles to the same open or closed position that onLayout uses, so any spring
            // distance is always given back.
            mDragHelper.settleCapturedViewAt(getPaddingLeft() + (open ? getOpenOffset() : 0), getPaddingTop());
            ViewCompat.postInvalidateOnAnimation(BGASwipeItemLayout.this);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // StartOpen fires only when the drag begins from the closed state; dragging an item
            // that is already open reports nothing here.
            if (state == ViewDragHelper.STATE_DRAGGING) {
                // 横向拖动开始后不让列表拦截
                getParent().requestDisallowInterceptTouchEvent(true);
                if (!mOpened && mDelegate != null) {
                    mDelegate.onBGASwipeItemLayoutStartOpen(BGASwipeItemLayout.this);
                }
            } else if (state == ViewDragHelper.STATE_IDLE) {
                // Idle after a drag or settle: any non-zero offset counts as open, which after
                // settling means the full open width.
                setOpened(mOffset != 0);
            }
        }
    }

    /**
     * Opened and Closed come only from setOpened, so each fires once per actual change, whether
     * caused by a gesture, close() or closeWithAnim().
     */
    public interface Delegate {
        /**
         * 开始从关闭状态拖动
         */
        void onBGASwipeItemLayoutStartOpen(BGASwipeItemLayout swipeItemLayout);

        void onBGASwipeItemLayoutOpened(BGASwipeItemLayout swipeItemLayout);

        void onBGASwipeItemLayoutClosed(BGASwipeItemLayout swipeItemLayout);
    }
}
