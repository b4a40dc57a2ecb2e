/*
 * Plain stand-in for the AMap SDK's com.amap.api.maps.model.PolylineOptions (not the real SDK).
 * The width only matters to a renderer: it is not kept.
 */
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {
	final List<LatLng> points = new ArrayList<LatLng>();
	int color = 0xff000000;

	public PolylineOptions addAll(Iterable<LatLng> list) {
		for (LatLng p : list) {
			points.add(p);
		}
		return this;
	}

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	public PolylineOptions width(float width) {
		return this;
	}
}
