/*
 * Integer ids 1 to 3 name the back ends and 4 is UNSUPPORTED, all held as constants in a class
 * that can't be instantiated.
 */
package com.ixroto.kandy.backend;

/**
 * The back ends that KandyCore.createProvider hands out: SPiDR, the Kandy REST server, and the
 * router that splits a job between the two.
 */
public final class KandyServiceIds
{
    public static final int SPIDR = 1;
    public static final int KANDY = 2;
    public static final int ROUTE = 3;
    public static final int UNSUPPORTED = 4;

    private KandyServiceIds() {}
}
