package com.melrimex.android.fashion.collocation;

import java.io.Serializable;

/**
 * Serializable id and array string of a picture, with its product id (realId).
 */
public class MatrixCacheDTO implements Serializable {
	// the value from before realId was kept, so layouts saved then still read (with realId null)
	private static final long serialVersionUID = 898241664895431147L;
	String id;
	String array;
	String realId;

	public MatrixCacheDTO(String id, String array) {
		this.id = id;
		this.array = array;
	}

	public String getId() {
		return id;
	}

	public String getArray() {
		return array;
	}
}
