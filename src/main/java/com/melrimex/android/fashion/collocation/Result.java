/*
 * Carries a list of MaterialEntity objects; nothing shown here assigns mlist.
 */
package com.melrimex.android.fashion.collocation;

import java.util.List;

class Result {
	List<MaterialEntity> mlist;

	public List<MaterialEntity> getMlist() {
		return mlist;
	}
}
