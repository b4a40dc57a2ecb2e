/*
 * Plain stand-in for the AMap SDK's com.amap.api.maps.CameraUpdate (not the real SDK): a change of
 * the camera that AMap.moveCamera applies.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class CameraUpdate {
	final LatLng target;   // null: keep the target
	final Float zoom;      // null: keep the zoom
	final float zoomBy;
	final Float tilt;      // null: keep the tilt

	CameraUpdate(LatLng target, Float zoom, float zoomBy, Float tilt) {
		this.target = target;
		this.zoom = zoom;
		this.zoomBy = zoomBy;
		this.tilt = tilt;
	}

	CameraPosition apply(CameraPosition from, float minZoom, float maxZoom) {
		float z = (zoom != null ? zoom : from.zoom) + zoomBy;
		z = Math.max(minZoom, Math.min(maxZoom, z));
		// tilt lies between 0 and 45 degrees
		float t = tilt != null ? Math.max(0, Math.min(45, tilt)) : from.tilt;
		return new CameraPosition(target != null ? target : from.target, z, t, from.bearing);
	}
}
