/*
 * Draws a circular progress ring: a grey full oval, a white arc sweeping clockwise from the top,
 * and an optional bitmap centred on the arc's end. Every progress change goes through setProcess,
 * either directly or once per frame of a ValueAnimator. setProcess clamps to 0-360, redraws, and
 * tells the listener the new and previous values.
 */
package com.solrodor.xueche.library.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring whose progress (0-360 degrees) is drawn as an arc, with the point bitmap at its end.
 */
public class CircleSeekBar extends View {
    public interface OnSeekBarChangeListener {
        void onChanged(CircleSeekBar seekbar, int curValue, int lastValue);
    }

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private Bitmap pointBitmap;
    private OnSeekBarChangeListener listener;
    /**
     * Always within 0-360, since only setProcess writes it.
     */
    private int curProcess;
    /**
     * Only one animation runs at a time; each new progress request cancels the previous one.
     */
    private ValueAnimator animator;

    public CircleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(6);
        ringPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(6);
        progressPaint.setColor(Color.WHITE);
    }

    public void setPointBitmap(Bitmap bitmap) {
        pointBitmap = bitmap;
        invalidate();
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public int getCurProcess() {
        return curProcess;
    }

    public void setCurProcess(int degrees) {
        // Cancelling first keeps a running animation from overwriting the value set here.
        if (animator != null) {
            animator.cancel();
        }
        setProcess(degrees);
    }

    /** Moves the progress from where it is to degrees over ms milliseconds. */
    public void setEndProcessByAnim(int degrees, int ms) {
        if (animator != null) {
            animator.cancel();
        }
        // Starts from the current value, so a call mid-animation continues smoothly. A negative ms
        // makes setDuration throw IllegalArgumentException.
        animator = ValueAnimator.ofInt(curProcess, degrees);
        animator.setDuration(ms);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setProcess((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void setProcess(int degrees) {
        int last = curProcess;
        // Clamping maps 400 to 360 and -5 to 0.
        curProcess = Math.max(0, Math.min(360, degrees));
        invalidate();
        // The listener fires only on a real change. Setting 360 while already at 360 gives no
        // callback, and animation frames repeating a value are skipped.
        if (listener != null && last != curProcess) {
            listener.onChanged(this, curProcess, last);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int pointSize = pointBitmap == null ? 0 : Math.max(pointBitmap.getWidth(), pointBitmap.getHeight());
        // The inset keeps both the stroke and half the point bitmap inside the view, so a 40-pixel
        // bitmap gets a 20-pixel margin.
        float inset = Math.max(ringPaint.getStrokeWidth(), pointSize / 2f);
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(oval, ringPaint);
        // Starting at -90 puts zero at 12 o'clock, and the sweep runs clockwise by curProcess
        // degrees.
        canvas.drawArc(oval, -90, curProcess, false, progressPaint);
        if (pointBitmap != null) {
            // Subtracting 90 aligns the point with the arc's start. At 90 degrees the angle is 0,
            // so the point lands at centreX plus half the width: 3 o'clock. On a non-square view
            // it follows the ellipse.
            double angle = Math.toRadians(curProcess - 90);
            float cx = oval.centerX() + (float) (oval.width() / 2 * Math.cos(angle));
            float cy = oval.centerY() + (float) (oval.height() / 2 * Math.sin(angle));
            canvas.drawBitmap(pointBitmap, cx - pointBitmap.getWidth() / 2f, cy - pointBitmap.getHeight() / 2f, null);
        }
    }
}
