/*
 * An enabled service: IsSupported replies at once with code 0, and GetInfo runs the profiling flow
 * in GetLNInfo.
 */
package com.fensavel.rl.Services.LexisNexis;

//Main Class
public class LexisNexisService extends LexisNexisBaseService {

    public LexisNexisService()
    {
        _bEnable = true;
        SetValidFunctions(LexisNexisServiceConstants.LEXISNEXIS_INTERFACE_FUNCTIONS);
    }

    public void GetInfo()
    {
        super.GetLNInfo();
    }
    public void IsSupported()
    {
        OnCallBack(0);
    }
}
