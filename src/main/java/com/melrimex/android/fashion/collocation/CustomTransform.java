/*
 * Snapshot of a CustomBitmap's image url, product id, gesture values and matrix, built once per
 * bitmap when CollocationActivity publishes and serialized with Gson into an Intent extra.
 * CollocationPublishActivity decodes the list and uploads only getRealId, getId and matrix for
 * each entry.
 */
package com.melrimex.android.fashion.collocation;

import android.graphics.Matrix;
import android.graphics.PointF;

import java.io.Serializable;

public class CustomTransform implements Serializable{
	private String id;
	public float startDis;
	public PointF midPoint;
	public float oldRotation = 0f;
	public float rotation = 0f;
	public PointF startPoint = new PointF();
	public Matrix matrix = new Matrix();
	private String realId;
	
	/**
	 * Every field is taken from the matching CustomBitmap getter.
	 */
	public CustomTransform(CustomBitmap cb){
		this.id = cb.getId();
		this.startDis = cb.getStartDis();
		this.midPoint = cb.getMidPoint();
		this.oldRotation = cb.getOldRotation();
		this.rotation = cb.getRotation();
		this.startPoint = cb.getStartPoint();
		this.matrix = cb.getMatrix();
		// realId is the product id, sent as products[i][productid].
		this.realId = cb.getRealId();
	}
	
	public String getRealId() {
		return realId;
	}
	
	public String getId() {
		return id;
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
}
