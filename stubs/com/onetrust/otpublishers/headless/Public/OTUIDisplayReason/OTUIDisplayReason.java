/* Stand-in for the OneTrust consent SDK, which is not served: only the members the app calls. */
package com.onetrust.otpublishers.headless.Public.OTUIDisplayReason;

public class OTUIDisplayReason {
    private final String reason;

    public OTUIDisplayReason(String reason) {
        this.reason = reason;
    }

    public String logReason() {
        return reason;
    }
}
