/*
 * Plain stand-in for the AMap SDK's com.amap.api.maps.model.BitmapDescriptor (not the real SDK): it
 * only remembers the drawable it was made from.
 */
package com.amap.api.maps.model;

public class BitmapDescriptor {
	private final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}

	/** Stand-in only: the drawable resource. */
	public int getResId() {
		return resId;
	}
}
