/*
 * Callback interface that OneTrustInitiater.sendEvent invokes on each registered service.
 */
package com.fensavel.rl.Services.OneTrust;

public interface OneTrustListener {
    void OnOneTrustReady();
}
