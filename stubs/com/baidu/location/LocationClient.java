package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Baidu location SDK's client (the phone's position fix, a device that can't run
 * here): the device is wherever a test or a run puts it with {@link #moveDeviceTo}. A started
 * client hands the fix to its listeners when it starts and at each move; the address only when
 * its option asks for it.
 */
public class LocationClient {
    private static final List<LocationClient> STARTED = new CopyOnWriteArrayList<>();
    private static String deviceAddress;

    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();

    /**
     * The context is ignored in this stub.
     */
    public LocationClient(Context context) {
    }

    /** Puts the device at this street address. */
    public static void moveDeviceTo(String address) {
        deviceAddress = address;
        for (LocationClient client : new ArrayList<>(STARTED)) {
            client.report();
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return STARTED.contains(this);
    }

    public void start() {
        if (!isStarted()) {
            STARTED.add(this);
            report();
        }
    }

    public void stop() {
        STARTED.remove(this);
    }

    /** Whether the device's Wi-Fi is a phone's hot spot: never, here. */
    public boolean requestHotSpotState() {
        return false;
    }

    /**
     * Fixes come only at start and at each moveDeviceTo, never repeatedly every scan span. Until
     * an address is set, no listener hears anything.
     */
    private void report() {
        if (deviceAddress == null) {
            return;
        }
        BDLocation fix = new BDLocation(option.needAddress ? deviceAddress : null);
        for (BDAbstractLocationListener listener : listeners) {
            listener.onReceiveLocation(fix);
        }
    }
}
