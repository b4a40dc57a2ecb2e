/*
 * Plain stand-in for the AMap SDK's com.amap.api.maps.model.Polyline (not the real SDK): a line the
 * stand-in AMap keeps until remove() or AMap.clear().
 */
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Polyline {
	private final List<Polyline> owner;
	private final PolylineOptions options;
	private boolean visible = true;

	public Polyline(List<Polyline> owner, PolylineOptions options) {
		this.owner = owner;
		this.options = options;
	}

	public List<LatLng> getPoints() {
		return new ArrayList<LatLng>(options.points);
	}

	public int getColor() {
		return options.color;
	}

	public boolean isVisible() {
		return visible;
	}

	public void remove() {
		visible = false;
		owner.remove(this);
	}
}
