/*
 * Acts as the single entry point of the SDK and hands out its services. The first getInstance call
 * stores the given Context in Globals, takes the SdkManager singleton, sets the login type to
 * NORMAL and logs the SDK version. It then hashes the bundled native peer-connection library with
 * MD5 and throws if the hash is not in Config.nativeLibraryHashes. Most getters log a trace line
 * and return the service's own singleton. The registration service is the exception: it is created
 * lazily and kept by this provider.
 */
package com.ixroto.mobile;

import android.content.Context;

import com.ixroto.mobile.api.ServiceProviderInterface;
import com.ixroto.mobile.api.services.addressbook.AddressBookServiceInterface;
import com.ixroto.mobile.api.services.call.CallServiceInterface;
import com.ixroto.mobile.api.services.calllog.CallLogServiceInterface;
import com.ixroto.mobile.api.services.im.ImServiceInterface;
import com.ixroto.mobile.api.services.presence.PresenceServiceInterface;
import com.ixroto.mobile.api.utilities.Constants;
import com.ixroto.mobile.api.utilities.LogManager;
import com.ixroto.mobile.impl.services.addressbook.AddressBookService;
import com.ixroto.mobile.impl.services.call.CallService;
import com.ixroto.mobile.impl.services.calllog.CallLogService;
import com.ixroto.mobile.impl.services.im.IMService;
import com.ixroto.mobile.impl.services.presence.PresenceService;
import com.ixroto.mobile.impl.services.sdkmanager.SdkManager;
import com.ixroto.mobile.impl.utilities.Config;
import com.ixroto.mobile.impl.utilities.Globals;
import com.ixroto.mobile.impl.utilities.Helpers;

/**
 * Root class providing the implementation of {@link ServiceProviderInterface} interface of SDK.
 * This class acts as starting point to all features of the service.
 */
public class ServiceProvider implements ServiceProviderInterface {

    /**
     * Set by the first getInstance call; every later call returns it and ignores its Context
     * argument.
     */
    private static ServiceProvider  instance;

    private static final String TAG = "ServiceProvider";

    private RegistrationService     registrationService;

    private SdkManager              sdkManager;

    /**
     * Private so instances come only from getInstance.
     */
    private ServiceProvider(Context context) {
        // The Context from the first caller is the one stored globally for the rest of the SDK.
        Globals.applicationContext = context;

        sdkManager = SdkManager.getInstance();
    }

    /**
     * Returns instance of Service Provider.
     */
    public static ServiceProvider getInstance(Context context) {
        // Everything inside this block runs only on the first call.
        if (instance == null) {
            instance = new ServiceProvider(context);
            Config.loginType = Constants.LoginType.NORMAL;
            LogManager.log(Constants.LogLevel.INFO, TAG, "initialized service provider ver:"+instance.getVersion());

            // The library file name is fixed; its path is built from the app's native library
            // directory.
            String nativeLibPath = context.getApplicationInfo().nativeLibraryDir;
            String libPath = nativeLibPath + "/libjingle_peerconnection_so.so";
            String libMD5 = Helpers.calculateMD5Hash( libPath );
            // The hash is lowercased before the lookup, so Config.nativeLibraryHashes must hold
            // lowercase hex strings. A null hash fails the check.
            if (  libMD5 != null && Config.nativeLibraryHashes.contains(libMD5.toLowerCase()) )
            {
                // do nothing
            }
            else
            {
                // The exception propagates out of getInstance to the app's first call.
                throw new RuntimeException("so file is not matched. Please be sure that you are using the correct and unmodified file.");
            }
        }
        return instance;
    }

    /*
     * (non-Javadoc)
     * @see com.ixroto.mobile.api.ServiceProviderInterface#getAddressBookServiceService()
     */

    /**
     * {@inheritDoc}
     */
    @Override
    public AddressBookServiceInterface getAddressBookServiceService() {
        LogManager.log(Constants.LogLevel.TRACE, TAG, "getAddressBookServiceService");
        // Returns the service's own singleton; this provider keeps no reference to it.
        return AddressBookService.getInstance();
    }

    /*
     * (non-Javadoc)
     * @see com.ixroto.mobile.api.ServiceProviderInterface#getCallLogService()
     */
    @Override
    public CallLogServiceInterface getCallLogService() {
        LogManager.log(Constants.LogLevel.TRACE, TAG, "getCallLogService");
        return CallLogService.getInstance();
    }

    /*
     * (non-Javadoc)
     * @see com.ixroto.mobile.api.ServiceProviderInterface#getCallService()
     */
    @Override
    public CallServiceInterface getCallService() {
        LogManager.log(Constants.LogLevel.TRACE, TAG, "getCallService");
        return CallService.getInstance();
    }

    /*
     * (non-Javadoc)
     * @see com.ixroto.mobile.api.ServiceProviderInterface#getEventService()
     */
    @Override
    public EventService getEventService() {
        LogManager.log(Constants.LogLevel.TRACE, TAG, "getEventService");
        // EventService is returned as its concrete type, not through an interface.
        return EventService.getInstance();
    }

    /*
     * (non-Javadoc)
     * @see com.ixroto.mobile.api.ServiceProviderInterface#getIMService()
     */
    @Override
    public ImServiceInterface getIMService() {
        LogManager.log(Constants.LogLevel.TRACE, TAG, "getIMService");
        return IMService.getInstance();
    }

    /*
     * (non-Javadoc)
     * @see com.ixroto.mobile.api.ServiceProviderInterface#getPresenceService()
     */
    @Override
    public PresenceServiceInterface getPresenceService() {
        LogManager.log(Constants.LogLevel.TRACE, TAG, "getPresenceService");
        return PresenceService.getInstance();
    }

    /*
     * (non-Javadoc)
     * @see com.ixroto.mobile.api.ServiceProviderInterface#getRegistrationService()
     */
    @Override
    public RegistrationService getRegistrationService() {
        LogManager.log(Constants.LogLevel.TRACE, TAG, "getRegistrationService");
        // Unlike the other services, this one is owned by the provider and built on first request.
        // Because the provider is a singleton, repeated calls return the same RegistrationService.
        if (registrationService == null) {
            registrationService = new RegistrationService();
        }
        return registrationService;
    }

    /*
     * (non-Javadoc)
     * @see com.ixroto.mobile.api.ServiceProviderInterface#getVersion()
     */
    @Override
    public String getVersion(){
        // Fixed string; it is also written to the log when the provider is first created.
        return "4.5.3";
    }


}
