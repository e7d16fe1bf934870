/*
 * Single ThreadDispatcher subclass instance, created eagerly in a static field and reached only
 * through getInstance, because the constructor is private.
 */
package com.ixroto.mobile.core.WebRTC.utils;

import com.ixroto.mobile.impl.utilities.concurency.ThreadDispatcher;

public class WebRTCThreadDispatcher extends ThreadDispatcher {

    private static WebRTCThreadDispatcher instance = new WebRTCThreadDispatcher();

    public static WebRTCThreadDispatcher getInstance() {
        return instance;
    }

    private WebRTCThreadDispatcher() {
        // Singleton; use getInstance().
    }

}
