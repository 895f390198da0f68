/* Stand-in for the GeoComply geolocation client, which is not served: only the members the app calls. */
package com.geocomply.client;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the device's last known location and answers the listener with a packet built from the
 * request and that location.
 */
public class GeoComplyClient implements IGeoComplyClient {
    private static GeoComplyClient instance;

    private final Context context;
    private final LocationManager locationManager;
    private final Map<String, String> customFields = new HashMap<>();
    private GeoComplyClientListener listener;
    private GeoComplyClientDeviceConfigListener deviceConfigListener;
    private String userId = "";
    private String reason = "";
    private String phone = "";
    private String license = "";
    private ReasonCode reasonCode;

    private GeoComplyClient(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized GeoComplyClient getInstance(Context context) throws GeoComplyClientException {
        if (context == null) {
            throw new GeoComplyClientException("no context");
        }
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new GeoComplyClient(context.getApplicationContext());
        }
        return instance;
    }

    public void setEventListener(GeoComplyClientListener listener) {
        this.listener = listener;
    }

    public void setDeviceConfigEventListener(GeoComplyClientDeviceConfigListener listener) {
        this.deviceConfigListener = listener;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setGeolocationReason(String reason) {
        this.reason = reason;
    }

    public void setUserPhoneNumber(String phone) {
        this.phone = phone;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public void setReasonCode(ReasonCode reasonCode) {
        this.reasonCode = reasonCode;
    }

    public Map<String, String> getCustomFields() {
        return customFields;
    }

    public boolean isLocationServicesEnabled(LocationServiceType type) {
        return locationManager.isProviderEnabled(type == LocationServiceType.GPS_LOCATION
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER);
    }

    public void requestGeolocation() throws JSONException {
        if (license == null || license.isEmpty()) {
            listener.onGeolocationFailed(Error.INVALID_LICENSE, "The license is empty");
            return;
        }
        EnumSet<LocationServiceType> disabled = EnumSet.noneOf(LocationServiceType.class);
        for (LocationServiceType type : LocationServiceType.values()) {
            if (!isLocationServicesEnabled(type)) {
                disabled.add(type);
            }
        }
        if (disabled.size() == LocationServiceType.values().length) {
            if (deviceConfigListener != null) {
                deviceConfigListener.onLocationServicesDisabled(disabled);
            }
            listener.onGeolocationFailed(Error.LOCATION_SERVICES_DISABLED, "Location services are off");
            return;
        }
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location == null) {
            listener.onGeolocationFailed(Error.LOCATION_UNAVAILABLE, "No location is known");
            return;
        }
        JSONObject packet = new JSONObject();
        packet.put("userId", userId);
        packet.put("reason", reason);
        packet.put("phone", phone);
        packet.put("reasonCode", String.valueOf(reasonCode));
        packet.put("customFields", new JSONObject(customFields));
        packet.put("latitude", location.getLatitude());
        packet.put("longitude", location.getLongitude());
        packet.put("accuracy", location.getAccuracy());
        packet.put("time", location.getTime());
        listener.onGeolocationAvailable(packet.toString());
    }
}
