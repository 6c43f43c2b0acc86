/*
 * Holds a MaterialEntity together with whether it is selected, through plain getters and setters;
 * the flag starts as false.
 */
package com.melrimex.android.fashion;

import com.melrimex.android.fashion.collocation.MaterialEntity;

public class ImageEntity {
	MaterialEntity materialEntity;
	boolean isSelected;

	public MaterialEntity getMaterialEntity() {
		return materialEntity;
	}

	public void setMaterialEntity(MaterialEntity materialEntity) {
		this.materialEntity = materialEntity;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
