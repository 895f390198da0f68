/*
 * Geolocation plumbing shared by the services: location-permission handling, the request path
 * through GeoCompliyDelegate, and delivery of results to JavaScript. Construction creates the
 * delegate, captures the main activity once, and reads the geo_location string resource to decide
 * whether permission checks happen at all. Results arrive later from the delegate and are escaped
 * and URI-encoded in OnGeoResponse. They are then tagged with the request's callback name
 * (_strCbFnGetGeoRes) and the feature callback (_strCB) before CallJavaScriptGlobal. _bAskOnceGeo
 * limits prompting to one system permission request per instance.
 */
package com.fensavel.rl.Services.GeoLocation;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.ToneGenerator;

import androidx.core.app.ActivityCompat;

import com.geocomply.client.GeoComplyClientException;
import com.fensavel.rl.R;
import com.fensavel.rl.Services.BaseService;
import com.fensavel.rl.Utils.Json;
import com.fensavel.rl.Utils.Shared;
import com.fensavel.rl.WebWrapperApp;

public class GeoLocationBaseServiceWrapper extends BaseService
{
    /**
     * Callback name taken from the most recent request; every later result is sent with it until
     * another request replaces it.
     */
    protected String _strCbFnGetGeoRes = "";
    protected GeoCompliyDelegate _geoCompliyDelegate = null;
    /**
     * Set with Boolean.parseBoolean, so only the text true, in any letter case, turns checks on;
     * any other value leaves them off.
     */
    private boolean _bCheckGeo = false;
    private Context _context = null;
    protected Activity _Activity = null;
    public GeoLocationBaseServiceWrapper()
    {
        // BaseService's constructor has already run, so _LogicControler must be usable here. The
        // activity captured now is the one every later permission check uses.
        InitGeoDelegate();

    }

    /**
     * Field initializers run before the constructor body, so this is true from construction until
     * the first ShowGeoPermission call.
     */
    private boolean _bAskOnceGeo = true;

    private void InitGeoDelegate()
    {
        _Activity = _LogicControler.GetMainActivity();
        _context = WebWrapperApp.getContext();
        _geoCompliyDelegate = new GeoCompliyDelegate();
        _geoCompliyDelegate.SetCallBack(_context, this);

        String strCheckGeo = Shared.getInstance().GetString(R.string.geo_location);
        _bCheckGeo = Boolean.parseBoolean(strCheckGeo);
    }

