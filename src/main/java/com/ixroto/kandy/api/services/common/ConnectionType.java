/*
 * Maps integer connection codes to connection kinds, and fromValue turns a raw code back into a
 * constant.
 */
package com.ixroto.kandy.api.services.common;

public enum ConnectionType 
{
    NONE(-1),
    MOBILE(0),
    WIFI(1),
    ALL(15);

    /**
     * Any code other than 0, 1 or 15 yields NONE, including -1 and unlisted codes such as 2.
     */
    public static ConnectionType fromValue (final int connectiontype)
    {
        if(connectiontype == MOBILE.getValue())
            return MOBILE;
        else if (connectiontype == WIFI.getValue())
        	return WIFI;
        else if(connectiontype == ALL.getValue())
        	return ALL;
        else 
        	return NONE;
    }

    private int value;

    private ConnectionType(int v)
    {
        this.value = v;
    }

    public final int getValue()
    {
        return this.value;
    }
}
