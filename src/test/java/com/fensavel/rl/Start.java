/*
 * Runs as one Robolectric test. It sets up MainActivity and fires onPageFinished for the loaded
 * URL. It then passes each line of the calls file to CallNative, split into service, function and
 * an optional JSON argument. After each call and at the end, report idles the main looper and
 * prints, then clears, the scripts PageShadow caught. It also drains the started intents and
 * prints any newly shown dialog.
 */
package com.fensavel.rl;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Starts MainActivity and plays the page's part: it hands each call of the file named by -Dcalls
 * to the JavaScript interface and prints what the app sends back, starts and shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageShadow.class)
public class Start {
    private MainActivity activity;
    private AlertDialog lastDialog;

    @Test
    public void run() throws Exception {
        activity = Robolectric.setupActivity(MainActivity.class);
        WebView webView = activity.GetWebView();
        System.out.println("page: " + shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        report();
        LogicControler bridge = (LogicControler) shadowOf(webView).getJavascriptInterface(LogicControler.JS_INTERFACE);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")), StandardCharsets.UTF_8)) {
            // The limit of 3 keeps a JSON argument with spaces whole; "General Alert {"msg":"a
            // b"}" gives three parts. Lines with fewer than two words are skipped, and a missing
            // argument becomes {}.
            String[] parts = line.trim().split(" ", 3);
            if (parts.length < 2)
                continue;
            System.out.println("> " + line.trim());
            bridge.CallNative(parts[0], parts[1], parts.length > 2 ? parts[2] : "{}");
            // Gives work on other threads time to post its reply before report idles the looper.
            Thread.sleep(200);
            report();
        }
        // A longer final wait catches replies that arrive after the last call.
        Thread.sleep(2500);
        report();
    }

    private void report() {
        shadowOf(Looper.getMainLooper()).idle();
        for (String script : PageShadow.SCRIPTS)
            System.out.println("  to page: " + script);
        PageShadow.SCRIPTS.clear();
        // Loops until null, so every intent started since the last report is printed.
        for (Intent intent; (intent = shadowOf(activity.getApplication()).getNextStartedActivity()) != null; )
            System.out.println("  intent: " + intent);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // getLatestAlertDialog keeps returning the same dialog until a new one is shown, so
        // comparing with lastDialog prints each dialog once.
        if (dialog != null && dialog != lastDialog) {
            lastDialog = dialog;
            System.out.println("  dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
        }
    }
}
