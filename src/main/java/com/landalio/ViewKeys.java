package com.landalio;

import android.content.Context;
import android.view.View;

public final class ViewKeys {
    private ViewKeys() {
    }

    /** Names a window's view by the screen it belongs to and the view itself. */
    public static String createKey(View view, Context context) {
        return context.getClass().getSimpleName() + "/" + view.getClass().getSimpleName() + "@"
                + Integer.toHexString(System.identityHashCode(view));
    }
}
