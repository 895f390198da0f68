/*
 * Process-wide holder of consent state. It keeps the SDK instance set by Init, an enable flag, and
 * the per-feature booleans that IsFeatureEnable reports. Update re-reads consent for the two
 * feature SDK ids and, unless IsBrandDisable, fires OneTrustInitiater.sendEvent at most once per
 * process. IsBrandDisable returns true unconditionally, so Update only refreshes the flags and
 * IsFeatureEnable returns true for every type.
 */
package com.fensavel.rl.Services.OneTrust;

import com.onetrust.otpublishers.headless.Public.DataModel.OTUXParams;
import com.onetrust.otpublishers.headless.Public.OTPublishersHeadlessSDK;

public class OneTrustShared {

    /**
     * Keys accepted by IsFeatureEnable; any other value yields true.
     */
    public static final int TYPE_APPS_FLAYER = 0;
    public static final int TYPE_PUSH = 1;

    //do not change the id !!
    public static final String SDKId_UrbanairshipCore = "018fa630-15e6-732c-82f5-7cdae8017aaf";
    public static final String SDKId_AppsFlyerSDK = "018fa630-1483-7234-b41e-ad0202915fa9";

    private static OneTrustShared _instance;
    private OTPublishersHeadlessSDK _otPublishersHeadlessSDK = null;
    private OneTrustUtils _oneTrustUtils = null;
    private boolean _bSendEvent = false;
    /**
     * Set by UpdateEnable; until then IsDisable ignores _bEnable, so the per-feature flags decide.
     */
    private boolean _bWaitForResponse = false;
    private boolean _bEnable = false;
    private boolean _bAppsFlayer = false;
    private boolean _bPush = false;

    private OneTrustShared() {
        _oneTrustUtils = new OneTrustUtils();
    }
    public boolean IsFeatureEnable(int type) {
        // When consent handling is off, no feature is gated: e.g. after UpdateEnable(false),
        // IsFeatureEnable(TYPE_PUSH) returns true.
        if(IsDisable()) return true;
        switch (type) {
            case TYPE_APPS_FLAYER:
                return _bAppsFlayer;
            case TYPE_PUSH:
                return _bPush;
            default:
                return true;
        }
    }
    public static OneTrustShared getInstance() {
        if(_instance == null)
        {
            _instance = new OneTrustShared();
        }
        return _instance;
    }

    public void Init(OTPublishersHeadlessSDK otPublishersHeadlessSDK) {
        _otPublishersHeadlessSDK = otPublishersHeadlessSDK;
    }

    public void UpdateEnable(boolean bEn)
    {
        _bWaitForResponse = true;
        _bEnable = bEn;
    }

    private boolean IsDisable()
    {
        if (IsBrandDisable()) return true;
        return (!_bEnable && _bWaitForResponse);
    }

    public boolean IsBrandDisable()
    {
        return true;
    }
    public void Update()
    {
        UpdateAllFeatures();
        if (!IsBrandDisable())
            SendUpdateEvent();
    }
    private void SendUpdateEvent()
    {
        // _bSendEvent makes the event fire once per process; later Update calls only refresh the
        // flags.
        if(!_bSendEvent)
        {
            OneTrustInitiater.getInstance().sendEvent();
            _bSendEvent = true;
        }
    }
    private boolean IsConsentSDKIdEnable(String SdkId)
    {
        // Without an SDK, every feature counts as consented; otherwise only a status of 1 does,
        // and any other value gives false.
        if (_otPublishersHeadlessSDK == null) return true;
        return (1 == _otPublishersHeadlessSDK.getConsentStatusForSDKId(SdkId));
    }
    private void UpdateAllFeatures() {
        _bAppsFlayer =  IsConsentSDKIdEnable(SDKId_AppsFlyerSDK);
        _bPush =        IsConsentSDKIdEnable(SDKId_UrbanairshipCore);
    }

    public void ConfigureOneTrustUI()
    {
        _oneTrustUtils.ConfigureOneTrustUI();
    }

    public void setOTUXParams(OTUXParams otUXParams){
        // Requires Init to have stored an SDK instance first.
        _otPublishersHeadlessSDK.setOTUXParams(otUXParams);
    }
}
