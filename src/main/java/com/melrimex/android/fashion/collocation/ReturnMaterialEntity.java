/*
 * Holds a material response: the package-level Result with its MaterialEntity list, the common
 * Srcode, a status and a resource prefix.
 */
package com.melrimex.android.fashion.collocation;

import com.melrimex.android.common.Srcode;

public class ReturnMaterialEntity {
	Result result;
	Srcode srcode;
	int status;
	String resource_prefix;

	public Result getResult() {
		return result;
	}

	public Srcode getSrcode() {
		return srcode;
	}

	public String getResource_prefix() {
		return resource_prefix;
	}
}
