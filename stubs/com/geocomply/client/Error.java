/* Stand-in for the GeoComply geolocation client, which is not served: only the members the app calls. */
package com.geocomply.client;

public enum Error { INVALID_LICENSE, LOCATION_SERVICES_DISABLED, LOCATION_UNAVAILABLE }
