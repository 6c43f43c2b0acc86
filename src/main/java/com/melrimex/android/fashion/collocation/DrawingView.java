/*
 * Keeps an ordered list of CustomBitmap and one current selection. ACTION_DOWN picks the selection
 * by hit test and snapshots its matrix. Each move rebuilds the matrix from that snapshot plus the
 * total change since the gesture began, then invalidates to trigger onDraw.
 */
package com.melrimex.android.fashion.collocation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 搭配画布：按加入顺序画出每张图（后加的在上面）。按下时选中手指下最上面的一张，
 * 单指拖动它，双指绕两指中点缩放、旋转它。
 */
public class DrawingView extends View {
	/**
	 * Gesture state: DRAG after one finger lands on an image, ZOOM after a second finger lands,
	 * NONE after any finger lifts.
	 */
	private static final int NONE = 0, DRAG = 1, ZOOM = 2;
	private List<CustomBitmap> _bitmaps = new ArrayList<CustomBitmap>();
	private CustomBitmap _curCustomBitmap;
	private int _mode = NONE;
	/** 手势开始时选中图的矩阵，移动时在它上面重新算 */
	private Matrix _savedMatrix = new Matrix();

	public DrawingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 加到最上面，并选中它 */
	public void addBitmap(CustomBitmap cb) {
		_bitmaps.add(cb);
		_curCustomBitmap = cb;
	}

	public List<CustomBitmap> getBitmaps() {
		return _bitmaps;
	}

	public CustomBitmap getCurCustomBitmap() {
		return _curCustomBitmap;
	}

	public void removeCurBitmap() {
		// With nothing selected this removes nothing and leaves the list unchanged.
		_bitmaps.remove(_curCustomBitmap);
		_curCustomBitmap = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// List order is paint order, so later entries cover earlier ones.
		for (CustomBitmap cb : _bitmaps) {
			canvas.drawBitmap(cb.getBitmap(), cb.matrix, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			_curCustomBitmap = findBitmap(event.getX(), event.getY());
			if (_curCustomBitmap != null) {
				// Snapshot taken at press time; each move starts again from it.
				_savedMatrix.set(_curCustomBitmap.matrix);
				_curCustomBitmap.startPoint.set(event.getX(), event.getY());
				_mode = DRAG;
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (_curCustomBitmap != null) {
				_curCustomBitmap.startDis = distance(event);
				_curCustomBitmap.oldRotation = rotation(event);
				// The pivot is fixed where the two fingers were when the second landed, even if
				// both fingers then drift.
				_curCustomBitmap.midPoint = new PointF((event.getX(0) + event.getX(1)) / 2,
						(event.getY(0) + event.getY(1)) / 2);
				// Re-snapshot so the zoom builds on any drag already applied in this gesture.
				_savedMatrix.set(_curCustomBitmap.matrix);
				_mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (_mode == DRAG) {
				_curCustomBitmap.matrix.set(_savedMatrix);
				// Total offset since the press, not since the last event. Pressing at (100,100)
				// and moving to (130,90) shifts the saved matrix by (30,-10).
				_curCustomBitmap.matrix.postTranslate(event.getX() - _curCustomBitmap.startPoint.x,
						event.getY() - _curCustomBitmap.startPoint.y);
				invalidate();
			} else if (_mode == ZOOM) {
				// Ratio to the starting finger spread: 100 px at press and 150 px now gives a
				// scale of 1.5.
				float scale = distance(event) / _curCustomBitmap.startDis;
				// Change in degrees since the second finger landed. Scale is applied before
				// rotation, both about the same midpoint.
				_curCustomBitmap.rotation = rotation(event) - _curCustomBitmap.oldRotation;
				PointF mid = _curCustomBitmap.midPoint;
				_curCustomBitmap.matrix.set(_savedMatrix);
				_curCustomBitmap.matrix.postScale(scale, scale, mid.x, mid.y);
				_curCustomBitmap.matrix.postRotate(_curCustomBitmap.rotation, mid.x, mid.y);
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting any finger ends the gesture; the remaining finger moves nothing until a new
			// press.
			_mode = NONE;
			break;
		}
		// Always consuming the event keeps the following MOVE and UP events coming to this view.
		return true;
	}

	/** 从最上面往下找：把触点反变换到图片坐标里，落在图片范围内的就是 */
	private CustomBitmap findBitmap(float x, float y) {
		Matrix inverse = new Matrix();
		// Searches from the end of the list, so where images overlap, the one drawn on top is
		// selected.
		for (int i = _bitmaps.size() - 1; i >= 0; i--) {
			CustomBitmap cb = _bitmaps.get(i);
			float[] point = {x, y};
			// A matrix with no inverse, such as one scaled to zero, is skipped.
			if (cb.matrix.invert(inverse)) {
				inverse.mapPoints(point);
				// The bounds test happens in bitmap space, so it holds at any rotation: a touch
				// inside the turned image maps back into 0..width by 0..height.
				if (point[0] >= 0 && point[0] < cb.getBitmap().getWidth()
						&& point[1] >= 0 && point[1] < cb.getBitmap().getHeight()) {
					return cb;
				}
			}
		}
		return null;
	}

	private float distance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	private float rotation(MotionEvent event) {
		double deltaX = event.getX(0) - event.getX(1);
		double deltaY = event.getY(0) - event.getY(1);
		// The angle is that of the vector from pointer 1 to pointer 0, in the range -180 to 180
		// degrees.
		return (float) Math.toDegrees(Math.atan2(deltaY, deltaX));
	}
}
