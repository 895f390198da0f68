/*
 * Comma-separated names of the functions OnDemandNyxService registers as callable.
 */
package com.fensavel.rl.Services.OnDemandNyx;

public class OnDemandNyxConstants {

    public static final String ON_DEMAND_NYX_INTERFACE_FUNCTIONS = "SetCb,Navigate,Close,ChangeHeaderHeight";
}
