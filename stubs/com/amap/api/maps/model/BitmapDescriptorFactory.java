/*
 * Plain stand-in for the AMap SDK's com.amap.api.maps.model.BitmapDescriptorFactory (not the real SDK).
 */
package com.amap.api.maps.model;

public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(resId);
	}
}
