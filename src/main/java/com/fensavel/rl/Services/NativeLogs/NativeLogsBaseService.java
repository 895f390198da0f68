/*
 * Forwards a log entry to the page: OnWriteToLog packs category, action, label, level, an empty
 * value, the writeToLog function name and the callback held in _strCB into a Json. It then passes
 * that Json to CallJavaScriptGlobal.
 */
package com.fensavel.rl.Services.NativeLogs;

import com.fensavel.rl.Services.BaseService;
import com.fensavel.rl.Utils.Json;

public class NativeLogsBaseService extends BaseService {

    public void OnWriteToLog(String Category, String Action, String Label, String Level)
    {
        Json json = new Json();
        json.AddToJson("logcategory", Category);
        json.AddToJson("logaction", Action);
        json.AddToJson("loglabel", Label);
        json.AddToJson("loglevel", Level);
        json.AddToJson("logvalue", "");
        json.AddToJson(NativeLogsConstants.NATIVE_LOG_CB_FN, NativeLogsConstants.WRITE_TO_LOG_FN);
        json.AddToJson("hybridcbfeaturefunc", _strCB);
        _LogicControler.CallJavaScriptGlobal(json);
    }
}
