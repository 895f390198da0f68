/* Stand-in for the TMX device profiling SDK, whose server is not reachable here: only the members the app calls. */
package com.tortazo.threatmetrix;

import java.util.UUID;

/**
 * Profiles on a background thread and completes with a new session id, or with none when init
 * was not given an org id and a context.
 */
public class TMXProfiling {
    private static final TMXProfiling INSTANCE = new TMXProfiling();
    private volatile TMXConfig config;

    public static TMXProfiling getInstance() {
        return INSTANCE;
    }

    public void init(TMXConfig config) {
        this.config = config;
    }

    public TMXProfilingHandle profile(TMXProfilingOptions options, final TMXEndNotifier notifier) {
        final TMXConfig current = config;
        final boolean configured = current != null && current.context != null
                && current.orgId != null && !current.orgId.isEmpty();
        final String sessionID = configured ? UUID.randomUUID().toString().replace("-", "") : null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                notifier.complete(new TMXProfilingHandle.Result(sessionID,
                        configured ? TMXStatusCode.TMX_OK : TMXStatusCode.TMX_NotConfigured));
            }
        }).start();
        return new TMXProfilingHandle(sessionID);
    }
}
