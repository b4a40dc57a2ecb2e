/*
 * Plain stand-in for the AMap SDK's com.amap.api.maps.SupportMapFragment (not the real SDK): the app
 * only names the type.
 */
package com.amap.api.maps;

public class SupportMapFragment {
}
