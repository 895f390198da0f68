/* Stand-in for the GeoComply geolocation client, which is not served: only the members the app calls. */
package com.geocomply.client;

public interface GeoComplyClientStopUpdatingListener {
    void onStopUpdating(Error error, String message);
}
