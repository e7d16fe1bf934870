/*
 * Maps the access service's two roles onto back-end ids: CONNECT uses the KANDY back end and
 * REGISTRATION uses the SPIDR one.
 */
package com.ixroto.kandy.route;

/**
 * The two halves of the router's access service: the Kandy REST connect (log in) and the
 * SPiDR registration. Each names the back end that KandyCore.createProvider gives for it.
 */
public final class KandyServiceIds
{
    public static final int CONNECT = com.ixroto.kandy.backend.KandyServiceIds.KANDY;
    public static final int REGISTRATION = com.ixroto.kandy.backend.KandyServiceIds.SPIDR;

    private KandyServiceIds() {}
}
