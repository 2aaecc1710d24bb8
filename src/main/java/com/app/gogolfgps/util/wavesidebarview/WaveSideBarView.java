/*
 * Draws the 26 letters in equal rows that share the height inside the padding, and turns a touch's
 * Y position into a row index. onTouchEvent stores that index in mChoose and calls invalidate, and
 * onDraw then paints that row bold in the primary color. onDraw and the touch mapping use the same
 * getItemHeight, so the row a finger is over is the row that lights up.
 */
package com.app.gogolfgps.util.wavesidebarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.app.gogolfgps.R;

/**
 * Side bar with the letters A to Z from top to bottom. Touching or dragging over a letter reports
 * it to the OnTouchLetterChangeListener, once each time the touched letter changes.
 */
public class WaveSideBarView extends View {

    /**
     * The row index from a touch is used directly as an index here, so this order is the
     * top-to-bottom order on screen, and its length of 26 sets the number of rows.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint mLetterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mTextColor;
    private int mTextColorChoose;
    private float mTextSize;
    /**
     * Index of the letter under the finger, -1 while the bar is not touched.
     */
    private int mChoose = -1;
    private OnTouchLetterChangeListener mListener;

    public interface OnTouchLetterChangeListener {
        void onLetterChange(String letter);
    }

    public WaveSideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    private void initialize() {
        mTextColor = Color.DKGRAY;
        mTextColorChoose = ContextCompat.getColor(getContext(), R.color.colorPrimary);
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        mLetterPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchLetterChangeListener(OnTouchLetterChangeListener listener) {
        this.mListener = listener;
    }

    /**
     * wrap_content takes twice the letter size plus padding, so the bar does not cover the list
     * beside it.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = (int) (mTextSize * 2) + getPaddingLeft() + getPaddingRight();
        // The wanted size is resolved against the parent's spec, so an exact size from the layout
        // wins. At 12 sp and density 2, mTextSize is 24 px, which gives 48 px plus padding wide
        // and 24 × 1.5 × 26 = 936 px plus padding tall.
        int desiredHeight = (int) (mTextSize * 1.5f * LETTERS.length) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = getItemHeight();
        // The row height is zero or negative before layout, or when the padding takes up the whole
        // height. Drawing stops there rather than use that size.
        if (itemHeight <= 0) {
            return;
        }
        // Text shrinks to 90% of the row when the rows are shorter than the set size. For example,
        // 10 px rows give 9 px text.
        mLetterPaint.setTextSize(Math.min(mTextSize, itemHeight * 0.9f));
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        Paint.FontMetrics fontMetrics = mLetterPaint.getFontMetrics();
        // Ascent is negative, so this centers the glyphs in the row. With rows of 30, ascent -18
        // and descent 5, the baseline sits (30 + 18 - 5) / 2 = 21.5 below the row top.
        float baselineOffset = (itemHeight - fontMetrics.ascent - fontMetrics.descent) / 2f;
        for (int i = 0; i < LETTERS.length; i++) {
            boolean chosen = i == mChoose;
            mLetterPaint.setColor(chosen ? mTextColorChoose : mTextColor);
            // The one Paint is shared by all letters, so the color and bold are set again for each
            // row.
            mLetterPaint.setFakeBoldText(chosen);
            canvas.drawText(LETTERS[i], x, getPaddingTop() + i * itemHeight + baselineOffset, mLetterPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float itemHeight = getItemHeight();
                if (itemHeight <= 0) {
                    // The event is still consumed before layout, so the later MOVE and UP events
                    // of the gesture keep arriving.
                    return true;
                }
                // With 520 px rows area and no padding, each row is 20 px, so y 105 gives row 5
                // ("F"). A y of -30 gives -1 and is clamped to 0, and a y of 600 gives 30 and is
                // clamped to 25 ("Z").
                int index = (int) ((event.getY() - getPaddingTop()) / itemHeight);
                index = Math.max(0, Math.min(LETTERS.length - 1, index));
                // Dragging within one row reports nothing. Because UP resets mChoose to -1, a new
                // touch on the same letter is reported again.
                if (index != mChoose) {
                    mChoose = index;
                    if (mListener != null) {
                        mListener.onLetterChange(LETTERS[index]);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting the finger clears the highlight without calling the listener.
                mChoose = -1;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private float getItemHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length;
    }
}
