/*
 * Supplies the event listener that InitOneWithParams attaches to the consent SDK. Every callback
 * writes a line to the Android log under the OneTrustEvents tag. Only allSDKViewsDismissed does
 * more: it calls OneTrustShared.Update so the feature flags are read again from the SDK. Consent
 * changes reported by the separate callbacks are logged but not stored, because Update reads
 * consent back from the SDK itself.
 */
package com.fensavel.rl.Services.OneTrust;

import android.util.Log;

import androidx.annotation.NonNull;

import com.onetrust.otpublishers.headless.Public.OTEventListener;
import com.onetrust.otpublishers.headless.Public.OTUIDisplayReason.OTUIDisplayReason;

public class OneTrustEvents {

    private static final String LOG_TAG = "OneTrustEvents";

    /**
     * Each call builds a new anonymous listener with no fields, so separate instances behave
     * identically.
     */
    public OTEventListener getOTEventListener() {
        return new OTEventListener() {
            @Override
            public void onShowBanner(@NonNull OTUIDisplayReason otuiDisplayReason) {
                //Log OTUIDisplayReason to the console
                Log.i(LOG_TAG, "onShowBanner called.");
                // logReason() gives the SDK's own description of why the banner appeared; it is
                // used only for logging.
                Log.i(LOG_TAG, "Log banner shown reason : " + otuiDisplayReason.logReason());
            }

            @Override
            public void onHideBanner() {
                // The hide callbacks for the banner, preference centre and vendor list carry no
                // data and only log.
                Log.i(LOG_TAG, "onHideBanner called.");
            }

            @Override
            public void onBannerClickedAcceptAll() {
                Log.i(LOG_TAG, "onBannerClickedAcceptAll called.");
            }

            @Override
            public void onBannerClickedRejectAll() {
                Log.i(LOG_TAG, "onBannerClickedRejectAll called.");
            }

            @Override
            public void onShowPreferenceCenter(@NonNull OTUIDisplayReason otuiDisplayReason) {
                Log.i(LOG_TAG, "onShowPreferenceCenter called.");
                //Log OTUIDisplayReason to the console
                Log.i(LOG_TAG, "Log PC shown reason : " + otuiDisplayReason.logReason());
            }

            @Override
            public void onHidePreferenceCenter() {
                Log.i(LOG_TAG, "onHidePreferenceCenter called.");
            }

            @Override
            public void onPreferenceCenterAcceptAll() {
                Log.i(LOG_TAG, "onPreferenceCenterAcceptAll called.");
            }

            @Override
            public void onPreferenceCenterRejectAll() {
                Log.i(LOG_TAG, "onPreferenceCenterRejectAll called.");
            }

            @Override
            public void onPreferenceCenterConfirmChoices() {
                Log.i(LOG_TAG, "onPreferenceCenterConfirmChoices called.");
            }

            @Override
            public void onShowVendorList() {
                Log.i(LOG_TAG, "onShowVendorList called.");
            }

            @Override
            public void onHideVendorList() {
                Log.i(LOG_TAG, "onHideVendorList called.");
            }

            @Override
            public void onVendorConfirmChoices() {
                Log.i(LOG_TAG, "onVendorConfirmChoices called.");
            }

            // Runs when the SDK's screens are dismissed; Update refreshes the feature flags and,
            // when the brand is enabled, sends the one-time ready event, so the page hears about
            // consent after the user closes the UI.
            @Override
            public void allSDKViewsDismissed(@NonNull String dismissedSDKType) {

                //refresh the consent state of all features
                OneTrustShared.getInstance().Update();


                Log.i(LOG_TAG, "All SDK views dismissed called. Interaction type : " + dismissedSDKType);
                /* If user is attempting to exit the application from the Primary Data Subject Rights screen, which opens 
                   when the application is started, and the user does not provide any consent, please inform the user that the 
                   application will exit. If not, the application may not work as intended.
                   This below log can be referred to for the callback to be made when user is attempting to exit the app via the device
                   back button.*/
                if ("Banner - Back".equalsIgnoreCase(dismissedSDKType)) {
                    // The literal is the receiver of equalsIgnoreCase, so any letter case matches
                    // and the comparison cannot throw on the argument.
                    Log.i(LOG_TAG, "Banner back button clicked, inform the user app will close if consent not given.");
                }
            }

            @Override
            public void onSDKNoAction(@NonNull String interactionType) {
                Log.i(LOG_TAG, "On SDK NoAction called. Interaction type : " + interactionType);
            }

            @Override
            public void onVendorListVendorConsentChanged(@NonNull String vendorId, int consentStatus) {
                // The status int is logged as a raw number; its values are not mapped here.
                Log.i(LOG_TAG, "onVendorListVendorConsentChanged called. vendorId = " + vendorId + " consentStatus = " + consentStatus);
            }

            @Override
            public void onVendorListVendorLegitimateInterestChanged(@NonNull String vendorId, int legitInterest) {
                Log.i(LOG_TAG, "onVendorListVendorLegitimateInterestChanged called. vendorId = " + vendorId + " legitInterest = " + legitInterest);
            }

            @Override
            public void onPreferenceCenterPurposeConsentChanged(@NonNull String purposeId, int status) {
                Log.i(LOG_TAG, "onPreferenceCenterPurposeConsentChanged called.  PurposeID = " + purposeId + " consentStatus = " + status);
            }

            @Override
            public void onPreferenceCenterPurposeLegitimateInterestChanged(@NonNull String purposeId, int status) {
                Log.i(LOG_TAG, "onPreferenceCenterPurposeLegitimateInterestChanged called. PurposeID = " + purposeId + " legitInterest = " + status);
            }

            // The overload that also carries the vendor-list type; like the two-argument form, it
            // only logs.
            @Override
            public void onVendorListVendorConsentChanged(@NonNull String vendorListType, @NonNull String vendorId, int consentStatus) {
                Log.i(LOG_TAG, "onVendorListVendorConsentChanged called.vendorList type = " + vendorListType + "  vendorId = " + vendorId + " consentStatus = " + consentStatus);
            }

        };
    }
}
