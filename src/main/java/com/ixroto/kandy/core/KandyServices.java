package com.ixroto.kandy.core;

import com.ixroto.kandy.analytics.report.AnalyticsReportService;
import com.ixroto.kandy.analytics.report.ReportQueueOwner;
import com.ixroto.kandy.api.services.IKandyServices;
import com.ixroto.kandy.api.services.addressbook.IKandyAddressBookService;
import com.ixroto.kandy.api.services.addressbook.KandyAddressBookService;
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
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.conference.KandyConferenceServiceImpl;
import com.ixroto.kandy.billing2.BillingServiceImpl;
import com.ixroto.kandy.calls.CallServiceImpl;
import com.ixroto.kandy.chats.ChatServiceImpl;
import com.ixroto.kandy.chats.GroupServiceImpl;
import com.ixroto.kandy.impl.services.events.EventsServiceImpl;
import com.ixroto.kandy.impl.services.location.LocationServiceImpl;
import com.ixroto.kandy.impl.services.presence.PresenceServiceImpl;
import com.ixroto.kandy.impl.services.profile.ProfileServiceImpl;
import com.ixroto.kandy.impl.services.push.PushServiceImpl;
import com.ixroto.kandy.impl.storage.CloudStorageServiceImpl;

/**
 * Stateless facade. Each getter returns whatever the implementation class's getInstance() yields,
 * so no state differs between KandyServices objects.
 */
public final class KandyServices implements IKandyServices
{
    /**
     * Logs only at DEBUG (4). At the default level, ERROR (1), this line is not written.
     */
    public KandyServices()
    {
        KandyLog.d("KandyServices", "initialize KandyServices");
    }

    /**
     * This method used for get runtime services.
     *
     * @return returns the ReportQueueOwner object.
     */
    public static ReportQueueOwner getRuntimeServices()
    {
        return AnalyticsReportService.getInstance();
    }

    /**
     * This method used for get cloud storage service.
     *
     * @return returns the IKandyCloudStorageService object.
     */
    @Override
    public final IKandyCloudStorageService geCloudStorageService()
    {
        // The name geCloudStorageService is fixed by IKandyServices through @Override, so renaming
        // it here alone will not compile.
        return CloudStorageServiceImpl.getInstance();
    }

    /**
     * This method used for get address book service.
     *
     * @return returns the IKandyAddressBookService object.
     */
    @Override
    public final IKandyAddressBookService getAddressBookService()
    {
        return KandyAddressBookService.getInstance();
    }

    /**
     * This method used for get call billing service.
     *
     * @return returns the IKandyBillingService object.
     */
    @Override
    public final IKandyBillingService getBillingService()
    {
        return BillingServiceImpl.getInstance();
    }

    /**
     * This method used for get call service.
     *
     * @return returns the IKandyCallService object.
     */
    @Override
    public final IKandyCallService getCallService()
    {
        return CallServiceImpl.getInstance();
    }

    /**
     * This method used for get chat service.
     *
     * @return returns the IKandyChatService object.
     */
    @Override
    public final IKandyChatService getChatService()
    {
        return ChatServiceImpl.getInstance();
    }

    /**
     * This method used for get events service.
     *
     * @return returns the IKandyEventsService object.
     */
    @Override
    public final IKandyEventsService getEventsService()
    {
        return EventsServiceImpl.getInstance();
    }

    /**
     * This method used for get group service.
     *
     * @return returns the IKandyGroupService object.
     */
    @Override
    public final IKandyGroupService getGroupService()
    {
        return GroupServiceImpl.getInstance();
    }

    /**
     * This method used for get location service.
     *
     * @return returns the IKandyLocationService object.
     */
    @Override
    public final IKandyLocationService getLocationService()
    {
        return LocationServiceImpl.getInstance();
    }

    /**
     * This method used for get multi party conference service.
     *
     * @return returns the IKandyMultiPartyConferenceService object.
     */
    @Override
    public final IKandyMultiPartyConferenceService getMultiPartyConferenceService()
    {
        return KandyConferenceServiceImpl.getInstance();
    }

    /**
     * This method used for get presence service.
     *
     * @return returns the IKandyPresenceService object.
     */
    @Override
    public final IKandyPresenceService getPresenceService()
    {
        return PresenceServiceImpl.getInstance();
    }

    /**
     * This method used for get profile service.
     *
     * @return returns the IKandyProfileService object.
     */
    @Override
    public final IKandyProfileService getProfileService()
    {
        return ProfileServiceImpl.getInstance();
    }

    /**
     * This method used for get push service.
     *
     * @return returns the IKandyPushService object.
     */
    @Override
    public final IKandyPushService getPushService()
    {
        return PushServiceImpl.getInstance();
    }
}
