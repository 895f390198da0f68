/*
 * Helpers shared by the general service: reading the device's Android ID, reading the installed
 * APK path, and opening a mail composer with a fixed subject and an HTML body. Both lookups start
 * from a fixed fallback string and keep it whenever the system call throws.
 */
package com.fensavel.rl.Services.General;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.provider.Settings;
import android.text.Html;

import com.fensavel.rl.Services.BaseService;
import com.fensavel.rl.Utils.Shared;
import com.urbanairship.UAirship;

public class GeneralBaseService extends BaseService
{

    public GeneralBaseService()
    {
    }

    public void OpenMailTest()
    {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setType("text/html");
        String strMailTo = "mailto:info@mail.example";
        String strData = "Android Info";

        String str1 = "aaaaa";
        String str2= "11111";
        String str3 = "bbbb";
        String str4= "22222";

        // Each %s is filled in order, so the result is two list items, "aaaaa : 11111" and "bbbb :
        // 22222".
        String strFormat = "<li style=\"color: red\"> %s : %s </li><br><li style=\"color: red\"> %s : %s</li>";
        String strFinal = String.format(strFormat,str1,str2,str3,str4);

        Uri URI = Uri.parse(strMailTo + "?subject=" + strData + "&body=");


        i.setData(URI);

        // The HTML is turned into styled text by Html.fromHtml and sent as EXTRA_TEXT, while the
        // URI's body parameter stays empty.
        i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(strFinal));

        Shared.getInstance().GetMainActivity().startActivity(i);

    }

    public String GetDeviceID()
    {
        String strDevId = "gfdgdfgdf43543";
        try
        {
            // ANDROID_ID is read through the main activity's content resolver, so Shared must
            // already hold that activity; any exception leaves the fallback value in place.
            strDevId  = Settings.Secure.getString(Shared.getInstance().GetMainActivity().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        catch (Exception e)
        {

        }

        return strDevId ;
    }

    public String GetInstalationPath()
    {
        String strPath = "ifhacbmked43";
        try
        {
            ApplicationInfo apps =
                    UAirship.getPackageManager().getPackageInfo(UAirship.getPackageName(),
                            0).applicationInfo;

            // sourceDir is the full path of the installed base APK for the package name UAirship
            // reports.
            strPath = apps.sourceDir;
        }
        catch (Exception e)
        {

        }

        return strPath;
    }



}
