package com.fensavel.rl.Services.NativeLogs;

//Main Class
public class NativeLogsService extends NativeLogsBaseService {

    public NativeLogsService() {
        _bEnable = true;// shall be changed if this service enable / disble for application level
        SetValidFunctions(NativeLogsConstants.NATIVE_LOGS_INTERFACE_FUNCTIONS);
    }
    /**
     * Stores the JavaScript callback used by later OnWriteToLog calls, then replies at once.
     */
    public void SetCb() {
        _strCB = _json.GetVal("hybridcbfeaturefunc");
        OnCallBack(0);
    }
}
