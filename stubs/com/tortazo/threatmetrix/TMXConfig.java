/* Stand-in for the TMX device profiling SDK, whose server is not reachable here: only the members the app calls. */
package com.tortazo.threatmetrix;

import android.content.Context;

public class TMXConfig {
    String orgId;
    String fpServer;
    Context context;

    public TMXConfig setOrgId(String orgId) {
        this.orgId = orgId;
        return this;
    }

    public TMXConfig setFPServer(String fpServer) {
        this.fpServer = fpServer;
        return this;
    }

    public TMXConfig setContext(Context context) {
        this.context = context;
        return this;
    }
}
