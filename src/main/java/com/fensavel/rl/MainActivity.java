/*
 * Builds a full-screen WebView with JavaScript on, hands it to the shared LogicControler before
 * the start page loads so the HybridNative interface is in place, marks the WebView service ready
 * when a page finishes loading, and asks for location permission at start.
 */
package com.fensavel.rl;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.fensavel.rl.Services.GeoLocation.GeoLocationService;
import com.fensavel.rl.Services.WebView.WebViewService;

public class MainActivity extends AppCompatActivity
{
    private WebView _webView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        _webView = new WebView(this);
        _webView.getSettings().setJavaScriptEnabled(true);
        root.addView(_webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);

        final LogicControler logicControler = LogicControler.getInstance();
        // Must come before loadUrl and before any GetService call, since Init fills the service
        // map.
        logicControler.Init(this, _webView);
        _webView.setWebViewClient(new WebViewClient()
        {
            // Runs after every page load; the service's ready flag only ever turns on.
            @Override
            public void onPageFinished(WebView view, String url)
            {
                ((WebViewService) logicControler.GetService("WebView")).SetReady();
            }
        });
        _webView.loadUrl(getString(R.string.start_url));
        GetGeoLocation().CheckGeoPermissions(true);
    }

    public WebView GetWebView()
    {
        return _webView;
    }

    private GeoLocationService GetGeoLocation()
    {
        return (GeoLocationService) LogicControler.getInstance().GetService("GeoLocation");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every permission result goes to the location service; the request code is not checked.
        GetGeoLocation().onRequestPermissionsResult();
    }
}
