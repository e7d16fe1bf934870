/*
 * Declares one accessor per service area: registration, signup, calls, contacts, presence, chat,
 * events, location, push, groups, profile, billing, cloud storage and conferencing. An
 * implementation hands out these service objects. Nothing here says whether they are shared or
 * created per call.
 */
package com.ixroto.kandy.service;

import com.ixroto.kandy.c.c.m.connect.ConnectService;
import com.ixroto.kandy.calls.api.CallService2;
import com.ixroto.kandy.provisioning.api.ProvisioningApi;
import com.ixroto.kandy.service.addressbook.api.AddressBookService2;
import com.ixroto.kandy.presence.listener.PresenceFetcher;
import com.ixroto.kandy.chat.sender.ChatMessageSender;
import com.ixroto.kandy.events.requests.EventsRequestService;
import com.ixroto.kandy.core.location.api.LocationService;
import com.ixroto.kandy.service.operation.RequestOperation;
import com.ixroto.kandy.group.api.GroupServiceApi;
import com.ixroto.kandy.profile.listener.ProfileService;
import com.ixroto.kandy.billing.callback.UserCreditCallback;
import com.ixroto.kandy.core.services.cloudstorage.CloudStorageListenerSet;
import com.ixroto.kandy.core.mpv.api.MultiPartyConferenceService;

public interface ServiceProvider2 {


    /**
     * The registration accessor is typed as ConnectService, so callers get the connect API under
     * this name.
     */
    public ConnectService getRegistrationService();

    public ProvisioningApi getSignupService();

    public CallService2 getCallService();

    public AddressBookService2 getAddressBookService();

    public PresenceFetcher getPresenceService();

    public ChatMessageSender getChatService();

    public EventsRequestService getEventsService();

    public LocationService getLocationService();

    /**
     * Push is exposed as a RequestOperation, and billing further down as a UserCreditCallback,
     * rather than as dedicated service types.
     */
    public RequestOperation getPushService();

    public GroupServiceApi getGroupService();

    public ProfileService getProfileService();

    public UserCreditCallback getBillingService();

    public CloudStorageListenerSet getCloudStorageService();

    public MultiPartyConferenceService getConferenceService();

}
