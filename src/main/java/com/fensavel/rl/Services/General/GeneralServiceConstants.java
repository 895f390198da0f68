/*
 * Holds the comma-separated command names that GeneralService's constructor registers.
 */
package com.fensavel.rl.Services.General;

public class GeneralServiceConstants
{
    public static final String  GENERAL_INTERFACE_FUNCTIONS = "InitHybrid,SetRotation,Alert,SetCallBack,OpenMail,OpenExternalLink,OpenSettings,CloseApp,GetSmartLink";
}
