/* Stand-in for the GeoComply geolocation client, which is not served: only the members the app calls. */
package com.geocomply.client;

import java.util.Set;

public interface GeoComplyClientDeviceConfigListener {
    boolean onLocationServicesDisabled(Set<IGeoComplyClient.LocationServiceType> types);
}
