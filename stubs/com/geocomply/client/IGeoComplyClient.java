/* Stand-in for the GeoComply geolocation client, which is not served: only the members the app calls. */
package com.geocomply.client;

public interface IGeoComplyClient {
    enum LocationServiceType { GPS_LOCATION, WIFI_AND_MOBILE_NETWORK_LOCATION }
}
