/*
 * Implements ServiceProvider2 by forwarding each service getter to a backend provider. For each
 * getter it reads one KandyConfig level field and hands that id to KandyCore.createProvider, which
 * maps it to the SPIDR, KANDY or ROUTE provider singleton. The getter then asks that provider for
 * the same service. Nothing is cached: every call resolves the provider again, and getInstance
 * lazily creates the KandyCore singleton if needed.
 */
package com.ixroto.kandy.core;

import com.ixroto.kandy.billing.callback.UserCreditCallback;
import com.ixroto.kandy.c.c.m.connect.ConnectService;
import com.ixroto.kandy.calls.api.CallService2;
import com.ixroto.kandy.core.mpv.api.MultiPartyConferenceService;
import com.ixroto.kandy.core.services.cloudstorage.CloudStorageListenerSet;
import com.ixroto.kandy.core.location.api.LocationService;
import com.ixroto.kandy.events.requests.EventsRequestService;
import com.ixroto.kandy.chat.sender.ChatMessageSender;
import com.ixroto.kandy.group.api.GroupServiceApi;
import com.ixroto.kandy.presence.listener.PresenceFetcher;
import com.ixroto.kandy.profile.listener.ProfileService;
import com.ixroto.kandy.provisioning.api.ProvisioningApi;
import com.ixroto.kandy.service.ServiceProvider2;
import com.ixroto.kandy.service.addressbook.api.AddressBookService2;
import com.ixroto.kandy.service.operation.RequestOperation;
import com.ixroto.kandy.config.KandyConfig;

public final class ApiProvider implements ServiceProvider2
{
    /**
     * Created once per ApiProvider and returned unchanged by getInitProvider, unlike the service
     * getters, which resolve a provider on every call.
     */
    private final InitProvider initProvider = new InitProvider();

    public final InitProvider getInitProvider()
    {
        return initProvider;
    }

    @Override
    public final ConnectService getRegistrationService()
    {
        // primaryTimeoutLevel is ROUTE, so registration comes from RouteProvider. If a level held
        // an id that createProvider does not map, it would return null and the chained call would
        // throw NullPointerException; the UNSUPPORTED id throws UnsupportedOperationException
        // instead.
        return KandyCore.getInstance().createProvider(KandyConfig.primaryTimeoutLevel).getRegistrationService();
    }

    @Override
    public final ProvisioningApi getSignupService()
    {
        // addressBookLevel is KANDY, so the signup service is taken from KandyProvider.
        return KandyCore.getInstance().createProvider(KandyConfig.addressBookLevel).getSignupService();
    }

    @Override
    public final CallService2 getCallService()
    {
        // secondaryTimeoutLevel is ROUTE, so the call service comes from RouteProvider, the same
        // backend as registration.
        return KandyCore.getInstance().createProvider(KandyConfig.secondaryTimeoutLevel).getCallService();
    }

    @Override
    public final AddressBookService2 getAddressBookService()
    {
        // fileLevel resolves to KANDY, so the address book comes from KandyProvider. This getter
        // and the ones below depend only on the id each field holds, not on the field's name.
        return KandyCore.getInstance().createProvider(KandyConfig.fileLevel).getAddressBookService();
    }

    @Override
    public final PresenceFetcher getPresenceService()
    {
        return KandyCore.getInstance().createProvider(KandyConfig.chatLevel).getPresenceService();
    }

    @Override
    public final ChatMessageSender getChatService()
    {
        // Both this getter and getGroupService read callLevel, so changing that one config field
        // moves both chat and groups to another backend.
        return KandyCore.getInstance().createProvider(KandyConfig.callLevel).getChatService();
    }

    @Override
    public final EventsRequestService getEventsService()
    {
        return KandyCore.getInstance().createProvider(KandyConfig.presenceLevel).getEventsService();
    }

    @Override
    public final LocationService getLocationService()
    {
        return KandyCore.getInstance().createProvider(KandyConfig.groupLevel).getLocationService();
    }

    @Override
    public final RequestOperation getPushService()
    {
        return KandyCore.getInstance().createProvider(KandyConfig.pushLevel).getPushService();
    }

    @Override
    public final GroupServiceApi getGroupService()
    {
        return KandyCore.getInstance().createProvider(KandyConfig.callLevel).getGroupService();
    }

    @Override
    public final ProfileService getProfileService()
    {
        return KandyCore.getInstance().createProvider(KandyConfig.profileLevel).getProfileService();
    }

    @Override
    public final UserCreditCallback getBillingService()
    {
        // eventsLevel resolves to KANDY, so billing is served by KandyProvider.
        return KandyCore.getInstance().createProvider(KandyConfig.eventsLevel).getBillingService();
    }

    @Override
    public final CloudStorageListenerSet getCloudStorageService()
    {
        // locationLevel is KANDY, so cloud storage comes from KandyProvider, as do all getters
        // except registration and calls.
        return KandyCore.getInstance().createProvider(KandyConfig.locationLevel).getCloudStorageService();
    }

    @Override
    public final MultiPartyConferenceService getConferenceService()
    {
        // conferenceLevel is KANDY, so the conference service comes from KandyProvider.
        return KandyCore.getInstance().createProvider(KandyConfig.conferenceLevel).getConferenceService();
    }
}
