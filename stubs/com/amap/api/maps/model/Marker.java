/*
 * Plain stand-in for the AMap SDK's com.amap.api.maps.model.Marker (not the real SDK): a marker the
 * stand-in AMap keeps; showInfoWindow asks the map's InfoWindowAdapter for the window's view.
 */
package com.amap.api.maps.model;

import android.view.View;

import com.amap.api.maps.AMap;

import java.util.ArrayList;

public class Marker {
	private final AMap map;
	private final MarkerOptions options;
	private LatLng position;
	private View infoWindow;
	private boolean infoWindowShown;

	public Marker(AMap map, MarkerOptions options) {
		this.map = map;
		this.options = options;
		this.position = options.position;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public String getTitle() {
		return options.title;
	}

	public String getSnippet() {
		return options.snippet;
	}

	public ArrayList<BitmapDescriptor> getIcons() {
		return options.icons;
	}

	public void showInfoWindow() {
		AMap.InfoWindowAdapter adapter = map.getInfoWindowAdapter();
		if (adapter != null) {
			infoWindow = adapter.getInfoWindow(this);
			if (infoWindow == null) {
				infoWindow = adapter.getInfoContents(this);
			}
		}
		infoWindowShown = true;
	}

	public void hideInfoWindow() {
		infoWindowShown = false;
		infoWindow = null;
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}

	/** Stand-in only: the view the adapter gave for the shown info window (null when hidden). */
	public View getInfoWindowView() {
		return infoWindow;
	}

	public void remove() {
		hideInfoWindow();
		map.getMapScreenMarkers().remove(this);
	}
}
