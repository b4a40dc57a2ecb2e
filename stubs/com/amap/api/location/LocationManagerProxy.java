/*
 * Plain stand-in for the AMap location SDK's com.amap.api.location.LocationManagerProxy (not the real
 * SDK): the "lbs" provider is Android's network provider; each fix the LocationManager gives is
 * handed on as an AMapLocation.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Relays fixes from Android's LocationManager to AMap listeners; unlike the AMap SDK, whose "lbs"
 * provider is its own network location service, this stub maps "lbs" to Android's network
 * provider.
 */
public class LocationManagerProxy {
	private final LocationManager manager;
	private final Map<AMapLocationListener, LocationListener> listeners = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	private static String provider(String name) {
		return "lbs".equals(name) ? LocationManager.NETWORK_PROVIDER : name;
	}

	public boolean isProviderEnabled(String name) {
		return manager.isProviderEnabled(provider(name));
	}

	public void requestLocationUpdates(String name, long minTime, float minDistance, final AMapLocationListener listener) {
		removeUpdates(listener);
		LocationListener fixes = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(new AMapLocation(location));
			}
		};
		listeners.put(listener, fixes);
		manager.requestLocationUpdates(provider(name), minTime, minDistance, fixes, Looper.getMainLooper());
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener fixes = listeners.remove(listener);
		if (fixes != null) {
			manager.removeUpdates(fixes);
		}
	}

	public void destory() {
		for (LocationListener fixes : listeners.values()) {
			manager.removeUpdates(fixes);
		}
		listeners.clear();
	}
}
