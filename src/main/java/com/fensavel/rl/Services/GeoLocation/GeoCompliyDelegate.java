/*
 * Adapter between the GeoComply client library and GeoLocationBaseServiceWrapper. SetCallBack must
 * come first, because it stores the context the client is created from and the parent that
 * receives results. GetGeoLocation lazily creates the singleton client, registers this object as
 * its listener, fills in the user, licence and custom fields, and requests a location. The library
 * later reports through onGeolocationAvailable or onGeolocationFailed, which log the result and
 * forward it to the parent. isLocationServicesEnabled uses the same lazily created client.
 */
package com.fensavel.rl.Services.GeoLocation;

import android.content.Context;
import android.util.Log;

import com.geocomply.client.GeoComplyClient;
import com.geocomply.client.GeoComplyClientDeviceConfigListener;
import com.geocomply.client.GeoComplyClientException;
import com.geocomply.client.GeoComplyClientListener;
import com.geocomply.client.GeoComplyClientStopUpdatingListener;
import com.geocomply.client.IGeoComplyClient;
import com.geocomply.client.ReasonCode;
import com.fensavel.rl.Utils.Shared;

import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class GeoCompliyDelegate implements GeoComplyClientListener, GeoComplyClientDeviceConfigListener,
        GeoComplyClientStopUpdatingListener
{
    /**
     * Receiver of every forwarded result; it is null until SetCallBack runs, and the result
     * callbacks dereference it without a check.
     */
    private GeoLocationBaseServiceWrapper _parent = null;


    private GeoComplyClient _geoComplyClient = null;
    private Context _context = null;

    public void SetCallBack(Context context, GeoLocationBaseServiceWrapper parent)
    {
        this._context = context;
        this._parent = parent;
    }

    private void TimerTest()
    {
        Timer timer = new Timer();
        // Runs TestGeo once, 3000 ms later, moving onto the UI thread because Timer tasks run on a
        // background thread.
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                Shared.getInstance().GetMainActivity().runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        TestGeo();
                    }
                });
            }
        }, 3000);
    }



    @Override
    public void onGeolocationAvailable(String s)
    {
        Shared.getInstance().SEND_TO_LOG("Hybrid_GEO", "didGeolocationAvailable" ,s,  Log.DEBUG);
        // Only the payload string is forwarded; the parent decides how it reaches JavaScript.
        _parent.onGeolocationAvailable(s);
    }

    @Override
    public void onGeolocationFailed(com.geocomply.client.Error error, String s)
    {
        Shared.getInstance().SEND_TO_LOG("Hybrid_GEO", "didGeolocationFailed" ,s,  Log.WARN);
        _parent.onGeolocationFailed(error, s);

    }

    @Override
    public void onStopUpdating(com.geocomply.client.Error error, String s)
    {
    }

    private void InitGeoComplyClient() throws GeoComplyClientException

    {
        // The client is fetched and its event listener set only once; later calls reuse that
        // instance.
        if(_geoComplyClient == null)
        {
            // getInstance needs the context stored by SetCallBack.
            _geoComplyClient =
                    GeoComplyClient.getInstance(_context);
            _geoComplyClient.setEventListener(this);
        }
    }


    private void TestGeo()
    {
        try
        {
            InitGeoComplyClient();
        }
        catch (GeoComplyClientException error)
        {
        }
    }

    public void GetGeoLocation(String strUserId,
                               String strGeoReson,
                               String strUserNum,
                               String strLicense,
                               String strSessionKey) throws GeoComplyClientException
    {
        InitGeoComplyClient();
        _geoComplyClient.setDeviceConfigEventListener(this);
        _geoComplyClient.setUserId(strUserId);
        _geoComplyClient.setGeolocationReason(strGeoReson);
        _geoComplyClient.setUserPhoneNumber(strUserNum);
        _geoComplyClient.setLicense(strLicense);
       // The session key and a fixed identifier type go into the client's custom field map under
       // the GEO_COMPLY_* keys.
       _geoComplyClient.getCustomFields().put(GeoConstants.GEO_COMPLY_SESSION_KEY, strSessionKey);
        _geoComplyClient.getCustomFields().put(GeoConstants.GEO_COMPLY_IDENTIFIER_KEY, GeoConstants.GEO_TRANSACTION_IDENTIFIER_TYPE);
        // The reason code is LOGIN on every request regardless of strGeoReson, which only sets the
        // free-text reason.
        _geoComplyClient.setReasonCode(ReasonCode.LOGIN);
        try
        {
            // Any exception from the request is rethrown as GeoComplyClientException carrying only
            // the original message, so callers catch one type; the debug log below runs only when
            // the request started without throwing.
            _geoComplyClient.requestGeolocation();
        }
        catch (Exception e)
        {
            throw new GeoComplyClientException(e.getMessage());
        }
        Shared.getInstance().SEND_TO_LOG("Hybrid_GEO", "GetGeoLocation" ,strGeoReson , Log.DEBUG);
    }

    @Override
    public boolean onLocationServicesDisabled(Set<IGeoComplyClient.LocationServiceType> set)
    {
        // Returns false for every set of disabled services.
        return false;
    }

    public boolean isLocationServicesEnabled() throws GeoComplyClientException
    {
        InitGeoComplyClient();
        boolean geoServices = _geoComplyClient.isLocationServicesEnabled(IGeoComplyClient
                .LocationServiceType.GPS_LOCATION);
        boolean networkServices = _geoComplyClient.isLocationServicesEnabled(IGeoComplyClient
                .LocationServiceType.WIFI_AND_MOBILE_NETWORK_LOCATION);
        // Either provider is enough: with GPS off and Wi-Fi/mobile network location on, false ||
        // true gives true.
        return geoServices || networkServices;
    }

}
