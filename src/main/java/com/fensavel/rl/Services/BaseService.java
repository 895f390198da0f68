package com.fensavel.rl.Services;

import com.fensavel.rl.LogicControler;
import com.fensavel.rl.Utils.Json;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * A native service that the page calls by name. Only the functions given to SetValidFunctions
 * run; each finds the request in _json and answers it with OnCallBack.
 */
public class BaseService
{
    protected boolean _bEnable = false;
    protected Json _json = null;
    protected Json _jsonCb = null;
    protected String _strCB = "";
    protected LogicControler _LogicControler = null;
    private final Set<String> _validFunctions = new HashSet<String>();

    public BaseService()
    {
        _LogicControler = LogicControler.getInstance();
    }

    protected void SetValidFunctions(String strFunctions)
    {
        _validFunctions.addAll(Arrays.asList(strFunctions.split(",")));
    }

    public boolean IsEnable()
    {
        return _bEnable;
    }

    public String GetName()
    {
        return getClass().getSimpleName().replace("Service", "");
    }

    /**
     * Runs a function the page asked for. Returns false when the function is not one of the valid
     * ones.
     */
    public boolean Run(String strFunction, Json json) throws Exception
    {
        if (!_validFunctions.contains(strFunction))
            return false;
        _json = json;
        _jsonCb = GetInitJsonCb(json);
        Method method = getClass().getMethod(strFunction);
        method.invoke(this);
        return true;
    }

    /**
     * Answers the request: the values of _json and _jsonCb go to the page function named by cb.
     */
    protected void OnCallBack(int nRes)
    {
        Json json = new Json();
        if (_jsonCb != null)
            json.AddAll(_jsonCb);
        json.AddAll(_json);
        json.AddToJsonInt("res", nRes);
        _LogicControler.CallJavaScript(_json.GetVal("cb"), json);
    }

    protected void AddToJsonCbBool(String key, boolean val)
    {
        _jsonCb.AddToJsonBool(key, val);
    }

    protected Json GetInitJsonCb(Json json)
    {
        Json jsonCb = new Json();
        jsonCb.AddToJson("cb", json == null ? "" : json.GetVal("cb"));
        return jsonCb;
    }

    protected BaseService GetCurrentServiceByName(String strName)
    {
        return _LogicControler.GetService(strName);
    }
}
