package com.fensavel.rl.Services.WebView;

import com.fensavel.rl.Services.BaseService;

/**
 * Tells the other services whether the page has loaded.
 */
public class WebViewService extends BaseService
{
    private boolean _bReady = false;

    public WebViewService()
    {
        _bEnable = true;
        SetValidFunctions("");
    }

    public boolean IsReady()
    {
        return _bReady;
    }

    public void SetReady()
    {
        _bReady = true;
    }
}
