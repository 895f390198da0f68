/*
 * Gets a device-profiling session id and answers the caller at most once, either when profiling
 * finishes or when an optional timeout fires first. GetLNInfo reads settings from the request
 * _json, initialises the profiling library, starts profiling with a CompletionNotifier and then
 * arms the timer. Both completion and timeout reach RunCallBack through OnRunCallBack. The session
 * id, callback id, timer and replied flag are instance fields shared by these steps, and each
 * GetLNInfo call resets them.
 */
package com.fensavel.rl.Services.LexisNexis;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.fensavel.rl.Services.BaseService;
import com.fensavel.rl.Utils.Json;
import com.fensavel.rl.Utils.Shared;
import com.tortazo.threatmetrix.TMXConfig;
import com.tortazo.threatmetrix.TMXEndNotifier;
import com.tortazo.threatmetrix.TMXProfiling;
import com.tortazo.threatmetrix.TMXProfilingHandle;
import com.tortazo.threatmetrix.TMXProfilingOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LexisNexisBaseServiceWrapper extends BaseService {
    /**
     * Seconds from the request times 1000, e.g. timeout 15 gives 15000; 0 or less arms no timer,
     * so only completion can trigger the reply.
     */
    private int _nTimeOut = 0 ; //milliseconds
    private String _strSessionID = "";
    /**
     * Read before RunCallBack replaces _json with a new Json, because the reply must still carry
     * it.
     */
    private String _strSessionIDCB = "";
    private Timer _TimeOutTimer = null;
    /**
     * Reset by GetLNInfo and tested and set only inside RunCallBack, which always runs on the UI
     * thread, so completion and timeout cannot both pass the check.
     */
    private boolean _bReplied = false;


    private class CompletionNotifier implements TMXEndNotifier {
        @Override
        public void complete(TMXProfilingHandle.Result result) {
            _strSessionID = result.getSessionID();
            Log.i("LemonBankEnd", "Profile completed with: " + result.getStatus().toString() + " - " + result.getStatus().getDesc());
            // A null id becomes empty so the reply carries a string either way.
            if (_strSessionID == null)
                _strSessionID = "";
            // The reply is posted to the UI thread rather than built here.
            OnRunCallBack(false);
        }
    }
    public void GetLNInfo() {
        _strSessionID = "";
        _bReplied = false;
        // Order matters: Setconfiguration must init the library before profiling starts, and the
        // timer is armed last because Setconfiguration sets _nTimeOut.
        Setconfiguration();
        GetSessionID();
        StartTimeOut();
    }

    private void StartTimeOut()
    {
        if (_nTimeOut > 0) {
            //TimeOut
            _TimeOutTimer = new Timer();
            // Fires once after _nTimeOut ms on the Timer's own thread; OnTimeOut then posts to the
            // UI thread just as completion does.
            _TimeOutTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    OnTimeOut();
                }
            }, _nTimeOut);
        }
    }
    private void StopTimeOut()
    {
        // Does nothing when no timer was armed, e.g. with timeout 0.
        if (_TimeOutTimer != null)
        {
            _TimeOutTimer.cancel();
            _TimeOutTimer = null;
        }
    }
    private void OnTimeOut()
    {
        OnRunCallBack(true);
    }
    private void GetSessionID() {
        TMXProfilingOptions options = new TMXProfilingOptions();
        TMXProfiling.getInstance().profile(options, new CompletionNotifier());
        Log.i("LemonBankEndStart", "start");
    }

    private void Setconfiguration() {
        _strSessionIDCB = _json.GetVal("cb");
        String strOrgId = _json.GetVal("LnOriginid");
        String strServer = _json.GetVal("LnServer");
        _nTimeOut = _json.GetIntVal("timeout") * 1000;//to milis
        TMXConfig config = new TMXConfig();
        config.setOrgId(strOrgId);
        config.setFPServer(strServer);
        config.setContext(_LogicControler.getApplicationContext());
        TMXProfiling.getInstance().init(config);
    }
    private void OnRunCallBack(boolean bTimeOut)
    {
        // Completion and timeout both go through here, so RunCallBack and its _bReplied check
        // always run on the UI thread.
        Shared.getInstance().GetMainActivity().runOnUiThread(new Runnable() {
            public void run()
            {
                RunCallBack(bTimeOut);
            }
        });
    }
    /**
     * Answers each request once: the later of completion and timeout is dropped. Cancels any
     * pending timeout first, then rebuilds _json from scratch so no request fields are echoed
     * back. On timeout, closebytimeout is added and LnSessionId stays empty until profiling
     * completes.
     */
    private void RunCallBack(boolean bTimeOut)
    {
        if (_bReplied)
            return;
        _bReplied = true;
        StopTimeOut();
        _json = new Json();
        if (bTimeOut)
            _json.AddToJson("closebytimeout", "true");
        _json.AddToJson("cb", _strSessionIDCB);
        _json.AddToJson("version", GetVersion());
        _json.AddToJson("LnSessionId", _strSessionID);
        OnCallBack(0);
    }
    void requestPermissions() {
        List<String> permissions = new ArrayList<>(2);
        // Only permissions not yet granted are collected, so at most these two are requested.
        if (ContextCompat.checkSelfPermission(_LogicControler.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        if (ContextCompat.checkSelfPermission(_LogicControler.getApplicationContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
            permissions.add(Manifest.permission.READ_PHONE_STATE);
        // Activity.requestPermissions exists from API 23; the call is also skipped when nothing is
        // missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (permissions.size() > 0))
            _LogicControler.GetMainActivity().requestPermissions(permissions.toArray(new String[permissions.size()]), 1234);
    }
    //Version Management -- Start
    private String GetVersion() {
        // Fixed string sent back as the reply's version field.
        return "7.3-52";
    }
    //Version Management -- End
}
