package com.ixroto.kandy.core;

import com.ixroto.kandy.analytics.report.KandyReport;
import com.ixroto.kandy.api.IKandyGlobalSettings;
import com.ixroto.kandy.api.access.IKandyAccess;
import com.ixroto.kandy.api.provisioning.IKandyProvisioning;
import com.ixroto.kandy.api.utils.IKandyReport;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.backend.KandyServiceIds;
import com.ixroto.kandy.provider.KandyProvider;
import com.ixroto.kandy.route.RouteProvider;
import com.ixroto.kandy.spidr.SpidrProvider;
import com.ixroto.kandy.core2.EventsHandler;
import com.ixroto.kandy.core2.Session;
import com.ixroto.kandy.service.ServiceProvider2;
import com.ixroto.kandy.settings.KandyGlobalSettings;
import com.ixroto.kandy.access.KandyAccessImpl;
import com.ixroto.kandy.provisioning2.KandyProvisioningImpl;
import com.ixroto.kandy.network.pinning.LoggerModule;
import com.ixroto.kandy.network.pinning.PinningConfig;

/**
 * This class serves as a root of all SDK.<br>
 */
public final class KandyCore
{
    /**
     * Lazily created single root. getInstance is synchronized, so concurrent first calls build
     * only one core.
     */
    private static KandyCore instance = null;

    private ApiProvider	    	providerModule;
    private KandyServices   	servicesModule;
    private Session         	storeModule;
    private EventsHandler 		engineModule;
    private PinningConfig    	loggerModule;
    private KandyLog  dbModule;
    private IKandyReport reports;

    private KandyCore()
    {
        // Runs before dbModule creates the KandyLog, so it reaches a logger only if one was
        // installed earlier and the level is DEBUG or higher. At the default ERROR level it is
        // dropped.
        KandyLog.d("KandyCore", "initialize KandyCore");

        providerModule   = new ApiProvider();
    	servicesModule 	 = new KandyServices();
        storeModule      = new Session();
        // engineModule and loggerModule come from shared instances; the other modules are created
        // fresh for this core.
        engineModule     = EventsHandler.getInstance();
        loggerModule     = PinningConfig.getInstance();
        // Constructing KandyLog installs an AndroidLogger as the static logger for all KandyLog
        // calls, replacing any logger set before.
        dbModule = new KandyLog();

        reports = new KandyReport();
    }

    public static synchronized KandyCore getInstance()
    {
        if (instance == null)
        {
            instance = new KandyCore();
        }
        return instance;
    }

    /**
     * Maps a KandyServiceIds value to a provider. UNSUPPORTED throws
     * UnsupportedOperationException, and any other unlisted id returns null.
     */
    public static ServiceProvider2 createProvider(final int providerType)
    {
        switch (providerType)
        {
            case KandyServiceIds.SPIDR:
                return SpidrProvider.getInstance();
            case KandyServiceIds.KANDY:
                return KandyProvider.getInstance();
            case KandyServiceIds.UNSUPPORTED:
                throw new UnsupportedOperationException();
            case KandyServiceIds.ROUTE:
                return RouteProvider.getInstance();
            default:
                return null;
        }
    }

    public static IKandyProvisioning getProvisioning()
    {
        return KandyProvisioningImpl.getInstance();
    }

    public static IKandyAccess getAccess()
    {
        return KandyAccessImpl.getInstance();
    }

    public static IKandyGlobalSettings getGlobalSettings()
    {
        return KandyGlobalSettings.getInstance();
    }

    public final IKandyReport getReports()
    {
        return reports;
    }

    /**
     * Replaces the report holder. Null is accepted and is then returned by getReports.
     */
    public final void setReports(IKandyReport reports)
    {
        this.reports = reports;
    }

    /**
     * This method return ApiProvider instances
     *
     * @return returns the ApiProvider object.
     */
    public final ApiProvider getProviderModule()
    {
        return providerModule;
    }

    /**
     * Return an {@link KandyServices} object.
     *
     * @return returns the KandyServices object.
     */
    public final KandyServices getServicesModule()
    {
        return servicesModule;
    }

    /**
     * Return an {@link Session} object.
     *
     * @return returns the StoreModule object.
     */
    public final Session getStoreModule()
    {
        return storeModule;
    }

    /**
     * Return an {@link EventsHandler} object.
     *
     * @return returns the EngineModule object.
     */
    public final EventsHandler getEngineModule()
    {
        return engineModule;
    }
     /**
     * Return an {@link LoggerModule} object.
     *
     * @return returns the LoggerModule object.
     */
    public final LoggerModule getLoggerModule()
    {
        return loggerModule;
    }

    /**
     * Return an {@link KandyLog} object.
     *
     * @return returns the KandyLogger module object.
     */
    public final KandyLog getKandyLog()
    {
        return dbModule;
    }

    /**
     * This method resets values of StoreModule instance.
     * Binds new instance of object to a variable.
     */
    public final void resetStoreModule()
    {
        // Anyone holding the previous Session from getStoreModule keeps the old object; only later
        // calls see the new one.
        storeModule = new Session();
    }
}
