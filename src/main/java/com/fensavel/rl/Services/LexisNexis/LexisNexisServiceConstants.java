/*
 * Comma-separated names of the functions the profiling service registers as callable.
 */
package com.fensavel.rl.Services.LexisNexis;

public class LexisNexisServiceConstants {
    public static final String LEXISNEXIS_INTERFACE_FUNCTIONS = "IsSupported,GetInfo";
}
