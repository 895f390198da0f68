/*
 * A process-wide registry: each OneTrustBaseService adds itself when constructed, and sendEvent
 * calls OnOneTrustReady on every listener in the order they were added.
 */
package com.fensavel.rl.Services.OneTrust;

import java.util.ArrayList;
import java.util.List;

public class OneTrustInitiater {
    private static final OneTrustInitiater _Instance = new OneTrustInitiater();
    private List<OneTrustListener> _listeners = new ArrayList<OneTrustListener>();

    private OneTrustInitiater() {
    }

    public static OneTrustInitiater getInstance() {
        return _Instance;
    }

    public void addListener(OneTrustListener toAdd) {
        _listeners.add(toAdd);
    }

    // Send an event to notify all listeners
    public void sendEvent() {
        // There is no remove method, so every instance ever registered is notified.
        for (OneTrustListener i : _listeners)
            i.OnOneTrustReady();
    }
}
