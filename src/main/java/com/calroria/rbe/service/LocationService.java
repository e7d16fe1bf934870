/*
 * Wraps one Baidu LocationClient, which the constructor builds with the default options, and lets
 * callers register listeners for location fixes, change options, and start or stop locating.
 * Results reach callers only through registered listeners. setOption stops a running client and
 * leaves it stopped, so start() must be called after it. The constructor, start and stop use lock
 * around client; the other methods do not.
 */
package com.calroria.rbe.service;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Service定位类
 */

public class LocationService {
    /**
     * Holds the last option passed to setOption; it stays null until then.
     */
    private LocationClientOption userOption;
    /**
     * Built on the first call to getDefaultOption and reused afterwards, so changes made to the
     * returned object change the shared default.
     */
    private LocationClientOption defaultOption;

    private LocationClient client = null;
    private Object lock = new Object();

    public LocationService(Context locationContext) {
        synchronized (lock) {
            if (client == null) {
                client = new LocationClient(locationContext);
                client.setLocOption(getDefaultOption());
            }
        }
    }

    /**
     * 注册监听函数
     */
    public boolean registerListener(BDAbstractLocationListener listener) {
        // Returns false only for a null listener, and nothing is registered in that case.
        boolean isSuccess = false;
        if (listener != null) {
            client.registerLocationListener(listener);
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * 注销监听函数
     */
    public void unregisterListener(BDAbstractLocationListener listener) {
        if (listener != null) {
            client.unRegisterLocationListener(listener);
        }
    }

    /**
     * 客户端设置定位参数
     */
    public boolean setOption(LocationClientOption option) {
        boolean isSuccess = false;
        if (option != null) {
            // A running client is stopped before the new option is applied and is not restarted
            // here, so the caller must call start() again.
            if (client.isStarted()) {
                client.stop();
            }
            userOption = option;
            client.setLocOption(option);
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * 获取默认的参数配置
     *
     * @return 默认的定位参数
     */
    public LocationClientOption getDefaultOption() {
        // Every call after the first returns the same instance: high-accuracy mode, a fix every
        // 3000 ms, address, location description and POI list included, GPS on.
        if (defaultOption == null) {
            defaultOption = new LocationClientOption();
            defaultOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 定位模式，高精度
            defaultOption.setCoorType("bd09ll"); // 坐标类型
            defaultOption.setScanSpan(3000); // 定位间隔（毫秒）
            defaultOption.setIsNeedAddress(true); // 是否需要地址信息
            defaultOption.setIsNeedLocationDescribe(true); //是否需要地址描述-地址补充信息
            defaultOption.setNeedDeviceDirect(false); // 设置是否需要设备方向信息
            defaultOption.setLocationNotify(false); // 是否定位成功后提示
            defaultOption.setIgnoreKillProcess(true); // 定位SDK内部是一个service 并放到了独立进程，设置在stop的时候会不会将他杀死
            defaultOption.setIsNeedLocationDescribe(true); //是否需要位置描述信息
            defaultOption.setIsNeedLocationPoiList(true); //是否需要 POI 信息
            defaultOption.SetIgnoreCacheException(false); // 是否收集CRASH信息，默认收集
            defaultOption.setOpenGps(true); // 是否打开GPS
            defaultOption.setIsNeedAltitude(false); //是否获取海拔高度
        }
        return defaultOption;
    }

    /**
     * 获取当前配置参数
     */
    public LocationClientOption getOption() {
        // Returns userOption, not the option actually in use. Before any setOption call it creates
        // and keeps a new empty option, not the default the constructor applied.
        if (userOption == null) {
            userOption = new LocationClientOption();
        }
        return userOption;
    }

    /**
     * 开启定位: 结果在回调抽象类进行接收
     */
    public void start() {
        synchronized (lock) {
            // The isStarted check means a second start() call on a running client does nothing.
            if (client != null && !client.isStarted()) {
                client.start();
            }
        }
    }

    /**
     * 终止定位 适用于单次定位
     */
    public void stop() {
        synchronized (lock) {
            if (client != null && client.isStarted()) {
                client.stop();
            }
        }
    }

    /**
     * Reads the client directly without taking lock.
     */
    public boolean isStarted() {
        return client.isStarted();
    }

    /**
     * 请求Wifi热点状态
     *
     * @return 返回Wifi热点的当前状态
     */
    public boolean checkHotSpotState() {
        return client.requestHotSpotState();
    }
}
