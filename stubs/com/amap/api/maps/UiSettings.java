/*
 * Plain stand-in for the AMap SDK's com.amap.api.maps.UiSettings (not the real SDK).
 */
package com.amap.api.maps;

public class UiSettings {
	public void setZoomControlsEnabled(boolean enabled) {
		// the plain view draws no zoom controls of its own
	}
}
