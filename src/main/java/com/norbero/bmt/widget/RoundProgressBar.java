/*
 * Draws a progress ring sized to the smaller inner side of the view: a full circle in the ring
 * colour, then an arc in the progress colour sweeping the progress share of 360 degrees.
 * setProgress only stores and requests a redraw; onDraw does the clamping.
 */
package com.norbero.bmt.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.norbero.bmt.R;

/**
 * A ring with an arc from the top, clockwise, for progress out of 100. setProgress may be called
 * from any thread.
 */
public class RoundProgressBar extends View {

    private static final int MAX = 100;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final int ringColor;
    private final int progressColor;
    private final float ringWidth;

    /**
     * Volatile because setProgress may run on any thread while onDraw reads the value on the UI
     * thread.
     */
    private volatile int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ringColor = ContextCompat.getColor(context, R.color.round_progress_ring);
        progressColor = ContextCompat.getColor(context, R.color.round_progress_arc);
        ringWidth = context.getResources().getDimension(R.dimen.round_progress_width);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * 设置进度，超出0..100的值按边界画
     */
    public void setProgress(int progress) {
        this.progress = progress;
        // postInvalidate rather than invalidate, since only the former may be called off the UI
        // thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= ringWidth) {
            return;
        }
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // The stroke is centred on the path, so half a ring width comes off each side: size 100
        // and width 10 give radius 45, the stroke reaching from 40 to 50 and staying inside.
        float radius = (size - ringWidth) / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        paint.setColor(ringColor);
        canvas.drawCircle(cx, cy, radius, paint);

        int value = Math.max(0, Math.min(MAX, progress));
        if (value > 0) {
            paint.setColor(progressColor);
            // Starts at -90 degrees, the top, and sweeps clockwise: progress 25 sweeps 90 degrees,
            // and 150, clamped to 100, a full circle.
            canvas.drawArc(oval, -90, 360f * value / MAX, false, paint);
        }
    }
}
