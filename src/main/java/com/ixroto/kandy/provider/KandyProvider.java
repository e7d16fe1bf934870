/*
 * Acts as the single entry point through which callers reach each core service, implementing
 * ServiceProvider2 with one getter per service. Every getter is final and returns the matching
 * core class's getInstance() result, so the provider keeps no service references and no state
 * apart from its own lazily created instance. For the address book and billing services, that
 * result is itself a lazily built singleton, so repeated getter calls return the same object.
 * Callers only need getInstance() first; after that the getters can be called in any order.
 */
package com.ixroto.kandy.provider;

import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.service.ServiceProvider2;
import com.ixroto.kandy.service.addressbook.api.AddressBookService2;
import com.ixroto.kandy.billing.callback.UserCreditCallback;
import com.ixroto.kandy.calls.api.CallService2;
import com.ixroto.kandy.chat.sender.ChatMessageSender;
import com.ixroto.kandy.core.services.cloudstorage.CloudStorageListenerSet;
import com.ixroto.kandy.core.services.cloudstorage.CloudStorageService;
import com.ixroto.kandy.events.requests.EventsRequestService;
import com.ixroto.kandy.group.api.GroupServiceApi;
import com.ixroto.kandy.core.location.api.LocationService;
import com.ixroto.kandy.core.mpv.api.MultiPartyConferenceService;
import com.ixroto.kandy.presence.listener.PresenceFetcher;
import com.ixroto.kandy.profile.listener.ProfileService;
import com.ixroto.kandy.provisioning.api.ProvisioningApi;
import com.ixroto.kandy.service.operation.RequestOperation;
import com.ixroto.kandy.c.c.m.connect.ConnectService;
import com.ixroto.kandy.services.core.AddressBookCoreService;
import com.ixroto.kandy.services.core.BillingCoreService;
import com.ixroto.kandy.services.core.CallCoreServices;
import com.ixroto.kandy.services.core.ChatCoreService;
import com.ixroto.kandy.services.core.EventsCoreService;
import com.ixroto.kandy.services.core.GroupCoreService;
import com.ixroto.kandy.services.core.LocationCoreService;
import com.ixroto.kandy.services.core.MultiPartyConferenceCoreService;
import com.ixroto.kandy.services.core.PresenceCoreService;
import com.ixroto.kandy.services.core.ProfileCoreService;
import com.ixroto.kandy.services.core.PushCoreService;
import com.ixroto.kandy.services.core.RegistrationCoreService;
import com.ixroto.kandy.services.core.SignupCoreService;

/**
 * Main class for provider that holds all other providers.<br>
 * Methods of this class will return Providers for core services
 */
public class KandyProvider implements ServiceProvider2
{
    /**
     * Stays null until the first getInstance() call and is never replaced afterwards, so every
     * caller shares one provider.
     */
    static private KandyProvider instance = null;
    /**
     * Get instance of provider.
     * @return {@link KandyProvider}
     */
    synchronized static public KandyProvider getInstance()
    {
        // The check and the creation both run inside a synchronized static method, so two threads
        // calling at once cannot each see null and build separate providers.
        if(instance == null)
        {
            instance = new KandyProvider();
        }

        return instance;
    }

    /**
     * Constructor
     */
    private KandyProvider()
    {
        // Only logs. Constructing the provider creates none of the services; each one is reached
        // only when its getter is called.
        KandyLog.d("KandyProvider", "initialize KandyProvider");
    }

    /**
     * Return types are the ServiceProvider2 interface types, so callers see only those APIs and
     * not the core classes behind them.
     */
    @Override
    final public ConnectService getRegistrationService()
    {
        return RegistrationCoreService.getInstance();
    }

    @Override
    final public ProvisioningApi getSignupService()
    {
        return SignupCoreService.getInstance();
    }

    @Override
    final public CallService2 getCallService()
    {
        return CallCoreServices.getInstance();
    }

    @Override
    final public AddressBookService2 getAddressBookService()
    {
        return AddressBookCoreService.getInstance();
    }

    @Override
    final public PresenceFetcher getPresenceService()
    {
        return PresenceCoreService.getInstance();
    }

    @Override
    final public ChatMessageSender getChatService()
    {
        return ChatCoreService.getInstance();
    }

    @Override
    final public EventsRequestService getEventsService()
    {
        return EventsCoreService.getInstance();
    }

    @Override
    final public LocationService getLocationService()
    {
        return LocationCoreService.getInstance();
    }

    @Override
    final public RequestOperation getPushService()
    {
        return PushCoreService.getInstance();
    }

    @Override
    final public GroupServiceApi getGroupService()
    {
        return GroupCoreService.getInstance();
    }

    @Override
    final public ProfileService getProfileService()
    {
        return ProfileCoreService.getInstance();
    }

    @Override
    final public UserCreditCallback getBillingService()
    {
        return BillingCoreService.getInstance();
    }

    @Override
    final public CloudStorageListenerSet getCloudStorageService()
    {
        return CloudStorageService.getInstance();
    }

    /**
     * Like the other getters, nothing is cached here; each call asks the core class for its
     * instance again.
     */
    @Override
    final public MultiPartyConferenceService getConferenceService()
    {
        return MultiPartyConferenceCoreService.getInstance();
    }

}
