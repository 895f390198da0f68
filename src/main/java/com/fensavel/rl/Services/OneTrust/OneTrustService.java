package com.fensavel.rl.Services.OneTrust;

//Main Class
public class OneTrustService extends OneTrustBaseService {
    protected boolean _bWebNotSupported = false;

    public OneTrustService() {}

    /**
     * Stores the callback first so OnOneTrustReady can use it. Init is skipped while the brand is
     * disabled.
     */
    public void InitOneTrust()
    {
        _bWebNotSupported = true;
        _strCB = _json.GetVal("cb");//get OT cb

        if (!OneTrustShared.getInstance().IsBrandDisable()) {//if brand disbale do not init
            InitOneTrustBase();
        }
    }

    public void DismissUI()
    {
    }
}
