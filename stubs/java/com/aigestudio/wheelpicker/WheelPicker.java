// Stand-in for the wheel picker view: a vertical list of items drawn with Canvas, dragged and snapped so that one sits in the middle.
package com.aigestudio.wheelpicker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends View {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SCROLLING = 2;
    private static final int VISIBLE_ITEMS = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List data = new ArrayList();
    private OnWheelChangeListener listener;
    private int selectedPosition;
    /** The item in the middle, fractional while the wheel moves. */
    private float offset;
    private float lastY;
    private ValueAnimator snap;

    public WheelPicker(Context context) {
        this(context, null);
    }

    /**
     * Any wheel_ attributes in attrs are not read here, only passed on: the text size stays 18sp
     * and five rows always show, where the library reads its wheel_ attributes for these.
     */
    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
    }

    public List getData() {
        return data;
    }

    public void setData(List data) {
        // A null list becomes an empty one in this stub, where the library's setData throws on
        // null.
        this.data = data == null ? new ArrayList() : data;
        setSelectedItemPosition(Math.min(selectedPosition, Math.max(0, this.data.size() - 1)));
        requestLayout();
    }

    public int getCurrentItemPosition() {
        return selectedPosition;
    }

    public void setSelectedItemPosition(int position) {
        if (snap != null) {
            snap.cancel();
        }
        selectedPosition = Math.max(0, Math.min(position, data.size() - 1));
        offset = selectedPosition;
        invalidate();
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        this.listener = listener;
    }

    private float itemHeight() {
        return paint.getTextSize() * 2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = paint.measureText("0000");
        for (Object item : data) {
            widest = Math.max(widest, paint.measureText(String.valueOf(item)));
        }
        setMeasuredDimension(resolveSize((int) widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize((int) (itemHeight() * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = itemHeight();
        float centerY = getHeight() / 2f;
        float textOffset = -(paint.descent() + paint.ascent()) / 2f;
        int first = Math.max(0, (int) Math.floor(offset - VISIBLE_ITEMS / 2f - 1));
        int last = Math.min(data.size() - 1, (int) Math.ceil(offset + VISIBLE_ITEMS / 2f + 1));
        for (int i = first; i <= last; i++) {
            float distance = i - offset;
            paint.setColor(Math.abs(distance) < 0.5f ? Color.BLACK : Color.GRAY);
            canvas.drawText(String.valueOf(data.get(i)), getWidth() / 2f, centerY + distance * height + textOffset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (snap != null) {
                    snap.cancel();
                }
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                scrollStateChanged(SCROLL_STATE_DRAGGING);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset = Math.max(0, Math.min(data.size() - 1, offset - (event.getY() - lastY) / itemHeight()));
                lastY = event.getY();
                if (listener != null) {
                    listener.onWheelScrolled((int) (offset * itemHeight()));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Letting go only snaps to the nearest row over 150 ms, where the library first
                // flings on with the finger's speed.
                snapTo(Math.round(offset));
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void snapTo(int position) {
        scrollStateChanged(SCROLL_STATE_SCROLLING);
        snap = ValueAnimator.ofFloat(offset, position);
        snap.setDuration(150);
        snap.addUpdateListener(animation -> {
            offset = (Float) animation.getAnimatedValue();
            invalidate();
        });
        snap.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                offset = position;
                selectedPosition = position;
                scrollStateChanged(SCROLL_STATE_IDLE);
                if (listener != null) {
                    listener.onWheelSelected(position);
                }
            }
        });
        snap.start();
    }

    private void scrollStateChanged(int state) {
        if (listener != null) {
            listener.onWheelScrollStateChanged(state);
        }
    }

    public interface OnWheelChangeListener {
        void onWheelScrolled(int offset);

        void onWheelSelected(int position);

        void onWheelScrollStateChanged(int state);
    }
}
