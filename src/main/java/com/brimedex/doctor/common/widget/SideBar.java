/*
 * Draws a vertical index of 27 labels, each in an equal slice of the view's height, and maps a
 * touch's Y position to a slice. When a touch moves into a new slice, it notifies the listener,
 * shows the label in the attached TextView and redraws with that label highlighted. Lifting or
 * cancelling the touch hides the TextView and clears the highlight. Both the TextView and the
 * listener must be set before the first touch, because onTouchEvent calls both directly.
 */
package com.brimedex.doctor.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brimedex.doctor.R;
import com.brimedex.doctor.common.utils.TDevice;

/**
 * Letter index bar on the right: A-Z and #. Touching reports the letter and shows it in the
 * given TextView.
 */
public class SideBar extends View {

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
            "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // Index of the touched letter, -1 when not touched
    private int choose = -1;
    private TextView mTextDialog;
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(TDevice.dp2px(12));
    }

    public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: a height of 540 px gives 20 px per label.
        float singleHeight = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(getResources().getColor(i == choose ? R.color.colorPrimary : R.color.text_gray));
            // Centred horizontally: the leftover width is split evenly on both sides.
            float x = (getWidth() - paint.measureText(LETTERS[i])) / 2;
            // Text baseline sits just above the bottom of its cell
            float y = singleHeight * (i + 1) - paint.descent();
            canvas.drawText(LETTERS[i], x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            mTextDialog.setVisibility(View.INVISIBLE);
            invalidate();
            return true;
        }
        // Example: with height 540, Y = 105 gives 105 / 540 * 27 = 5.25, truncated to 5, which is
        // label F. Y past the bottom gives 27 or more, which the range check rejects; a slightly
        // negative Y truncates to 0.
        int c = (int) (event.getY() / getHeight() * LETTERS.length);
        // Fires only when the index changes, so moving within one label's slice sends no repeats.
        if (c != choose && c >= 0 && c < LETTERS.length) {
            onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[c]);
            mTextDialog.setText(LETTERS[c]);
            mTextDialog.setVisibility(View.VISIBLE);
            choose = c;
            invalidate();
        }
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
