/*
 * Plain stand-in for the AMap SDK's com.amap.api.maps.CameraUpdateFactory (not the real SDK).
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdateFactory {
	public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
		return new CameraUpdate(target, zoom, 0, null);
	}

	public static CameraUpdate zoomIn() {
		return new CameraUpdate(null, null, 1, null);
	}

	public static CameraUpdate zoomOut() {
		return new CameraUpdate(null, null, -1, null);
	}

	/** Centres on the bounds; the stand-in has no screen size to fit, so the zoom stays. */
	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
		LatLng c = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
				(bounds.southwest.longitude + bounds.northeast.longitude) / 2);
		return new CameraUpdate(c, null, 0, null);
	}

	public static CameraUpdate changeTilt(float tilt) {
		return new CameraUpdate(null, null, 0, tilt);
	}
}
