/*
 * Handlers for the general hybrid commands: each public handler reads its arguments from the
 * inherited _json request, performs one app-level action through _LogicControler or Shared, and
 * most then report completion with OnCallBack(0). The constructor enables the service and
 * registers GENERAL_INTERFACE_FUNCTIONS. Its nine names match the nine public handlers here, so
 * keep the two in step when adding or renaming a handler.
 */
package com.fensavel.rl.Services.General;

import android.content.Intent;
import android.util.Log;

import com.fensavel.rl.Utils.Json;
import com.fensavel.rl.Utils.Shared;

//Hybrid_GENERAL
public class GeneralService  extends GeneralBaseService
{

    public GeneralService()
    {
        _bEnable = true;
        SetValidFunctions(GeneralServiceConstants.GENERAL_INTERFACE_FUNCTIONS);
    }


    public void InitHybrid()
    {
        // The whole callback object is replaced by what GetAllServices returns when given the
        // current one.
        _jsonCb =_LogicControler.GetAllServices(_jsonCb);
        OnCallBack(0);
    }

    public void GetSmartLink()
    {
        // The fixed value EMPTY_SMART_LINK is always reported, and no link is looked up.
        _json.AddToJson("smartlink", "EMPTY_SMART_LINK");
        OnCallBack(0);

    }



    public void SetRotation()
    {
        OnCallBack(0);

    }

    public void Alert()
    {
        String msg = _json.GetVal("msg");
        // A fresh Json is built instead of forwarding the request, carrying only the message as
        // txt and OK as funcOk.
        Json json = new Json();
        json.AddToJson("txt", msg);
        json.AddToJson("funcOk", "OK");

        _LogicControler.ShowAlert(json);
        OnCallBack(0);
    }

    public void SetCallBack()
    {
        String hybridcb = _json.GetVal("hybridcb");
        _LogicControler.SetHybridGlobalCB( hybridcb);
        OnCallBack(0);
    }

    public void OpenMail()
    {
        String strData =  _json.GetVal("data");

        String strMailTo = _json.GetVal("mailto");
        // Only data is URI-decoded; mailto is passed on as received.
        strData = Shared.getInstance().DecodeUri(strData);
        Shared.getInstance().OpenExternalMail(strData, strMailTo);
        OnCallBack(0);
    }


    public void OpenExternalLink()
    {
        String strData =  _json.GetVal("data");
        Shared.getInstance().OpenExternalLink(strData);
        OnCallBack(0);
    }

    public void OpenSettings()
    {
        try
        {
            String strSettingFilter = _json.GetVal("data");
            // The data argument is used as the intent action string. FLAG_ACTIVITY_NEW_TASK is
            // needed because the activity is started from the application context rather than from
            // an activity.
            Intent intent = new Intent(strSettingFilter);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            _LogicControler.getApplicationContext().startActivity(intent);
        }
        catch (Exception e)
        {
            // An action that cannot be built or resolved is only logged as a warning.
            Shared.getInstance().SEND_TO_LOG("Hybrid_GENERAL", "OpenSettings " , e.toString(),  Log.WARN);
        }
    }


    public void CloseApp()
    {
        Shared.getInstance().Exit();
    }


}
