package com.fensavel.rl.Services.GeoLocation;

//Hybrid_GEO
public class GeoLocationBaseService extends GeoLocationBaseServiceWrapper
{

}
