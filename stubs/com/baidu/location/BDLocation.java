package com.baidu.location;

/** Stand-in for the Baidu location SDK's fix (see LocationClient): the street address. */
public class BDLocation {
    private final String addrStr;

    public BDLocation(String addrStr) {
        this.addrStr = addrStr;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