    public boolean IsActivityRunningAlsoInBkr()
    {
        // The result is true only when the activity is running and fine location is already
        // granted; the permission is checked only if the activity is running.
        boolean bRes = Shared.getInstance().IsActivityRunning();

        if(bRes == true)
        {
            bRes = ActivityCompat.checkSelfPermission(_Activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        }

        return bRes;

    }

    public void CheckGeoPermissions(boolean bShowPopup)
    {
        // With geo checks off nothing happens. Otherwise the explanation popup appears only when
        // the caller asks for it and the user has not yet acknowledged it; every other case goes
        // straight to the system request path.
        if(_bCheckGeo == true)
        {
            if(bShowPopup == true && IsShowPopup() == true)
            {

                ShowGeoPermissionPopUp();
            }
            else
            {
                ShowGeoPermission();
            }
        }

    }

    private boolean IsShowPopup()
    {
        String strShowPopupVal=  _LogicControler.ReadVal(GeoConstants.SHOW_PERMISSION_POPUP);
        // Null or empty means the popup was never acknowledged; once UpdateShowPopup stores true
        // (length 4), this returns false.
        boolean bShow = strShowPopupVal == null || strShowPopupVal.length() == 0;
        return bShow;
    }


    private void UpdateShowPopup()
    {
        _LogicControler.WriteVal(GeoConstants.SHOW_PERMISSION_POPUP, "true");
    }

    private void ShowGeoPermissionPopUp()
    {
        Json json = new Json(this);

        String strAppName = Shared.getInstance().GetString(R.string.app_name);
        String strTitle = Shared.getInstance().GetString(R.string.get_bkr_title);
        // A fixed token is replaced by the app name in the title and by the configured state name
        // in the body text.
        strTitle = strTitle.replace("888casino", strAppName);

        String strState = Shared.getInstance().GetString(R.string.geo_location_state);
        String strTxt =  Shared.getInstance().GetString(R.string.get_bkr_txt);
        strTxt = strTxt.replace("888casino", strState);



        json.AddToJson("title", strTitle);
        json.AddToJson("txt", strTxt);
        // Pressing OK calls OnPermissionOk by name, which records the acknowledgement and then
        // asks the system.
        json.AddToJson("funcOk", GeoConstants.ON_PERMISSION_OK_FN);
        json.AddToJson("showColor", "true");

        _LogicControler.ShowAlert(json);
    }

    public void OnPermissionOk()
    {
        UpdateShowPopup();
        ShowGeoPermission();
    }

    private boolean IsDisplayPermissionPopUp()
    {

        boolean bDisplayPopup= ActivityCompat.checkSelfPermission(_Activity, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED ;

        return bDisplayPopup;

    }

    private void ShowGeoPermission()
    {
        // Only the first call per instance can reach the system request, whether or not permission
        // was missing at that moment; later calls return at once.
        if(_bAskOnceGeo)
        {
            _bAskOnceGeo = false;
            if(IsDisplayPermissionPopUp() == true)
            {
                try
                {
                    // Any exception thrown by the permission request is swallowed.
                    ActivityCompat.requestPermissions(_Activity, new String[]
                                    {Manifest.permission.ACCESS_FINE_LOCATION,
                                            Manifest.permission.ACCESS_FINE_LOCATION },
                            1);
                }
                catch (Exception e)
                {
                }
            }
        }
    }


    public void TestGeo()
    {
        // Builds a fresh request Json from fixed sample arguments and sends it through the same
        // delegate path that a real request uses.
        CheckGeoPermissions(false);
        _json = new Json();
        _json.AddToJson(GeoConstants.GEO_USER_ID, "131231");
        _json.AddToJson(GeoConstants.GEO_REASON, "Login");
        _json.AddToJson(GeoConstants.GEO_PHONE_NUMBER, "12312313");
        _json.AddToJson(GeoConstants.GEO_LICENSE, "sfsfsf342rewf");
        _json.AddToJson(GeoConstants.GEO_SESSION_KEY, "sfsf4t45t34twerer34r4");
        String strUser = _json.GetVal(GeoConstants.GEO_USER_ID);
        String strReson = _json.GetVal(GeoConstants.GEO_REASON);
        String strPhone = _json.GetVal(GeoConstants.GEO_PHONE_NUMBER);
        String strLicense = _json.GetVal(GeoConstants.GEO_LICENSE);
        String strSessionKey = _json.GetVal(GeoConstants.GEO_SESSION_KEY);
        _strCbFnGetGeoRes = _json.GetVal(GeoConstants.GEO_CB_RES);
        try
        {
             _geoCompliyDelegate.GetGeoLocation(strUser, strReson, strPhone, strLicense, strSessionKey);
        }
        catch (GeoComplyClientException e)
        {

        }
    }



    public void onGeolocationAvailable(String s)
    {
        OnGeoResponse(s,  GeoConstants.GEO_AVAILABLE);
    }


    public void onGeolocationFailed(com.geocomply.client.Error error, String s)
    {
        // The error object is not used; only the message string is reported.
        String errorMessadge = String.format("%s", s);
        OnGeoResponse(errorMessadge,  GeoConstants.GEO_FAILED);
    }

    private void OnGeoResponse(String strData, int geoRes)
    {
        // Escaping runs before encoding, so an apostrophe becomes the marker text and the whole
        // string is then URI-encoded. A reader must decode first and only then turn the marker
        // back into apostrophes.
        strData = strData.replace(GeoConstants.GEO_APOST, GeoConstants.GEO_APOST_CHANGE);
        strData = Shared.getInstance().EncodeUri(strData);

        Json json = new Json();

        json.AddToJson(GeoConstants.KEY_GEO_CB_FN, _strCbFnGetGeoRes);
        json.AddToJson(GeoConstants.KEY_GEO_RES_DATA, strData);
        // The result type is 1 when a location is available and 0 when it failed.
        json.AddToJsonInt(GeoConstants.KEY_GEO_RES_TYPE, geoRes);
        // An alert tone is requested for each result, whether it succeeded or failed.
        _LogicControler.OnSound(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD , 300);
        OnGlobalCallBack(json);
    }




    public boolean isLocationServicesEnabled() throws GeoComplyClientException
    {
        return _geoCompliyDelegate.isLocationServicesEnabled();
    }

    public void onRequestPermissionsResult()
    {
    }


    private void OnGlobalCallBack(Json json)
    {
        // _strCB holds whatever SetCb last stored, so SetCb has to run before the first result for
        // the feature callback to be named.
        json.AddToJson("hybridcbfeaturefunc", _strCB);
        _LogicControler.CallJavaScriptGlobal(json);
    }

}
