/*
 * Draws a grey ring with a blue arc over it for the progress, and in the centre either two pause
 * bars or a start triangle. setStatus and setProgress only store a value and call invalidate, and
 * onDraw derives every size from the current view size and padding, so the drawing scales with the
 * layout.
 */
package com.zenribex.nas.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The task row's round button: a ring that fills with the progress, and in its middle a pause
 * glyph while the task runs (Starting) or a start glyph while it is stopped (End).
 */
public class ButtonCircleProgressBar extends View {

    public enum Status {
        Starting, End
    }

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mGlyphPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private final Path mTriangle = new Path();
    /**
     * Starts as End, so the start triangle is drawn until setStatus is called.
     */
    private Status mStatus = Status.End;
    private int mProgress;

    public ButtonCircleProgressBar(Context context) {
        this(context, null);
    }

    public ButtonCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Two density-independent pixels in device pixels; at density 3 the stroke is 6 px, and
        // both ring paints share it.
        float stroke = 2 * getResources().getDisplayMetrics().density;
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(stroke);
        mTrackPaint.setColor(Color.LTGRAY);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(stroke);
        mProgressPaint.setColor(Color.parseColor("#3B97F5"));
        mGlyphPaint.setStyle(Paint.Style.FILL);
        mGlyphPaint.setColor(Color.parseColor("#3B97F5"));
    }

    public void setStatus(Status status) {
        mStatus = status;
        invalidate();
    }

    /**
     * Percent, 0 to 100; values outside are clamped.
     */
    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = mTrackPaint.getStrokeWidth();
        // The ring fits the smaller side of the padded area; nothing is drawn when that side is no
        // wider than two strokes.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 2 * stroke) {
            return;
        }
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // The radius is inset by a whole stroke, and since a stroke is centred on its path, half a
        // stroke of margin stays inside the view. Example: 48 px side, 6 px stroke, radius 18.
        float radius = size / 2f - stroke;
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawOval(mOval, mTrackPaint);
        // Starts at twelve o'clock and runs clockwise; 25 percent sweeps 90 degrees and 100 a full
        // circle.
        canvas.drawArc(mOval, -90f, 360f * mProgress / 100f, false, mProgressPaint);

        // Half-height of the glyph; radius 18 gives 8.1 px.
        float glyph = radius * 0.45f;
        if (mStatus == Status.Starting) {
            // Two bars, each 0.35 glyph wide, with outer edges at 0.7 glyph on either side of the
            // centre.
            float bar = glyph * 0.35f;
            canvas.drawRect(cx - glyph * 0.7f, cy - glyph, cx - glyph * 0.7f + bar, cy + glyph, mGlyphPaint);
            canvas.drawRect(cx + glyph * 0.7f - bar, cy - glyph, cx + glyph * 0.7f, cy + glyph, mGlyphPaint);
        } else {
            // Reset on each draw so points don't pile up from earlier frames; the triangle points
            // right, from 0.6 glyph left of centre to a tip one glyph right of it.
            mTriangle.reset();
            mTriangle.moveTo(cx - glyph * 0.6f, cy - glyph);
            mTriangle.lineTo(cx + glyph, cy);
            mTriangle.lineTo(cx - glyph * 0.6f, cy + glyph);
            mTriangle.close();
            canvas.drawPath(mTriangle, mGlyphPaint);
        }
    }
}
