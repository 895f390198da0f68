/* Stand-in for the TMX device profiling SDK, whose server is not reachable here: only the members the app calls. */
package com.tortazo.threatmetrix;

public interface TMXEndNotifier {
    void complete(TMXProfilingHandle.Result result);
}
