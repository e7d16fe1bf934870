/*
 * Compile-time settings for the SDK: the version string, the target environment, the default log
 * level, and the backend id chosen for each service area. Every per-area int is chosen by
 * getEnvironment according to the environment constant. ApiProvider passes these ids to
 * KandyCore.createProvider to pick a backend provider.
 */
package com.ixroto.kandy.config;

import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.backend.KandyServiceIds;

public final class KandyConfig
{
    public final static String version = "v1.3";

    public enum Environment2 {PRODUCTION, DEVELOPMENT}

    /**
     * Must stay declared above the fields that call getEnvironment. Static fields initialise in
     * textual order, so moving it lower would make the switch run on null and throw during class
     * initialisation.
     */
    public final static Environment2 environment = Environment2.PRODUCTION;

    /**
     * Read once by KandyLog when that class initialises, so changing it at run time does not
     * change the active level.
     */
    public static int logLevel = KandyLog.Level.ERROR;

    public final static int secondaryTimeoutLevel = getEnvironment(KandyServiceIds.ROUTE, KandyServiceIds.ROUTE, KandyServiceIds.ROUTE, KandyServiceIds.ROUTE);

    public final static int primaryTimeoutLevel = getEnvironment(KandyServiceIds.ROUTE, KandyServiceIds.ROUTE, KandyServiceIds.ROUTE, KandyServiceIds.ROUTE);

    public final static int chatLevel = getEnvironment(KandyServiceIds.KANDY, KandyServiceIds.KANDY, KandyServiceIds.KANDY, KandyServiceIds.KANDY);

    public final static int callLevel = getEnvironment(KandyServiceIds.KANDY, KandyServiceIds.KANDY, KandyServiceIds.KANDY, KandyServiceIds.KANDY);

    public final static int fileLevel = getEnvironment(KandyServiceIds.KANDY, KandyServiceIds.KANDY, KandyServiceIds.KANDY, KandyServiceIds.KANDY);

    public final static int addressBookLevel = getEnvironment(KandyServiceIds.KANDY, KandyServiceIds.KANDY, KandyServiceIds.KANDY, KandyServiceIds.KANDY);

    public final static int presenceLevel = getEnvironment(KandyServiceIds.KANDY, KandyServiceIds.KANDY, KandyServiceIds.KANDY, KandyServiceIds.KANDY);

    public final static int groupLevel = getEnvironment(KandyServiceIds.KANDY, KandyServiceIds.KANDY, KandyServiceIds.KANDY, KandyServiceIds.KANDY);

    public final static int profileLevel = getEnvironment(KandyServiceIds.KANDY, KandyServiceIds.KANDY, KandyServiceIds.KANDY, KandyServiceIds.KANDY);

    public final static int pushLevel = getEnvironment(KandyServiceIds.KANDY, KandyServiceIds.KANDY, KandyServiceIds.KANDY, KandyServiceIds.KANDY);

    public final static int eventsLevel = getEnvironment(KandyServiceIds.KANDY, KandyServiceIds.KANDY, KandyServiceIds.KANDY, KandyServiceIds.KANDY);

    public final static int locationLevel = getEnvironment(KandyServiceIds.KANDY, KandyServiceIds.KANDY, KandyServiceIds.KANDY, KandyServiceIds.KANDY);

    public final static int conferenceLevel = getEnvironment(KandyServiceIds.KANDY, KandyServiceIds.KANDY, KandyServiceIds.KANDY, KandyServiceIds.KANDY);

    public final static int billingLevel = getEnvironment(KandyServiceIds.KANDY, KandyServiceIds.KANDY, KandyServiceIds.KANDY, KandyServiceIds.KANDY);

    /**
     * Returns value1 for DEVELOPMENT and value2 for PRODUCTION, so with PRODUCTION fixed each
     * field takes its second argument. Every call passes the same id four times, so
     * primaryTimeoutLevel and secondaryTimeoutLevel end up as ROUTE and all other levels as KANDY.
     */
    private static int getEnvironment(int value1, int value2, int value3, int value4)
    {
        switch (environment)
        {
            case DEVELOPMENT:
                return value1;
            case PRODUCTION:
                return value2;
            default:
                return value3;
        }
    }
}
