/*
 * Holds one shared controller that builds the registry of native services and exposes itself to
 * the page's JavaScript as HybridNative. Each call from the page is moved onto the UI thread,
 * where Dispatch finds the service by name and lets it run the named function. Answers go back by
 * evaluating a page function with the JSON text as its one string argument. The activity and
 * WebView given to Init are kept for ShowAlert, the preference helpers and the system UI calls, so
 * Init must run before any of them.
 */
package com.fensavel.rl;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.fensavel.rl.Services.BaseService;
import com.fensavel.rl.Services.General.GeneralService;
import com.fensavel.rl.Services.GeoLocation.GeoLocationService;
import com.fensavel.rl.Services.LexisNexis.LexisNexisService;
import com.fensavel.rl.Services.Migration.MigrationService;
import com.fensavel.rl.Services.NativeLogs.NativeLogsService;
import com.fensavel.rl.Services.OnDemandNyx.OnDemandNyxService;
import com.fensavel.rl.Services.OneTrust.OneTrustService;
import com.fensavel.rl.Services.WebView.WebViewService;
import com.fensavel.rl.Utils.Json;
import com.fensavel.rl.Utils.Shared;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Joins the page and the services: the page's calls arrive through the JavaScript interface and
 * the services' answers go back as JavaScript calls.
 */
public class LogicControler
{
    /**
     * Name the page uses to reach this object, as window.HybridNative.CallNative(...).
     */
    public static final String JS_INTERFACE = "HybridNative";
    /**
     * File name of the private SharedPreferences used by ReadVal and WriteVal.
     */
    private static final String PREFS = "hybrid";

    /**
     * Created lazily by getInstance; a second Init on the same instance rebuilds the services.
     */
    private static LogicControler _instance = null;
    /**
     * Keyed by each service's GetName, e.g. GeneralService is stored as General; insertion order
     * is kept, so GetAllServices lists services in the order Init creates them.
     */
    private final Map<String, BaseService> _services = new LinkedHashMap<String, BaseService>();
    private MainActivity _mainActivity = null;
    private WebView _webView = null;
    /**
     * Page function that CallJavaScriptGlobal calls; while it is empty, CallJavaScript does
     * nothing.
     */
    private String _strHybridGlobalCB = "";

    public static LogicControler getInstance()
    {
        if (_instance == null)
            _instance = new LogicControler();
        return _instance;
    }

    /**
     * Clears the map before filling it, so a repeated Init drops the old service instances and
     * their state.
     */
    public void Init(MainActivity mainActivity, WebView webView)
    {
        _mainActivity = mainActivity;
        _webView = webView;
        _services.clear();
        BaseService[] services = {new GeneralService(), new GeoLocationService(), new LexisNexisService(),
                new MigrationService(), new NativeLogsService(), new OnDemandNyxService(),
                new OneTrustService(), new WebViewService()};
        // A later service with the same name would replace an earlier one in the map.
        for (BaseService service : services)
            _services.put(service.GetName(), service);
        webView.addJavascriptInterface(this, JS_INTERFACE);
    }

    /**
     * The page's call: the service's name, the function and the request as a JSON string.
     */
    @JavascriptInterface
    public void CallNative(final String strService, final String strFunction, final String strJson)
    {
        // JavaScript interface methods run on a WebView background thread, so the work is posted
        // to the UI thread, where services may touch views and the WebView.
        _mainActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                Dispatch(strService, strFunction, strJson);
            }
        });
    }

    private void Dispatch(String strService, String strFunction, String strJson)
    {
        BaseService service = _services.get(strService);
        try
        {
            // Run returns false for a function outside the service's valid list, so an unknown
            // service and an unknown function both end in the warning below; JSON text that does
            // not parse becomes an empty Json.
            if (service != null && service.Run(strFunction, new Json(strJson)))
                return;
            Shared.getInstance().SEND_TO_LOG("Hybrid_LOGIC", "CallNative", "unknown " + strService + "." + strFunction, Log.WARN);
        }
        catch (Exception e)
        {
            // Errors from the service, including those thrown by the reflected method, are logged
            // instead of reaching the WebView.
            Shared.getInstance().SEND_TO_LOG("Hybrid_LOGIC", strService + "." + strFunction, e.toString(), Log.ERROR);
        }
    }

    public BaseService GetService(String strName)
    {
        return _services.get(strName);
    }

    /**
     * Adds one boolean per service into the given Json and returns that same Json, e.g.
     * {"WebView":true,...}.
     */
    public Json GetAllServices(Json json)
    {
        for (BaseService service : _services.values())
            json.AddToJsonBool(service.GetName(), service.IsEnable());
        return json;
    }

    /**
     * Builds the script text fn('<json>'), e.g. onRes with {"res":1} gives onRes('{"res":1}'); the
     * script's result is ignored, and nothing runs before Init or without a function name.
     */
    public void CallJavaScript(String strFunction, Json json)
    {
        if (strFunction == null || strFunction.length() == 0 || _webView == null)
            return;
        _webView.evaluateJavascript(strFunction + "('" + json.toString() + "')", null);
    }

    public void CallJavaScriptGlobal(Json json)
    {
        CallJavaScript(_strHybridGlobalCB, json);
    }

    public void SetHybridGlobalCB(String strCb)
    {
        _strHybridGlobalCB = strCb;
    }

    /**
     * Shows the Json's title and txt. OK calls the method named by funcOk on the Json's owner.
     */
    public void ShowAlert(final Json json)
    {
        // Without a title key the dialog has no title; a missing txt shows an empty message, since
        // GetVal returns "".
        AlertDialog.Builder builder = new AlertDialog.Builder(_mainActivity);
        if (json.Has("title"))
            builder.setTitle(json.GetVal("title"));
        builder.setMessage(json.GetVal("txt"));
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            // Only a Json built with an owner calls a method: it is looked up by name among the
            // owner's public no-argument methods, and any failure, such as no funcOk key, is
            // logged as a warning.
            Object owner = json.GetOwner();
            if (owner == null)
                return;
            try
            {
                owner.getClass().getMethod(json.GetVal("funcOk")).invoke(owner);
            }
            catch (Exception e)
            {
                Shared.getInstance().SEND_TO_LOG("Hybrid_LOGIC", "ShowAlert", e.toString(), Log.WARN);
            }
        });
        builder.show();
    }

    public Context getApplicationContext()
    {
        return _mainActivity.getApplicationContext();
    }

    public MainActivity GetMainActivity()
    {
        return _mainActivity;
    }

    public String ReadVal(String key)
    {
        // Null when the key was never written.
        return GetPrefs().getString(key, null);
    }

    public void WriteVal(String key, String val)
    {
        // apply saves in the background; the new value reads back at once through these
        // preferences.
        GetPrefs().edit().putString(key, val).apply();
    }

    private SharedPreferences GetPrefs()
    {
        return getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void OnSound(int nTone, int nDuration)
    {
        // A new generator per call, released on the main thread after nDuration milliseconds, the
        // time the tone is asked to play.
        final ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
        toneGenerator.startTone(nTone, nDuration);
        new Handler(Looper.getMainLooper()).postDelayed(toneGenerator::release, nDuration);
    }

    public void updateSystemUiVisibility()
    {
        // Hides the status and navigation bars; with the sticky flag a swipe shows them briefly
        // and they hide again.
        _mainActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
