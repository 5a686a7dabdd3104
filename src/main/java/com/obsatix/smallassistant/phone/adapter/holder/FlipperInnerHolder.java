/*
 * Plain value holder that pairs a focus item with either its position or its image; each
 * constructor fills only the fields it takes and leaves the rest at zero or null.
 */
package com.obsatix.smallassistant.phone.adapter.holder;

import android.graphics.Bitmap;

import com.obsatix.smallassistant.phone.entity.FocusItem;

public class FlipperInnerHolder {
	public int mIndex;
	public FocusItem mFocusItem;
	public Bitmap mImage;
	
	public FlipperInnerHolder() {
		
	}
	
	public FlipperInnerHolder(FocusItem focusItem, Bitmap image) {
		this.mFocusItem = focusItem;
		this.mImage = image;
	}
	
	public FlipperInnerHolder(int index, FocusItem focusItem) {
		this.mIndex = index;
		this.mFocusItem = focusItem;
	}
}
