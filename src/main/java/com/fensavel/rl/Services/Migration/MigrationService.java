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


    }
    public void Clear() {


    }

}
