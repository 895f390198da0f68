/* Stand-in for the OneTrust consent SDK, which is not served: only the members the app calls. */
package com.onetrust.otpublishers.headless.Public;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.onetrust.otpublishers.headless.Public.DataModel.OTSdkParams;
import com.onetrust.otpublishers.headless.Public.DataModel.OTUXParams;
import com.onetrust.otpublishers.headless.Public.OTUIDisplayReason.OTUIDisplayReason;
import com.onetrust.otpublishers.headless.Public.Response.OTResponse;

import java.util.ArrayList;
import java.util.List;

/** Holds no consent: every SDK id answers -1 (not given) and the banner is always due. */
public class OTPublishersHeadlessSDK {
    private final List<OTEventListener> listeners = new ArrayList<>();

    public OTPublishersHeadlessSDK(Context context) {
    }

    public void addEventListener(OTEventListener listener) {
        listeners.add(listener);
    }

    public void startSDK(String cdn, String domainId, String lang, OTSdkParams params, OTCallback callback) {
        if (cdn == null || cdn.isEmpty() || domainId == null || domainId.isEmpty()) {
            callback.onFailure(new OTResponse("OT_ERROR", 400, "cdn and domainId are required", ""));
        } else {
            callback.onSuccess(new OTResponse("OT_SUCCESS", 200, "started", ""));
        }
    }

    public void setupUI(AppCompatActivity activity, int uiType) {
    }

    public void setOTUXParams(OTUXParams params) {
    }

    public boolean shouldShowBanner() {
        return true;
    }

    public void showBannerUI(Activity activity) {
        for (OTEventListener listener : listeners) {
            listener.onShowBanner(new OTUIDisplayReason("banner requested"));
        }
    }

    public String getOTConsentJSForWebView() {
        return "";
    }

    public int getConsentStatusForSDKId(String sdkId) {
        return -1;
    }
}
