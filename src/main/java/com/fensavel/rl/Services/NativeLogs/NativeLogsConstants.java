/*
 * SetCb is the only callable function; the other two constants give each log message's function
 * key and its value.
 */
package com.fensavel.rl.Services.NativeLogs;

public class NativeLogsConstants {

    public static final String NATIVE_LOGS_INTERFACE_FUNCTIONS = "SetCb";

    public static final String NATIVE_LOG_CB_FN = "cbfn";
    public static final String WRITE_TO_LOG_FN = "writeToLog";
}
