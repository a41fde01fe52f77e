/*
 * Draws a ring gauge. A grey full disc is painted first. A coloured wedge then starts at 12
 * o'clock and sweeps clockwise by mAngle degrees. An inner disc in the background colour covers
 * the centre and leaves a 10-pixel ring.
 */
package com.fennorix.mybiorhythm;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleView extends View {

	Paint mPaintArcBack = new Paint(Paint.ANTI_ALIAS_FLAG);
	Paint mPaintCircle = new Paint(Paint.ANTI_ALIAS_FLAG);
	Paint mPaintArc = new Paint(Paint.ANTI_ALIAS_FLAG);

	private RectF mRect;
	RectF mRectCenterCircle;

	int mPadding = 0;

	int mMax;
	int mValue;
	int mAngle;
	int mColor;

	public CircleView(Context context) {
		this(context, null);
	}

	public CircleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mPaintArcBack.setColor(0xFF555555);
		mPaintArc.setColor(0xFFF16EAA);

		mPaintCircle.setColor(getResources().getColor(R.color.main_bg_color));

		mMax = 200;
		mValue = 100;
		mAngle = 180;

		mColor = 0xFFFF0000;
	}

	@Override
	public void draw(Canvas canvas) {

		// Bounds are computed on the first draw from the view size at that moment and reused on
		// every later draw.
		if (mRect == null) {
			int w = getWidth();
			int h = getHeight();
			mRect = new RectF(mPadding, mPadding, w - (mPadding * 2), h - (mPadding * 2));
			mRectCenterCircle = new RectF(mRect.left + 10, mRect.top + 10, mRect.right - 10, mRect.bottom - 10);
		}

		mPaintArc.setColor(mColor);
		canvas.drawArc(mRect, 0f, 360, true, mPaintArcBack);
		// An angle of -90 starts the wedge at the top; positive sweeps run clockwise.
		canvas.drawArc(mRect, -90f, mAngle, true, mPaintArc);

		// inner circle cuts the pie into a ring
		canvas.drawArc(mRectCenterCircle, 0f, 360, true, mPaintCircle);

	}

	public void setMax(int max) {
		mMax = max;
	}

	public void setValue(int value) {
		mValue = value;
		// The angle is the value's share of mMax times 360; a value of 50 with max 200 gives 90°.
		// The view only redraws when the value does not exceed mMax, though the angle is stored
		// either way.
		mAngle = (int) (((float) mValue / mMax) * 360.0f);
		if (mMax >= value) {
			invalidate();
		}
	}

	public void setColor(int color) {
		mColor = color;
		invalidate();
	}

}
