/*
 * Draws a light grey full ring, an orange arc over it that grows clockwise from twelve o'clock
 * with progress, and a text in the middle. setProgress stores both values and calls invalidate,
 * and onDraw repaints from them, so the two must be set together.
 */
package com.example.drivingtrainingcoach.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring filled clockwise from the top by progress out of MAX, with a text in its centre.
 */
public class RoundProgressBar extends View {

	/**
	 * The check-in countdown runs 180 seconds, one progress step a second.
	 */
	private static final int MAX = 180;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mOval = new RectF();
	private int mProgress;
	private String mText = "";

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProgress(int progress, String text) {
		// Only the top is capped, so the arc never goes past a full turn: a progress of 200 is
		// stored as 180, which sweeps 360°.
		mProgress = Math.min(progress, MAX);
		mText = text;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth(), getHeight());
		// The ring is one twelfth of the shorter side, so it stays in proportion in a view that is
		// not square.
		float ring = size / 12;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Half the stroke is taken off the radius so the stroke stays inside the view: a 240 px
		// side gives ring 20 and r 110, so the outer edge is at 110 + 10 = 120.
		float r = size / 2 - ring / 2;
		mOval.set(cx - r, cy - r, cx + r, cy + r);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(ring);
		mPaint.setColor(Color.rgb(226, 226, 226));
		canvas.drawCircle(cx, cy, r, mPaint);
		mPaint.setColor(Color.rgb(255, 120, 0));
		// -90° starts the arc at the top, and the sweep scales progress to degrees: 45 of 180
		// gives 90°, a quarter turn.
		canvas.drawArc(mOval, -90, 360f * mProgress / MAX, false, mPaint);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextSize(size / 5);
		mPaint.setTextAlign(Paint.Align.CENTER);
		// Ascent is negative and descent positive, so subtracting half their sum moves the
		// baseline below the centre by half the glyph height, which centres the text vertically.
		canvas.drawText(mText, cx, cy - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
	}
}
