/* Stand-in for the GeoComply geolocation client, which is not served: only the members the app calls. */
package com.geocomply.client;

public class GeoComplyClientException extends Exception {
    public GeoComplyClientException(String message) {
        super(message);
    }
}
