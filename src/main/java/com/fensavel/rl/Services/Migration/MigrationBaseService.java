/*
 * Empty subclass of BaseService that MigrationService extends.
 */
package com.fensavel.rl.Services.Migration;

import com.fensavel.rl.Services.BaseService;

public class MigrationBaseService extends BaseService {
}
