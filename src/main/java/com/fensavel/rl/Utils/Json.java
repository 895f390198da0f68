/*
 * Wraps an org.json object so callers never handle JSONException: bad or empty input gives an
 * empty object, failed puts are dropped and reads return defaults for missing keys. An optional
 * owner travels with it for LogicControler.ShowAlert.
 */
package com.fensavel.rl.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object that travels between the page and the services. The owner, when given, is the
 * object whose methods an alert's buttons call.
 */
public class Json
{
    private JSONObject _obj = new JSONObject();
    private Object _owner = null;

    public Json()
    {
    }

    public Json(Object owner)
    {
        _owner = owner;
    }

    /**
     * A null, empty or unparsable string each give an empty object, e.g. "abc" yields {}.
     */
    public Json(String strJson)
    {
        try
        {
            if (strJson != null && strJson.length() > 0)
                _obj = new JSONObject(strJson);
        }
        catch (JSONException e)
        {
            _obj = new JSONObject();
        }
    }

    public Object GetOwner()
    {
        return _owner;
    }

    /**
     * Replaces any value already under the key; a value org.json rejects, such as NaN, is silently
     * dropped.
     */
    public void AddToJson(String key, Object val)
    {
        try
        {
            _obj.put(key, val);
        }
        catch (JSONException e)
        {
        }
    }

    public void AddToJsonInt(String key, int val)
    {
        AddToJson(key, val);
    }

    public void AddToJsonBool(String key, boolean val)
    {
        AddToJson(key, val);
    }

    public void ChangeVal(String key, String val)
    {
        AddToJson(key, val);
    }

    /**
     * Copies each key of the other Json over this one, so on a clash the other's value wins.
     */
    public void AddAll(Json json)
    {
        for (java.util.Iterator<String> it = json._obj.keys(); it.hasNext(); )
        {
            String key = it.next();
            AddToJson(key, json._obj.opt(key));
        }
    }

    public boolean Has(String key)
    {
        return _obj.has(key);
    }

    /**
     * A missing key reads as ""; optString turns other values into text, e.g. 5 becomes "5".
     */
    public String GetVal(String key)
    {
        return _obj.optString(key, "");
    }

    public int GetIntVal(String key)
    {
        return _obj.optInt(key, 0);
    }

    public boolean GetBoolVal(String key)
    {
        return _obj.optBoolean(key, false);
    }

    @Override
    public String toString()
    {
        return _obj.toString();
    }
}
