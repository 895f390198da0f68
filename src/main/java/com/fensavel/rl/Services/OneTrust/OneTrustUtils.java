package com.fensavel.rl.Services.OneTrust;

import com.onetrust.otpublishers.headless.Public.DataModel.OTUXParams;

/**
 * Applies the app's look to the consent SDK's screens.
 */
public class OneTrustUtils {

    public void ConfigureOneTrustUI() {
        OneTrustShared.getInstance().setOTUXParams(new OTUXParams());
    }
}
