package com.fensavel.rl.Services.OnDemandNyx;

import com.fensavel.rl.Services.BaseService;

//Main Class
public class OnDemandNyxService extends BaseService {

    /**
     * Unlike the other services, this constructor leaves _bEnable unchanged.
     */
    public OnDemandNyxService()
    {
        SetValidFunctions(OnDemandNyxConstants.ON_DEMAND_NYX_INTERFACE_FUNCTIONS);
    }

    public void Close()
    {
        OnCallBack(0);
    }
}
