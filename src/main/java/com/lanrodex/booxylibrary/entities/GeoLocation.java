/*
 * Holds a longitude and latitude pair, and the two-argument constructor takes longitude first,
 * then latitude.
 */
package com.lanrodex.booxylibrary.entities;

/**
 * Geolocation JavaBean class
 */
public class GeoLocation {
    double lon;

    double lat;

    public double getLongitude() {
	return lon;
    }

    public double getLatitude() {
	return lat;
    }

    public GeoLocation(final double lon, final double lat) {
	this.lon = lon;
	this.lat = lat;
    }

    public GeoLocation() {

    }
}
