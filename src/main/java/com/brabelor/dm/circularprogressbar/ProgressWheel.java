/*
 * Draws a circular progress indicator in a square fitted to the padded area: a faint full ring
 * with a white arc from the top sweeping clockwise by progress. setProgress clamps and redraws;
 * onDraw recomputes the bounds each time.
 */
package com.brabelor.dm.circularprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A circular progress indicator: a faint full rim with an arc over it for progress 0..100.
 */
public class ProgressWheel extends View {

	private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private int progress;

	public ProgressWheel(Context context) {
		this(context, null);
	}

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		float width = 4 * getResources().getDisplayMetrics().density;
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setStrokeWidth(width);
		rimPaint.setColor(0x33000000);
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeWidth(width);
		barPaint.setColor(Color.WHITE);
	}

	public void setProgress(int progress) {
		// Out-of-range values are clamped, so -5 draws no arc and 150 a full ring.
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	public int getProgress() {
		return progress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Strokes are centred on the path, so insetting by half the width keeps the ring inside
		// the square.
		float inset = rimPaint.getStrokeWidth() / 2;
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
		bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset, getPaddingLeft() + size - inset, getPaddingTop() + size - inset);
		canvas.drawArc(bounds, 0, 360, false, rimPaint);
		// -90 degrees is twelve o'clock; progress 25 sweeps 90 degrees, to three o'clock.
		canvas.drawArc(bounds, -90, progress * 360f / 100, false, barPaint);
	}
}
