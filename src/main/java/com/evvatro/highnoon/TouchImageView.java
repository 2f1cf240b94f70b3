package com.evvatro.highnoon;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that zooms with two fingers, from its normal size up to the maximum zoom, and that
 * one finger moves while it is zoomed.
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
		setImageMatrix(matrix);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float newScale = Math.max(1f, Math.min(maxScale, saveScale * detector.getScaleFactor()));
				float factor = newScale / saveScale;
				saveScale = newScale;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				keepInView();
				return true;
			}
		});
	}

	public void setMaxZoom(float x) {
		maxScale = x;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			last.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			if (saveScale > 1f && !scaleDetector.isInProgress() && event.getPointerCount() == 1) {
				matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
				keepInView();
			}
			last.set(event.getX(), event.getY());
			break;
		}
		setImageMatrix(matrix);
		invalidate();
		return true;
	}

	/** Moves the image back so that the zoomed view shows no more than its own area. */
	private void keepInView() {
		float[] m = new float[9];
		matrix.getValues(m);
		float maxX = getWidth() * (saveScale - 1f);
		float maxY = getHeight() * (saveScale - 1f);
		float dx = Math.min(0f, Math.max(-maxX, m[Matrix.MTRANS_X])) - m[Matrix.MTRANS_X];
		float dy = Math.min(0f, Math.max(-maxY, m[Matrix.MTRANS_Y])) - m[Matrix.MTRANS_Y];
		matrix.postTranslate(dx, dy);
	}
}
