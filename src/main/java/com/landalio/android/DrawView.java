package com.landalio.android;

import android.content.Context;
import android.view.View;

/**
 * The library's own overlay view; EditTextHandler passes over its window.
 */
public class DrawView extends View {
    public DrawView(Context context) {
        super(context);
    }
}
