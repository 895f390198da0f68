/*
 * Drives the consent SDK. InitOneTrustBase reads the enable flag and start parameters from the
 * request. OpenOneTrust then, after 200 ms and on the UI thread, creates the SDK, shares it
 * through OneTrustShared, attaches the logging listener and starts it. On success the UI is
 * configured and the banner shown once the WebView service is ready; on failure
 * OneTrustShared.Update runs. Each instance registers with OneTrustInitiater, and OnOneTrustReady
 * replies to the stored callback with the consent script for the web view.
 */
package com.fensavel.rl.Services.OneTrust;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.fensavel.rl.MainActivity;
import com.fensavel.rl.Services.BaseService;
import com.fensavel.rl.Services.WebView.WebViewService;
import com.fensavel.rl.Utils.Shared;
import com.onetrust.otpublishers.headless.Public.DataModel.OTSdkParams;
import com.onetrust.otpublishers.headless.Public.OTCallback;
import com.onetrust.otpublishers.headless.Public.OTEventListener;
import com.onetrust.otpublishers.headless.Public.OTPublishersHeadlessSDK;
import com.onetrust.otpublishers.headless.Public.Response.OTResponse;

import java.util.Timer;
import java.util.TimerTask;

public class OneTrustBaseService extends BaseService implements OneTrustListener {

    /**
     * Created in InitOneWithParams; while it is null, GetOTConsentJSForWebView returns an empty
     * string.
     */
    private OTPublishersHeadlessSDK _otPublishersHeadlessSDK = null;
    /**
     * When true, showBannerUI shows the banner even if the SDK reports it need not be shown.
     */
    protected boolean _bDisplayOneTrust = false;

    /**
     * Start parameters copied from the request in InitOneTrustBase and passed to InitOneWithParams
     * when OpenOneTrust's task runs.
     */
    private String _cdn = "";
    private String _domainId = "";
    private String _lang = "";
    private String _country = "";
    private String _region = "";

    public OneTrustBaseService() {
        // Registration happens for every instance and is never removed, so each constructed
        // service is notified by sendEvent.
        OneTrustInitiater.getInstance().addListener(this);
        SetValidFunctions(OneTrustServiceConstants.ONE_TRUST_INTERFACE_FUNCTIONS);
    }

    public void InitOneTrustBase() {

        // The flag reaches OneTrustShared first, which also marks it as waiting for a response so
        // that IsDisable can take effect.
        _bEnable = _json.GetBoolVal(OneTrustServiceConstants.OT_ENABLE);
        OneTrustShared.getInstance().UpdateEnable(_bEnable);

        // When disabled, Update still refreshes the feature flags, and the start parameters keep
        // their previous values.
        if(!_bEnable) {
            OneTrustShared.getInstance().Update();
            return;
        }

        _bDisplayOneTrust = _json.GetBoolVal(OneTrustServiceConstants.OT_DISPLAY);
        _cdn = _json.GetVal(OneTrustServiceConstants.OT_CDN);
        _domainId = _json.GetVal(OneTrustServiceConstants.OT_DOMAIN_ID);
        _lang = _json.GetVal(OneTrustServiceConstants.OT_LANG);
        _country = _json.GetVal(OneTrustServiceConstants.OT_COUNTRY);
        _region = _json.GetVal(OneTrustServiceConstants.OT_REGION);
    }

