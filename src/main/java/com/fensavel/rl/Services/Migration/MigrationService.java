package com.fensavel.rl.Services.Migration;

//Main Class
public class MigrationService extends MigrationBaseService {

    /**
     * Registers the functions named in MigrationConstants as the callable interface.
     */
    public MigrationService() {
        _bEnable = true;// shall be changed if this service enable / disble for application level
        SetValidFunctions(MigrationConstants.MIGRATION_INTERFACE_FUNCTIONS);
    }
    public void GetToken() {
        _json.AddToJson(MigrationConstants.TOKEN_KEY, _LogicControler.ReadVal(MigrationConstants.TOKEN_KEY));
        OnCallBack(0);
    }
    public void Clear() {
        _LogicControler.WriteVal(MigrationConstants.TOKEN_KEY, "");
        OnCallBack(0);
    }

}
