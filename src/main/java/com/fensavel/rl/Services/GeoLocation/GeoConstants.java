/*
 * String keys and values shared by the geolocation classes: request argument names, callback
 * payload keys, result codes, registered command names and keys for the GeoComply custom fields.
 */
package com.fensavel.rl.Services.GeoLocation;

public class GeoConstants
{
    /**
     * Request argument keys read from _json before each geolocation request.
     */
    public static final String  GEO_LICENSE = "license";
    public static final String  GEO_REASON = "reason";
    public static final String  GEO_SESSION_KEY = "sessionKey";
    public static final String  GEO_USER_ID = "userId";
    public static final String  GEO_PHONE_NUMBER = "phone";

    /**
     * Keys of the payload sent back to JavaScript. The value stored under GEO_CB_RES in the
     * request is echoed under KEY_GEO_CB_FN.
     */
    public static final String  KEY_GEO_CB_FN ="cbfn";
    public static final String  KEY_GEO_RES_DATA ="geoResData";
    public static final String  KEY_GEO_RES_TYPE ="geoResType";
    public static final String  GEO_CB_RES ="cbresfn";
    public static final String  KEY_GEO_START ="geoStart";

    /**
     * Values put under KEY_GEO_RES_TYPE for a located result and for a failed one.
     */
    public static final int GEO_AVAILABLE = 1;
    public static final int GEO_FAILED = 0;

    public static final String  GEO_INTERFACE_FUNCTIONS = "GetGeoLocation,SetCb";

    public static final String  GEO_COMPLY_IDENTIFIER_KEY = "identifier_type";
    public static final String  GEO_TRANSACTION_IDENTIFIER_TYPE = "Casino";

    public static final String  GEO_COMPLY_SESSION_KEY = "session_key";

    /**
     * Name of the wrapper method passed as funcOk in the permission explanation alert.
     */
    public static final String  ON_PERMISSION_OK_FN =  "OnPermissionOk";




    /**
     * Persisted key: once any non-empty value is stored under it, the explanation popup is not
     * shown again.
     */
    public static final String  SHOW_PERMISSION_POPUP = "showpermissionpopup";

    /**
     * Apostrophes in result text are swapped for GEO_APOST_CHANGE before URI encoding.
     */
    public static final String  GEO_APOST = "'";
    public static final String  GEO_APOST_CHANGE = "##abf#fcd##";

    public static final String  VAL_GEO_TIMEOUT = "onTimout";


}
