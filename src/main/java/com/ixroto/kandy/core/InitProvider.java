/*
 * start asks KandyServices for its runtime services and ignores the returned value, so only the
 * call's effect counts.
 */
package com.ixroto.kandy.core;

/**
 * First step of Kandy.initialize: starts the SDK's runtime services (the analytics report service
 * and its worker), which the later steps report to.
 */
public final class InitProvider
{
    public void start()
    {
        KandyServices.getRuntimeServices();
    }
}
