/* Stand-in for the Airship push SDK: only the members the app calls, answered by the application itself. */
package com.urbanairship;

import android.content.pm.PackageManager;

import com.fensavel.rl.WebWrapperApp;

public class UAirship {
    public static PackageManager getPackageManager() {
        return WebWrapperApp.getContext().getPackageManager();
    }

    public static String getPackageName() {
        return WebWrapperApp.getContext().getPackageName();
    }
}
