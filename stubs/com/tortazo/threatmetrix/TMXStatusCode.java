/* Stand-in for the TMX device profiling SDK, whose server is not reachable here: only the members the app calls. */
package com.tortazo.threatmetrix;

public enum TMXStatusCode {
    TMX_OK("Okay"),
    TMX_NotConfigured("Not configured");

    private final String desc;

    TMXStatusCode(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
