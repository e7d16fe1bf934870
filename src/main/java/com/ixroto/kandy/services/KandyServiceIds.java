/*
 * Maps the call service's parts onto back-end ids: CALL_CORE and GSM_CALLS both use SPIDR and
 * CALL_FEATURES uses KANDY, so two parts share one back end.
 */
package com.ixroto.kandy.services;

/**
 * The parts of the router's call service: SPiDR calls, the Kandy REST call features (DID,
 * forward) and GSM calls, which the SPiDR call core follows. Each names the back end that
 * KandyCore.createProvider gives for it.
 */
public final class KandyServiceIds
{
    public static final int CALL_CORE = com.ixroto.kandy.backend.KandyServiceIds.SPIDR;
    public static final int CALL_FEATURES = com.ixroto.kandy.backend.KandyServiceIds.KANDY;
    public static final int GSM_CALLS = com.ixroto.kandy.backend.KandyServiceIds.SPIDR;

    private KandyServiceIds() {}
}
