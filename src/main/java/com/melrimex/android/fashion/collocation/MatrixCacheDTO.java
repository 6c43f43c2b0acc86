package com.melrimex.android.fashion.collocation;

import java.io.Serializable;

/**
 * Serializable pair of an id and its array string.
 */
public class MatrixCacheDTO implements Serializable {
	String id;
	String array;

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
