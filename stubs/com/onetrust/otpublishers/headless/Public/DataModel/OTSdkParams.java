/* Stand-in for the OneTrust consent SDK, which is not served: only the members the app calls. */
package com.onetrust.otpublishers.headless.Public.DataModel;

public class OTSdkParams {
    private final String countryCode;
    private final String regionCode;

    OTSdkParams(String countryCode, String regionCode) {
        this.countryCode = countryCode;
        this.regionCode = regionCode;
    }

    public static class SdkParamsBuilder {
        private String countryCode;
        private String regionCode;

        public static SdkParamsBuilder newInstance() {
            return new SdkParamsBuilder();
        }

        public SdkParamsBuilder setOTCountryCode(String countryCode) {
            this.countryCode = countryCode;
            return this;
        }

        public SdkParamsBuilder setOTRegionCode(String regionCode) {
            this.regionCode = regionCode;
            return this;
        }

        public OTSdkParams build() {
            return new OTSdkParams(countryCode, regionCode);
        }
    }
}
