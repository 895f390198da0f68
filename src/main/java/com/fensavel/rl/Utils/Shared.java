/*
 * One eagerly created helper for what many parts of the app need: the current activity from
 * LogicControler, URI encoding, opening mail and links in other apps, logging, leaving the app and
 * reading strings. The helpers that use GetMainActivity need LogicControler.Init to have run.
 */
package com.fensavel.rl.Utils;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.fensavel.rl.LogicControler;
import com.fensavel.rl.MainActivity;
import com.fensavel.rl.Services.NativeLogs.NativeLogsBaseService;

public class Shared
{
    private static final Shared _instance = new Shared();

    public static Shared getInstance()
    {
        return _instance;
    }

    public MainActivity GetMainActivity()
    {
        return LogicControler.getInstance().GetMainActivity();
    }

    public String EncodeUri(String str)
    {
        return Uri.encode(str);
    }

    public String DecodeUri(String str)
    {
        return Uri.decode(str);
    }

    public void OpenExternalMail(String strBody, String strMailTo)
    {
        // The body goes as EXTRA_TEXT of a mailto SENDTO intent; startActivity throws when no app
        // can handle it.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + strMailTo));
        intent.putExtra(Intent.EXTRA_TEXT, strBody);
        GetMainActivity().startActivity(intent);
    }

    public void OpenExternalLink(String strUrl)
    {
        GetMainActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl)));
    }

    /**
     * Writes the entry to the device log and hands it to the NativeLogs service for the page.
     */
    public void SEND_TO_LOG(String strCategory, String strAction, String strLabel, int nLevel)
    {
        // Writes to the device log at the given level with the category as tag, then passes the
        // level as text to NativeLogs, e.g. Log.WARN becomes "5".
        Log.println(nLevel, strCategory, strAction + " " + strLabel);
        NativeLogsBaseService nativeLogs = (NativeLogsBaseService) LogicControler.getInstance().GetService("NativeLogs");
        // Before Init fills the service map the lookup gives null, so early entries reach only the
        // device log.
        if (nativeLogs != null)
            nativeLogs.OnWriteToLog(strCategory, strAction, strLabel, String.valueOf(nLevel));
    }

    public void Exit()
    {
        // Finishes this activity and every activity below it in the same task.
        GetMainActivity().finishAffinity();
    }

    public String GetString(int resId)
    {
        return GetMainActivity().getString(resId);
    }

    public boolean IsActivityRunning()
    {
        MainActivity activity = GetMainActivity();
        // False before Init, while the activity is finishing and after it is destroyed.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public boolean IsNotEmpty(String str)
    {
        return str != null && str.length() > 0;
    }
}
