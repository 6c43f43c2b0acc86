/*
 * Mutable state for one image on the collocation canvas. DrawingView reads and writes the public
 * gesture fields and the matrix directly while it handles touches, and draws the bitmap through
 * the matrix.
 */
package com.melrimex.android.fashion.collocation;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;

/**
 * 画布上的一张图：图片加上它的变换矩阵和手势状态。id 是图片地址，realId 是商品 id。
 */
public class CustomBitmap {
	private Bitmap bitmap;
	private String id;
	private String realId;
	/** 双指按下时两指间的距离 */
	public float startDis;
	/** 双指的中点，缩放和旋转绕着它 */
	public PointF midPoint;
	/** 双指按下时两指连线的角度 */
	public float oldRotation = 0f;
	/** 本次手势转过的角度 */
	public float rotation = 0f;
	/** 单指按下的位置 */
	public PointF startPoint = new PointF();
	/**
	 * Maps bitmap coordinates to view coordinates: onDraw paints with it, and hit testing uses its
	 * inverse.
	 */
	public Matrix matrix = new Matrix();

	public CustomBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRealId() {
		return realId;
	}

	public void setRealId(String realId) {
		this.realId = realId;
	}

	public float getStartDis() {
		return startDis;
	}

	public PointF getMidPoint() {
		return midPoint;
	}

	public float getOldRotation() {
		return oldRotation;
	}

	public float getRotation() {
		return rotation;
	}

	public PointF getStartPoint() {
		return startPoint;
	}

	public Matrix getMatrix() {
		return matrix;
	}

	/**
	 * Replaces the reference rather than copying it, so later changes to the passed matrix also
	 * move this image.
	 */
	public void setMatrix(Matrix matrix) {
		this.matrix = matrix;
	}
}
