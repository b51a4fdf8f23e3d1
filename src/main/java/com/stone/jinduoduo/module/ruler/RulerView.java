/*
 * A custom View that draws a tick ruler the user can drag. The value lives in value and is always
 * read through getValue, which snaps it to min plus a whole number of spaces and clamps it to the
 * ruler. onDraw places the ticks from that snapped step, or from the raw dragOffset while a drag
 * is running, so the ticks follow the finger and settle on a step when it lifts. onTouchEvent
 * turns sideways movement into dragOffset and moveTo, and moveTo notifies the listener only when
 * the snapped value changes.
 */
package com.stone.jinduoduo.module.ruler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal ruler for the weex component tRule. Ticks run from min to max in steps of space;
 * the value under the centre line is the current value. Dragging sideways moves the ticks, the
 * value snaps to the nearest step and each change goes to the OnRulerChangeListener.
 */
public class RulerView extends View {

    public interface OnRulerChangeListener {
        void onChange(RulerView rulerView, int value);
    }

    private int min = 0;
    private int max = 100;
    /**
     * Kept at 1 or more by setSpace, so steps() and stepOf never divide by zero.
     */
    private int space = 1;
    /** As set or dragged; read through getValue(), which snaps it into the ruler. */
    private int value = 0;
    private OnRulerChangeListener listener;

    /** Distance between two ticks in px. */
    private final float tickGap;
    private final float density;
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * True from ACTION_DOWN until ACTION_UP or CANCEL; while it is set, onDraw uses dragOffset
     * instead of the snapped position.
     */
    private boolean dragging;
    /** Scroll position in px while dragging: 0 is min, each tickGap one step. */
    private float dragOffset;
    /**
     * X of the previous touch event, so each ACTION_MOVE applies only the movement since that
     * event.
     */
    private float lastX;

    public RulerView(Context context) {
        this(context, null);
    }

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        // Ticks are 12dp apart, which is 36px at density 3.
        tickGap = 12 * density;
        tickPaint.setColor(Color.GRAY);
        tickPaint.setStrokeWidth(1 * density);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * density);
        indicatorPaint.setColor(Color.rgb(0xFF, 0x6A, 0x00));
        indicatorPaint.setStrokeWidth(2 * density);
        indicatorPaint.setTextAlign(Paint.Align.CENTER);
        indicatorPaint.setTextSize(18 * density);
    }

    public void setMin(int min) {
        this.min = min;
        invalidate();
    }

    /**
     * min and max are not checked against each other; when max <= min, steps() is 0 and only min
     * is shown.
     */
    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setSpace(int space) {
        // A space of zero or below becomes 1.
        this.space = space > 0 ? space : 1;
        invalidate();
    }

    /** Sets the current value (the weex prop defaultValue); it is snapped to the nearest step. */
    public void setDefaultIndex(int value) {
        // Stored unsnapped, and the listener is not notified.
        this.value = value;
        invalidate();
    }

    public void setOnRulerChangeListener(OnRulerChangeListener listener) {
        this.listener = listener;
    }

    private int steps() {
        // Integer division drops any remainder: min 0, max 10 and space 3 give 3 steps, so the
        // last tick is 9 and max itself is never reached.
        return max > min ? (max - min) / space : 0;
    }

    private int stepOf(int v) {
        // Rounds to the nearest step and then clamps into 0..steps(): with min 0 and space 5, 12
        // gives 2.4 → 2, and -7 gives step -1 → 0.
        int step = Math.round((v - min) / (float) space);
        return Math.max(0, Math.min(steps(), step));
    }

    /** The current value: a step of space from min, between min and max. */
    public int getValue() {
        return min + stepOf(value) * space;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view is 300x80dp when the parent leaves the size open; resolveSize respects exact
        // and at-most specs.
        int width = resolveSize((int) (300 * density), widthMeasureSpec);
        int height = resolveSize((int) (80 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float bottom = getHeight();
        // The pixel position along the ruler that sits under the centre line.
        float offset = dragging ? dragOffset : stepOf(value) * tickGap;
        int steps = steps();
        // Only the ticks inside the view are drawn.
        int first = Math.max(0, (int) Math.floor((offset - centerX) / tickGap));
        int last = Math.min(steps, (int) Math.ceil((offset + centerX) / tickGap));
        for (int i = first; i <= last; i++) {
            // Tick i lies i*tickGap from min; subtracting offset puts the tick at that offset
            // exactly under the centre.
            float x = centerX + i * tickGap - offset;
            // Every fifth step is drawn longer and labelled with its value.
            boolean major = i % 5 == 0;
            float length = (major ? 24 : 12) * density;
            canvas.drawLine(x, bottom, x, bottom - length, tickPaint);
            if (major) {
                canvas.drawText(String.valueOf(min + i * space), x, bottom - length - 4 * density, textPaint);
            }
        }
        canvas.drawLine(0, bottom, getWidth(), bottom, tickPaint);
        canvas.drawLine(centerX, bottom, centerX, bottom - 36 * density, indicatorPaint);
        // The large number at the top is always the snapped value, even in the middle of a drag.
        canvas.drawText(String.valueOf(getValue()), centerX, 20 * density, indicatorPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keep the drag inside the ruler rather than letting a scrolling parent take it.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                dragging = true;
                // Starts from where the ticks are drawn now, so they do not jump when the drag
                // begins.
                dragOffset = stepOf(value) * tickGap;
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging left moves the ticks left, so larger values come under the centre.
                dragOffset -= event.getX() - lastX;
                // Clamped to 0..steps()*tickGap, so the ruler cannot be dragged past min or max.
                dragOffset = Math.max(0, Math.min(steps() * tickGap, dragOffset));
                lastX = event.getX();
                // E.g. dragOffset 30 with tickGap 12 gives round(2.5) = 3, so the value becomes
                // min + 3*space.
                moveTo(min + Math.round(dragOffset / tickGap) * space);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The ticks settle on the snapped value.
                dragging = false;
                invalidate();
                return true;
            default:
                // Other actions, such as extra pointers, go to View's default handling.
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(int newValue) {
        // Compares snapped values, so the listener hears only real step changes and always
        // receives the snapped value.
        int old = getValue();
        value = newValue;
        if (getValue() != old && listener != null) {
            listener.onChange(this, getValue());
        }
    }
}
