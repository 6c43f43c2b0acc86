/*
 * Reduces an Android Matrix to five numbers for upload: the two skew terms, the x scale and the
 * two translations. Gson writes them under these field names for each products[i][elements]. The y
 * scale and the perspective terms are not kept.
 */
package com.melrimex.android.fashion.collocation;

import android.graphics.Matrix;

public class Elements {
	float qingxiex;
	float qingxiey;
	float suofang;
	float zuobiaox;
	float zuobiaoy;
	
	/**
	 * For a matrix that only translates by (10, 20), getValues gives an x scale of 1, skews of 0
	 * and translations of 10 and 20.
	 */
	public Elements(Matrix matrix){
		float[] matrixValue = new float[9];
		matrix.getValues(matrixValue);
		qingxiex = matrixValue[Matrix.MSKEW_X];
		qingxiey = matrixValue[Matrix.MSKEW_Y];
		suofang = matrixValue[Matrix.MSCALE_X];
		zuobiaox = matrixValue[Matrix.MTRANS_X];
		zuobiaoy = matrixValue[Matrix.MTRANS_Y];
	}

	public float getQingxiex() {
		return qingxiex;
	}

	public void setQingxiex(float qingxiex) {
		this.qingxiex = qingxiex;
	}

	public float getQingxiey() {
		return qingxiey;
	}

	public void setQingxiey(float qingxiey) {
		this.qingxiey = qingxiey;
	}

	public float getSuofang() {
		return suofang;
	}

	public void setSuofang(float suofang) {
		this.suofang = suofang;
	}

	public float getZuobiaox() {
		return zuobiaox;
	}

	public void setZuobiaox(float zuobiaox) {
		this.zuobiaox = zuobiaox;
	}

	public float getZuobiaoy() {
		return zuobiaoy;
	}

	public void setZuobiaoy(float zuobiaoy) {
		this.zuobiaoy = zuobiaoy;
	}
}
