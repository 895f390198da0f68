package com.fensavel.rl.Services.LexisNexis;

/**
 * Empty layer between LexisNexisService and the wrapper; it adds no behaviour of its own.
 */
public class LexisNexisBaseService extends LexisNexisBaseServiceWrapper // This class can override the wrapper's virtual functions in order to do some desired customization
{
}
