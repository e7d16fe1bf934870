package com.ixroto.kandy.api.services;

import com.ixroto.kandy.api.services.addressbook.IKandyAddressBookService;
import com.ixroto.kandy.api.services.billing.IKandyBillingService;
import com.ixroto.kandy.api.services.calls.IKandyCallService;
import com.ixroto.kandy.api.services.chats.IKandyChatService;
import com.ixroto.kandy.api.services.events.IKandyEventsService;
import com.ixroto.kandy.api.services.groups.IKandyGroupService;
import com.ixroto.kandy.api.services.location.IKandyLocationService;
import com.ixroto.kandy.api.services.mpv.IKandyMultiPartyConferenceService;
import com.ixroto.kandy.api.services.presence.IKandyPresenceService;
import com.ixroto.kandy.api.services.profile.IKandyProfileService;
import com.ixroto.kandy.api.services.push.IKandyPushService;
import com.ixroto.kandy.api.storage.IKandyCloudStorageService;

/**
 * Returned by Kandy.getServices() from the core's services module. Each getter hands out one
 * service facade for calls, chat, conferences, address book, cloud storage, push, profile, events,
 * groups, location, billing or presence. Cloud storage is reached through geCloudStorageService,
 * under that exact name.
 */
public interface IKandyServices {
    /**
     * Returns the Call service instance.
     */
    IKandyCallService getCallService();

    /**
     * Returns the Chat service instance.
     */
    IKandyChatService getChatService();

    /**
     * Returns the MultiPartyConference service instance.
     *
     * @return the KandyMultiPartyConferenceService instance.
     */
    IKandyMultiPartyConferenceService getMultiPartyConferenceService();

    /**
     * Returns the Address Book service instance.
     */
    IKandyAddressBookService getAddressBookService();

    /**
     * Returns the Cloud Storage service instance.
     */
    IKandyCloudStorageService geCloudStorageService();

    /**
     * Returns the Push service instance.
     */
    IKandyPushService getPushService();

    /**
     * Returns the User Profile service instance.
     */
    IKandyProfileService getProfileService();

    /**
     * Returns the Events service instance.
     */
    IKandyEventsService getEventsService();

    /**
     * Returns the Group service instance.
     */
    IKandyGroupService getGroupService();

    /**
     * Returns the Location service instance.
     */
    IKandyLocationService getLocationService();

    /**
     * Returns the IKandyBillingService service instance.
     */
    IKandyBillingService getBillingService();

    /**
     * Returns the IKandyPresenceService service instance.
     */
    IKandyPresenceService getPresenceService();
}
