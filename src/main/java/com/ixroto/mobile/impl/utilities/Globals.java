package com.ixroto.mobile.impl.utilities;

import android.content.Context;

/**
 * for global variable.
 * 
 */
public class Globals {

    /**
     * To store application context.
     */
    public static Context applicationContext;

}
