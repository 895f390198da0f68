/*
 * Exposes the two registered geolocation commands. SetCb stores the JavaScript feature callback
 * used for every later result. GetGeoLocation starts a request and answers at once with geoStart,
 * while the location itself arrives later through the wrapper's global callback.
 */
package com.fensavel.rl.Services.GeoLocation;

import android.media.ToneGenerator;

import com.geocomply.client.GeoComplyClientException;

//Hybrid_GEO
public class GeoLocationService extends GeoLocationBaseService
{
    public GeoLocationService(){
        _bEnable = true;
        SetValidFunctions(GeoConstants.GEO_INTERFACE_FUNCTIONS);
    }

    public void SetCb()
    {
        _strCB = _json.GetVal("hybridcbfeaturefunc");
        OnCallBack(0);
    }


    public void GetGeoLocation()
    {
        // geoStart is false when the activity is not running or fine location is not granted, and
        // in that case no request is made; a request that throws also sets it to false.
        boolean bIsOn = IsActivityRunningAlsoInBkr();

        if(bIsOn == true)
        {
            CheckGeoPermissions(false);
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
            catch (GeoComplyClientException e) {
                bIsOn = false;
            }

            // The UI refresh and start tone are skipped when _LogicControler is null, but they
            // still run when the request threw.
            if(_LogicControler != null)
            {
                _LogicControler.updateSystemUiVisibility();
                _LogicControler.OnSound(ToneGenerator.TONE_CDMA_ANSWER , 300);
            }
        }

        AddToJsonCbBool(GeoConstants.KEY_GEO_START, bIsOn);
        OnCallBack(0);
    }


}
