/*
 * One Matrix is the single record of where the image sits. fit resets it to the fitted, centred
 * base with saveScale 1; the scale listener multiplies it around the fingers' focus; one-finger
 * drags translate it. After every change, keepInView shifts the matrix so that an image larger
 * than the view leaves no gap and a smaller one stays centred. saveScale is the zoom relative to
 * the fitted size, held between 1 and maxScale.
 */
package com.evvatro.highnoon;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that shows its image fitted and centred, zooms it with two fingers from that size up
 * to the maximum zoom, and that one finger moves while it is zoomed.
 */
public class TouchImageView extends ImageView {

	private final Matrix matrix = new Matrix();
	private final PointF last = new PointF();
	private float saveScale = 1f;
	private float maxScale = 3f;
	private ScaleGestureDetector scaleDetector;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Clamps the total zoom first, then applies only the ratio to the previous zoom.
				// At saveScale 2.5, maxScale 3 and a gesture factor of 1.5, newScale is 3 and the
				// matrix is scaled by 1.2, not 1.5.
				float newScale = Math.max(1f, Math.min(maxScale, saveScale * detector.getScaleFactor()));
				float factor = newScale / saveScale;
				saveScale = newScale;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				keepInView();
				return true;
			}
		});
	}

	/**
	 * Read on each scale step, so a zoom already above a lowered maximum is pulled down only by
	 * the next pinch.
	 */
	public void setMaxZoom(float x) {
		maxScale = x;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	/** Shows the image at normal size: fitted to the view and centred. */
	private void fit() {
		Drawable d = getDrawable();
		// Before layout the view is 0 by 0 and there is nothing to fit into; onSizeChanged calls
		// fit again once the size is known.
		if (d == null || getWidth() == 0 || getHeight() == 0)
			return;
		matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		saveScale = 1f;
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			last.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			// Only a single finger pans, only while zoomed in, and never during a pinch.
			if (saveScale > 1f && !scaleDetector.isInProgress() && event.getPointerCount() == 1) {
				matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
				keepInView();
			}
			// last is updated on every move, even one that did not pan, so the next pan measures
			// from the latest position.
			last.set(event.getX(), event.getY());
			break;
		}
		setImageMatrix(matrix);
		invalidate();
		// Returning true keeps this view receiving the rest of the gesture after ACTION_DOWN.
		return true;
	}

	/** Moves the image back so that it stays centred where it is smaller than the view, and fills it elsewhere. */
	private void keepInView() {
		Drawable d = getDrawable();
		if (d == null)
			return;
		RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		// mapRect turns the image's own bounds into its current on-screen bounds, which shift then
		// compares with the view on each axis.
		matrix.mapRect(r);
		matrix.postTranslate(shift(r.left, r.right, getWidth()), shift(r.top, r.bottom, getHeight()));
	}

	private static float shift(float start, float end, int size) {
		// Examples for a 400-wide view. An image at 50..350 (300 wide) gets (400-50-350)/2 = 0,
		// since it is already centred. One at 20..620 has start > 0 and gets -20, so its left edge
		// meets the view's. One at -300..300 gets 400-300 = 100, so its right edge meets the
		// view's.
		if (end - start <= size)
			return (size - start - end) / 2f;
		return start > 0 ? -start : end < size ? size - end : 0f;
	}
}
