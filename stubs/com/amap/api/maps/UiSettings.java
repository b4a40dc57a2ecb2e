/*
 * Plain stand-in for the AMap SDK's com.amap.api.maps.UiSettings (not the real SDK).
 */
package com.amap.api.maps;

public class UiSettings {
	private boolean zoomControlsEnabled = true;

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public boolean isZoomControlsEnabled() {
		return zoomControlsEnabled;
	}
}
