/*
 * Function names MigrationService registers, and the stored-value key its token uses.
 */
package com.fensavel.rl.Services.Migration;

public class MigrationConstants {
    public static final String MIGRATION_INTERFACE_FUNCTIONS = "GetToken,Clear";
    public static final String TOKEN_KEY = "token";
}
