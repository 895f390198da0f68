/*
 * Robolectric tests of MainActivity's JavaScript bridge. Each test calls LogicControler.CallNative
 * the way the page would, then idles the main looper. It then parses the last script that
 * PageShadow caught, which has the form callback('json'). setUp registers onGlobal as the hybrid
 * callback, so feature messages and logs arrive through it. The tests cover the General,
 * Migration, OnDemandNyx, GeoLocation, LexisNexis and OneTrust services. The timeout test replaces
 * TMXProfiling with HeldProfiling so that it can finish profiling requests by hand.
 */
package com.fensavel.rl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fensavel.rl.Services.WebView.WebViewService;
import com.tortazo.threatmetrix.TMXEndNotifier;
import com.tortazo.threatmetrix.TMXProfiling;
import com.tortazo.threatmetrix.TMXProfilingHandle;
import com.tortazo.threatmetrix.TMXProfilingOptions;
import com.tortazo.threatmetrix.TMXStatusCode;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * PageShadow records every evaluateJavascript call so that replies can be read back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageShadow.class)
public class HybridAppTest {
    private MainActivity activity;
    private LogicControler bridge;

    @Before
    public void setUp() {
        // SCRIPTS is static, so scripts left over from an earlier test must be dropped.
        PageShadow.SCRIPTS.clear();
        activity = Robolectric.setupActivity(MainActivity.class);
        // Lets main-thread work queued during activity setup run before the interface is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        bridge = (LogicControler) shadowOf(activity.GetWebView()).getJavascriptInterface(LogicControler.JS_INTERFACE);
        // Makes onSet the reply callback and onGlobal the hybrid callback. Later tests expect
        // feature and log messages through onGlobal.
        call("General", "SetCallBack", "{\"cb\":\"onSet\",\"hybridcb\":\"onGlobal\"}");
    }

    /**
     * Returns null when the call sends nothing to the page. This is how the OneTrust test checks
     * that there was no reply.
     */
    private JSONObject call(String service, String function, String json) {
        int before = PageShadow.SCRIPTS.size();
        bridge.CallNative(service, function, json);
        shadowOf(Looper.getMainLooper()).idle();
        return PageShadow.SCRIPTS.size() == before ? null : last();
    }

    private static JSONObject last() {
        String script = PageShadow.SCRIPTS.get(PageShadow.SCRIPTS.size() - 1);
        try {
            // Cuts out the JSON between "name('" and the closing "')". For example,
            // f('{"cb":"f"}') gives {"cb":"f"}. A script of any other shape fails with the script
            // as the message.
            return new JSONObject(script.substring(script.indexOf("('") + 2, script.length() - 2));
        } catch (Exception e) {
            throw new AssertionError(script, e);
        }
    }

    private static String lastFunction() {
        String script = PageShadow.SCRIPTS.get(PageShadow.SCRIPTS.size() - 1);
        // The callback name is the text before "('".
        return script.substring(0, script.indexOf("('"));
    }

