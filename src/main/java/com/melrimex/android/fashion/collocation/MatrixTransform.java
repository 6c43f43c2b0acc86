package com.melrimex.android.fashion.collocation;

import android.graphics.Bitmap;

public class MatrixTransform {
	/**
	 * The matrix is copied value by value through a nine-element array, so the copy's matrix can
	 * change without affecting the source.
	 */
	public static CustomBitmap copyCustomBitmap(CustomBitmap cb) {
		CustomBitmap copyBitmap = new CustomBitmap(Bitmap.createBitmap(cb.getBitmap()));
		copyBitmap.setId(cb.getId());
		copyBitmap.setRealId(cb.getRealId());

		float[] matrixFloat = new float[9];
		cb.matrix.getValues(matrixFloat);
		copyBitmap.matrix.setValues(matrixFloat);

		copyBitmap.midPoint = cb.midPoint;

		copyBitmap.rotation = cb.rotation;
		copyBitmap.oldRotation = cb.oldRotation;

		copyBitmap.startDis = cb.startDis;
		copyBitmap.startPoint = cb.startPoint;
		return copyBitmap;
	}

	public static void matrixTurn(CustomBitmap cb) {
		// Mirrors the bitmap horizontally about its own centre, before its other transforms, so it
		// stays in place. Integer division is used, so a width of 101 gives a pivot of 50.
		cb.matrix.preScale(-1, 1, cb.getBitmap().getWidth() / 2, cb.getBitmap().getHeight() / 2);
	}
}
