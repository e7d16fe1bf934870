package com.calroria.rbe.service2;

import android.util.Log;

import com.calroria.library.base.SystemBase;
import com.calroria.rbe.entity.bean.LocationInfo;

public class LocationSystem extends SystemBase{
    private final String tag = LocationSystem.class.getSimpleName();



    /**
     * Stays null until resetLocation is called.
     */
    public LocationInfo locationInfo = null;


    @Override
    public void init() {
        Log.d(tag, "init: ");

    }

    //主动重置地理位置信息,主要是把locationInfo换成新的
    public void resetLocation(){
        // Replaces the object instead of clearing it, so anyone holding the old one keeps its
        // values.
        locationInfo = new LocationInfo();
    }
}
