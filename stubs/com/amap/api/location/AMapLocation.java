/*
 * Plain stand-in for the AMap location SDK's com.amap.api.location.AMapLocation (not the real SDK): an
 * android.location.Location fix. With no geocoder here, the city is read from the fix's extras
 * ("city"), where the device (or a test) puts it.
 */
package com.amap.api.location;

import android.location.Location;
import android.os.Bundle;

public class AMapLocation extends Location {
	public AMapLocation(Location fix) {
		super(fix);
	}

	public String getCity() {
		Bundle extras = getExtras();
		return extras == null ? null : extras.getString("city");
	}
}