    public void OpenOneTrust()
    {
        // The brand check comes first, so a disabled brand neither updates the enable state nor
        // starts the SDK.
        if (OneTrustShared.getInstance().IsBrandDisable()) {
            return;
        }

        OneTrustShared.getInstance().UpdateEnable(_bEnable);

        if(!_bEnable) {
            OneTrustShared.getInstance().Update();
            return;
        }

        // Deferred by 200 ms; the Timer runs on a background thread, so SDK setup is posted to the
        // UI thread. The Timer is cancelled once its one task runs, which ends its thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                Shared.getInstance().GetMainActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The fields are read when the task runs, so values set within the 200 ms
                        // delay are the ones used.
                        InitOneWithParams(_cdn, _domainId, _lang, _country, _region);
                    }
                });

            }
        }, 200);

    }

    @Override
    public void OnOneTrustReady() {


        String strConsentForWebView = GetOTConsentJSForWebView();

        strConsentForWebView = Shared.getInstance().EncodeUri(strConsentForWebView);//encode the value

        // The reply's cb is overwritten with _strCB, the callback stored by
        // OneTrustService.InitOneTrust, and web_data carries the URI-encoded consent script.
        _json = GetInitJsonCb(null);

        _json.ChangeVal("cb", _strCB);
        _json.AddToJson("web_data", strConsentForWebView);

        OnCallBack(0);
    }

    private boolean IsNotEmpty(String value) {
        return Shared.getInstance().IsNotEmpty(value);
    }

    private OTSdkParams GetOTSdkParams(String country, String region)
    {
        // Returns null when both country and region are empty, so startSDK gets no params;
        // otherwise only non-empty values are set, e.g. country "GB" with an empty region sets
        // just the country code.
        OTSdkParams sdkParams = null;
        if (IsNotEmpty(country) || IsNotEmpty(region))
        {
            OTSdkParams.SdkParamsBuilder sdkParamsBuilder = OTSdkParams.SdkParamsBuilder.newInstance();
            if (IsNotEmpty(country))
                sdkParamsBuilder.setOTCountryCode(country);
            if (IsNotEmpty(region))
                sdkParamsBuilder.setOTRegionCode(region);
            sdkParams = sdkParamsBuilder.build();
        }
        return sdkParams;
    }

    private void OnReady(OTResponse otResponse)
    {
        Ready();
    }

    private void Ready() {

        //wait for web view to be ready
        WebViewService webViewService = (WebViewService)GetCurrentServiceByName("WebView");
        // The service found under "WebView" is cast without a check, and readiness is polled every
        // 10 ms with no limit.
        if (!webViewService.IsReady()) {
            // Retry after 10 milliseconds, on a Timer that is cancelled once its one task runs.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();

                    Shared.getInstance().GetMainActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            Ready();
                        }
                    });
                }
            }, 10);

            return;
        }

        showBannerUI();

    }

    private void showBannerUI()
    {
        // Shown when the SDK says consent is needed, or when the display flag forces it.
        if (_otPublishersHeadlessSDK.shouldShowBanner() || _bDisplayOneTrust) {
            MainActivity mainActivity = Shared.getInstance().GetMainActivity();
            _otPublishersHeadlessSDK.showBannerUI(mainActivity);
        }
    }

    private void InitOneWithParams(String cdn, String domainId, String lang, String country, String region) {
        Context context = Shared.getInstance().GetMainActivity();
        OTSdkParams otSdkParams = GetOTSdkParams(country, region);
        // Each call creates a new SDK object, which replaces the one held here and in
        // OneTrustShared.
        _otPublishersHeadlessSDK = new OTPublishersHeadlessSDK(context);
        //sets the instance to shared class instead of using singleton
        OneTrustShared.getInstance().Init(_otPublishersHeadlessSDK);
        OTEventListener mOTEventListener;
        OneTrustEvents OTEvents = new OneTrustEvents();
        mOTEventListener = OTEvents.getOTEventListener();//creates the notification holder
        _otPublishersHeadlessSDK.addEventListener(mOTEventListener);//add the holder as listener

        _otPublishersHeadlessSDK.startSDK(cdn, domainId, lang, otSdkParams, new OTCallback() {
            @Override
            public void onSuccess(OTResponse otSuccessResponse)
            {
                // Success Response
                OneTrustShared.getInstance().ConfigureOneTrustUI();
                // setupUI casts the main activity to AppCompatActivity, so it must be one.
                _otPublishersHeadlessSDK.setupUI((AppCompatActivity) context, 0);
                OnReady(otSuccessResponse);
            }

            @Override
            public void onFailure(OTResponse otFailureResponse) {
                // On failure no banner is shown; Update refreshes feature flags and, when the
                // brand is enabled, sends the ready event.
                OneTrustShared.getInstance().Update();
            }

        });

    }

    public String GetOTConsentJSForWebView()
    {
        return (_otPublishersHeadlessSDK != null? _otPublishersHeadlessSDK.getOTConsentJSForWebView() : "");
    }

}