    @Test
    public void startLoadsThePageAndAsksForLocationOnce() {
        // The WebView service only becomes ready once onPageFinished is called here by hand.
        assertEquals("about:blank", shadowOf(activity.GetWebView()).getLastLoadedUrl());
        assertFalse(((WebViewService) bridge.GetService("WebView")).IsReady());
        shadowOf(activity.GetWebView()).getWebViewClient().onPageFinished(activity.GetWebView(), "about:blank");
        assertTrue(((WebViewService) bridge.GetService("WebView")).IsReady());
        // Finishing the page shows the location popup. Pressing its positive button leads to a
        // fine location permission request, and the popup is marked as shown.
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(popup).getMessage().toString().contains("your state"));
        popup.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("true", bridge.ReadVal("showpermissionpopup"));
    }

    @Test
    public void generalInitHybridListsTheServices() throws Exception {
        JSONObject reply = call("General", "InitHybrid", "{\"cb\":\"onInit\"}");
        assertEquals("onInit", lastFunction());
        assertTrue(reply.getBoolean("General"));
        assertFalse(reply.getBoolean("OnDemandNyx"));
        // The reply has ten keys in all. General and OnDemandNyx are among them.
        assertEquals(8, reply.length() - 2);
    }

    @Test
    public void generalSmartLinkRotationAndAlert() throws Exception {
        // With no smart link set, the reply carries the EMPTY_SMART_LINK marker. SetRotation just
        // echoes cb.
        assertEquals("EMPTY_SMART_LINK", call("General", "GetSmartLink", "{\"cb\":\"f\"}").getString("smartlink"));
        assertEquals("f", call("General", "SetRotation", "{\"cb\":\"f\"}").getString("cb"));
        call("General", "Alert", "{\"cb\":\"f\",\"msg\":\"Hello\"}");
        assertEquals("Hello", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void generalOpensMailLinksAndSettings() {
        // The data field is URL-decoded into the mail text, so a%20b becomes "a b". mailto becomes
        // the intent's mailto: URI.
        call("General", "OpenMail", "{\"cb\":\"f\",\"data\":\"a%20b\",\"mailto\":\"x@mail.example\"}");
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals("mailto:x@mail.example", mail.getDataString());
        assertEquals("a b", mail.getStringExtra(Intent.EXTRA_TEXT));
        call("General", "OpenExternalLink", "{\"cb\":\"f\",\"data\":\"https://web.example/\"}");
        assertEquals("https://web.example/", shadowOf(activity).getNextStartedActivity().getDataString());
        // This intent is read from the application's started activities, not from the activity's.
        call("General", "OpenSettings", "{\"data\":\"" + Settings.ACTION_LOCATION_SOURCE_SETTINGS + "\"}");
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(activity.getApplication()).getNextStartedActivity().getAction());
        // CloseApp finishes the activity.
        call("General", "CloseApp", "{}");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unknownFunctionIsLoggedToThePage() throws Exception {
        // Registers the feature function "logs". An unknown function such as General.Format is
        // then reported through onGlobal as a writeToLog entry that carries that function and a
        // label naming the call.
        call("NativeLogs", "SetCb", "{\"cb\":\"f\",\"hybridcbfeaturefunc\":\"logs\"}");
        JSONObject log = call("General", "Format", "{\"cb\":\"f\"}");
        assertEquals("onGlobal", lastFunction());
        assertEquals("writeToLog", log.getString("cbfn"));
        assertEquals("logs", log.getString("hybridcbfeaturefunc"));
        assertTrue(log.getString("loglabel").contains("General.Format"));
    }

    @Test
    public void migrationAnswersAndClearsTheToken() throws Exception {
        // WriteVal stores the token directly. Clear empties it, so the next GetToken returns "".
        bridge.WriteVal("token", "t-1");
        assertEquals("t-1", call("Migration", "GetToken", "{\"cb\":\"f\"}").getString("token"));
        call("Migration", "Clear", "{\"cb\":\"f\"}");
        assertEquals("", call("Migration", "GetToken", "{\"cb\":\"f\"}").getString("token"));
    }

    @Test
    public void onDemandNyxNavigatesAndMovesThePageDown() throws Exception {
        assertEquals("f", call("OnDemandNyx", "SetCb", "{\"cb\":\"f\",\"hybridcbfeaturefunc\":\"nyx\"}").getString("cb"));
        // Navigate loads the URL into the same WebView. ChangeHeaderHeight then sets its top
        // margin to the given height, checked here as 48.
        call("OnDemandNyx", "Navigate", "{\"cb\":\"f\",\"url\":\"https://web.example/game\"}");
        WebView webView = activity.GetWebView();
        assertEquals("https://web.example/game", shadowOf(webView).getLastLoadedUrl());
        call("OnDemandNyx", "ChangeHeaderHeight", "{\"cb\":\"f\",\"height\":48}");
        assertEquals(48, ((ViewGroup.MarginLayoutParams) webView.getLayoutParams()).topMargin);
        assertEquals("f", call("OnDemandNyx", "Close", "{\"cb\":\"f\"}").getString("cb"));
    }

    @Test
    public void geoLocationWithoutPermissionDoesNotStart() throws Exception {
        // No location permission was granted, so geoStart is false.
        assertFalse(call("GeoLocation", "GetGeoLocation", "{\"cb\":\"f\",\"license\":\"L\"}").getBoolean("geoStart"));
    }

    @Test
    public void geoLocationSendsTheLocationToTheFeatureCallback() throws Exception {
        // Grants permission, enables the GPS provider and sets a last known location of 51.5,
        // -0.1. This lets GetGeoLocation answer.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager shadowManager = shadowOf(manager);
        shadowManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(51.5);
        location.setLongitude(-0.1);
        shadowManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        call("GeoLocation", "SetCb", "{\"cb\":\"f\",\"hybridcbfeaturefunc\":\"geo\"}");

        JSONObject reply = call("GeoLocation", "GetGeoLocation",
                "{\"cb\":\"f\",\"cbresfn\":\"res\",\"license\":\"L\",\"userId\":\"u'1\"}");
        assertTrue(reply.getBoolean("geoStart"));
        JSONObject geo = geoResponse();
        assertEquals("geo", geo.getString("hybridcbfeaturefunc"));
        assertEquals(1, geo.getInt("geoResType"));
        String data = geo.getString("geoResData");
        assertFalse(data.contains("'"));
        assertTrue(android.net.Uri.decode(data).contains("\"latitude\":51.5"));
    }

    private static JSONObject geoResponse() throws Exception {
        for (String script : PageShadow.SCRIPTS) {
            if (script.contains("geoResType"))
                return new JSONObject(script.replaceAll("^onGlobal\\('|'\\)$", ""));
        }
        throw new AssertionError("no geolocation response");
    }

    @Test
    public void failedGeolocationSendsTheError() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // No license is given, so geoResType is 0 and the decoded data is the error message.
        call("GeoLocation", "GetGeoLocation", "{\"cb\":\"f\",\"cbresfn\":\"res\"}");
        JSONObject geo = geoResponse();
        assertEquals(0, geo.getInt("geoResType"));
        assertEquals("The license is empty", android.net.Uri.decode(geo.getString("geoResData")));
    }

    @Test
    public void lexisNexisAnswersWithTheSessionId() throws Exception {
        assertEquals("f", call("LexisNexis", "IsSupported", "{\"cb\":\"f\"}").getString("cb"));
        // Profiling answers asynchronously, so awaitReply polls for it. A session id of 32
        // characters and the version come back, with no timeout flag.
        call("LexisNexis", "GetInfo", "{\"cb\":\"ln\",\"LnOriginid\":\"org\",\"LnServer\":\"fp.example\",\"timeout\":0}");
        JSONObject reply = awaitReply();
        assertEquals("ln", lastFunction());
        assertEquals(32, reply.getString("LnSessionId").length());
        assertEquals("7.3-52", reply.getString("version"));
        assertFalse(reply.has("closebytimeout"));
    }

    /** Holds each profiling request, so that the test decides when it completes. */
    @Implements(TMXProfiling.class)
    public static class HeldProfiling {
        /**
         * Notifiers are kept in request order, so index 0 is the first GetInfo call. The list is
         * static and is cleared by the test.
         */
        static final List<TMXEndNotifier> HELD = new ArrayList<>();

        @Implementation
        protected TMXProfilingHandle profile(TMXProfilingOptions options, TMXEndNotifier notifier) {
            HELD.add(notifier);
            return null;
        }
    }

    /**
     * Reaches the declared Result(String, TMXStatusCode) constructor through reflection to build a
     * TMX_OK result, then completes the held request at that index.
     */
    private static void complete(int request, String sessionID) throws Exception {
        Constructor<TMXProfilingHandle.Result> result =
                TMXProfilingHandle.Result.class.getDeclaredConstructor(String.class, TMXStatusCode.class);
        result.setAccessible(true);
        HeldProfiling.HELD.get(request).complete(result.newInstance(sessionID, TMXStatusCode.TMX_OK));
    }

    /**
     * instrumentedPackages lets Robolectric shadow TMXProfiling from that package.
     */
    @Test
    @Config(shadows = HeldProfiling.class, instrumentedPackages = "com.tortazo.threatmetrix")
    public void lexisNexisTimeoutClosesTheRequestOnce() throws Exception {
        HeldProfiling.HELD.clear();
        String request = "{\"cb\":\"ln\",\"LnOriginid\":\"org\",\"timeout\":1}";
        bridge.CallNative("LexisNexis", "GetInfo", request);
        // The first request completes before its one-unit timeout, so it is answered with the
        // given session id.
        complete(0, "first");
        assertEquals("first", awaitReply().getString("LnSessionId"));

        bridge.CallNative("LexisNexis", "GetInfo", request);
        // 1.5 seconds is longer than the timeout of 1, so the second request is answered with
        // closebytimeout "true" and an empty session id.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        int replies = PageShadow.SCRIPTS.size();
        JSONObject reply = last();
        assertEquals("true", reply.getString("closebytimeout"));
        assertEquals("", reply.getString("LnSessionId"));
        // Completing the timed-out request late adds no script, so each request is answered only
        // once.
        complete(1, "late");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(replies, PageShadow.SCRIPTS.size());
    }

    private JSONObject awaitReply() throws InterruptedException {
        int before = PageShadow.SCRIPTS.size();
        // Polls up to 100 times, 20 ms apart, about 2 seconds in all, and idles the main looper
        // each time. It stops at the first new script. If none arrives, it still returns the
        // previous last script.
        for (int i = 0; i < 100 && PageShadow.SCRIPTS.size() == before; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return last();
    }

    @Test
    public void oneTrustStaysOffWhileTheBrandIsDisabled() {
        // Neither OneTrust call sends anything to the page.
        assertNull(call("OneTrust", "InitOneTrust", "{\"cb\":\"ot\",\"enable\":true}"));
        assertNull(call("OneTrust", "DismissUI", "{}"));
    }
}
