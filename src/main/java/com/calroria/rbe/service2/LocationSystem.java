/*
 * Keeps the latest street address reported by a location client in the public locationInfo field.
 * init builds a LocationService, registers a listener that replaces locationInfo whenever a
 * callback carries an address, and starts the service. resetLocation swaps in an empty
 * LocationInfo. locationInfo stays null until an address arrives or resetLocation runs.
 */
package com.calroria.rbe.service2;

import android.util.Log;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.calroria.library.base.SystemBase;
import com.calroria.rbe.config.MainApplication;
import com.calroria.rbe.entity.bean.LocationInfo;
import com.calroria.rbe.service.LocationService;

public class LocationSystem extends SystemBase{
    private final String tag = LocationSystem.class.getSimpleName();



    public LocationInfo locationInfo = null;


    @Override
    public void init() {
        Log.d(tag, "init: ");
        // Each fix with an address becomes the location that photo uploads send.
        LocationService locationService = new LocationService(MainApplication.getInstance());
        locationService.registerListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Fixes without an address are ignored, so the previous value stays in place.
                if (location != null && location.getAddrStr() != null) {
                    locationInfo = new LocationInfo(location.getAddrStr());
                }
            }
        });
        locationService.start();

    }

    //主动重置地理位置信息,主要是把locationInfo换成新的
    public void resetLocation(){
        locationInfo = new LocationInfo();
    }
}
