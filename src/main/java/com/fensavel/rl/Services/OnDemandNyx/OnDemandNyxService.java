/*
 * Service whose calls act on the main activity's WebView. Navigate loads the request's url, and
 * ChangeHeaderHeight sets the view's top margin from the height field. SetCb stores the callback
 * name, Close only replies, and each call answers with OnCallBack(0).
 */
package com.fensavel.rl.Services.OnDemandNyx;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.fensavel.rl.Services.BaseService;
import com.fensavel.rl.Utils.Shared;

//Main Class
public class OnDemandNyxService extends BaseService {

    public OnDemandNyxService()
    {
        SetValidFunctions(OnDemandNyxConstants.ON_DEMAND_NYX_INTERFACE_FUNCTIONS);
    }

    public void SetCb()
    {
        _strCB = _json.GetVal("hybridcbfeaturefunc");
        OnCallBack(0);
    }

    public void Navigate()
    {
        Shared.getInstance().GetMainActivity().GetWebView().loadUrl(_json.GetVal("url"));
        OnCallBack(0);
    }

    public void Close()
    {
        OnCallBack(0);
    }

    public void ChangeHeaderHeight()
    {
        WebView webView = Shared.getInstance().GetMainActivity().GetWebView();
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) webView.getLayoutParams();
        // The cast requires margin-capable layout params from the WebView's parent; height is in
        // pixels, e.g. 56 gives a 56 px top margin, applied by setLayoutParams.
        params.topMargin = _json.GetIntVal("height");
        webView.setLayoutParams(params);
        OnCallBack(0);
    }
}
