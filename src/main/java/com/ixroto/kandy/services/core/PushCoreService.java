/*
 * Handles push notifications in two directions: it registers or disables this device's push
 * credentials on the server, and it turns an incoming push payload into an SDK event for the
 * configured operation. Intent extras are reduced to their message and pushType values and passed
 * to sendWithParams. That method holds a shared partial wake lock while it checks the
 * configuration, parses the message JSON, resolves the push type, builds the event and adds an
 * analytics report. Incoming calls with no pending entry and private wake-up events signal session
 * expiry to the registration service before the event is delivered. Registering and disabling both
 * go through sendPushCredentials, which posts the body built by buildPushCredentialsBody.
 */
package com.ixroto.kandy.services.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;

import com.ixroto.kandy.http.AccessTokenProvider;
import com.ixroto.kandy.http.HttpClient;
import com.ixroto.kandy.http.RequestConfig;
import com.ixroto.kandy.api.access.KandyConnectServiceNotificationListener;
import com.ixroto.kandy.api.services.chats.IKandyEvent;
import com.ixroto.kandy.api.services.common.KandyIncomingCallMessage;
import com.ixroto.kandy.api.services.common.KandyResponseListener;
import com.ixroto.kandy.api.services.push.EPushServiceProvider;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.analytics.report.AnalyticsReport;
import com.ixroto.kandy.analytics.report.ClientAction;
import com.ixroto.kandy.analytics.report.ReportType;
import com.ixroto.kandy.config.KandyConfig;
import com.ixroto.kandy.core.KandyCore;
import com.ixroto.kandy.core.KandyServices;
import com.ixroto.kandy.response.SuccessResponseHandler;
import com.ixroto.kandy.events.requests.SessionItem;
import com.ixroto.kandy.event.privates.PrivateEvent;
import com.ixroto.kandy.service.base.ConfiguredOperation;
import com.ixroto.kandy.push.factory.PushMessageFactory;
import com.ixroto.kandy.settings.KandyGlobalSettings;
import com.ixroto.kandy.core2.PushProvider;
import com.ixroto.kandy.core2.PushType;
import com.ixroto.kandy.device.DeviceInfo2;
import com.ixroto.kandy.e.c.a.calls.CallCoreService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is responsible for the activity of the push notification 
 * 
 */
public final class PushCoreService extends ConfiguredOperation
{
    /**
     * Stays null until the first getInstance call creates the single instance.
     */
    private static PushCoreService instance = null;

    /**
     * Static, so one wake lock is shared by every sendWithParams call; it is created on first use
     * from the Context of that call.
     */
    private static PowerManager.WakeLock wakeLock;

    
    private PushCoreService()
    {
        KandyLog.d("KandyPushCoreService", "initialize KandyPushCoreService");
    }
    
    /**
     * Construct the json body to push credential to server
     * @param tokenId
     * @param notificationUserid
     * @param notificationType
     * @return JSONObject
     */
    private static JSONObject buildPushCredentialsBody(String tokenId, String notificationUserid, String notificationType)
    {
        KandyLog.d("KandyPushCoreService", "buildBodyForsendPushCredentials: ");
        // Builds an outer object with push_platform, client_sw_version and a nested credentials
        // object holding token, optional notification_user_id, notificationType and bundle_id.
        JSONObject body = new JSONObject();
        try
        {
            JSONObject credBody = new JSONObject();
            credBody.put("token", tokenId);
            // A null or empty user id is left out instead of being sent as an empty field.
            if(!TextUtils.isEmpty(notificationUserid))
            {
                credBody.put("notification_user_id", notificationUserid);
            }     
            // Stored before notificationType may be replaced below, so credentials keep the
            // caller's value while push_platform may differ.
            credBody.put("notificationType", notificationType);
            
            credBody.put("bundle_id", DeviceInfo2.getInstance().getDeviceInfo().getBundleId());
            
            // For the FCM type, compared ignoring case, push_platform becomes the device family;
            // for example "fcm" stays "fcm" in credentials while push_platform holds the device
            // family.
            if(EPushServiceProvider.FCM.toString().equalsIgnoreCase(notificationType)) {
                notificationType = DeviceInfo2.getInstance().getDeviceInfo().getDeviceFamily();
            }

            body.put("push_platform", notificationType);
            
            body.put("client_sw_version", 647);
            
            body.put("credentials", credBody);

        }
        catch (JSONException jsonEx)
        {
            // On a JSONException the body is still returned, holding whatever was put before the
            // failure.
            KandyLog.e("KandyPushCoreService", "buildBodyForsendPushCredentials:  " + jsonEx.getLocalizedMessage(), jsonEx);
        }
        return body;
    }
    
    /**
     * Synchronized so that two threads making the first call at once cannot create two instances.
     */
    public static synchronized PushCoreService getInstance()
    {
        if (instance == null)
        {
            instance = new PushCoreService();
        }

        return instance;
    }

    private static void sendPushCredentials(String tokenId, String notificationUserid, String notificationKey,
            final KandyResponseListener listener)
    {
    	KandyLog.d("KandyPushCoreService", "sendPushCredentials: registrationId: " + tokenId);
    	
		String token = AccessTokenProvider
				.getAccessToken(AccessTokenProvider.AccessTokenType.USER);
    	// Checks run in the order token, stored device ID, notification key, reported with 10510,
    	// 10501 and 2003; only the first failure is reported.
    	if (token == null) {
            KandyLog.e("KandyPushCoreService",
                    "sendPushCredentials(String, KandyResponseListener):  invalid accessToken");

    		if (listener != null) {
                listener.onRequestFailed(10510, "invalid access token");
            }
    		return;
    	}
        
    	if (KandyCore.getInstance().getStoreModule().getUser().getKandyDeviceId() == null) {
            KandyLog.e("KandyPushCoreService",
                    "sendPushCredentials(String, KandyResponseListener):  invalid device ID");

    		if (listener != null) {
                listener.onRequestFailed(10501, "invalid device ID");
            }
    		return;
    	}

		// Only a null key is rejected; an empty token id is allowed, and sendByKey relies on that
		// to disable push.
		if (notificationKey == null) {
			KandyLog
					.e(
							"KandyPushCoreService",
							"sendPushCredentials(String, KandyResponseListener):  invalid notification type");

			if (listener != null) {
				listener.onRequestFailed(2003, "invalid notification type");
			}
			return;
		}

        RequestConfig requestConfig = AccessTokenProvider.createRequestConfig(token);

		//Kandy Config
		requestConfig.addIntParam("client_sw_version", 647);

		//Device Info
		String osType = DeviceInfo2.getInstance().getDeviceInfo().getDeviceFamily();
		// The device family is sent as the client_sw_type query parameter, and for FCM also as
		// push_platform in the body.
		requestConfig.addParam("client_sw_type", osType);

		JSONObject body = buildPushCredentialsBody(tokenId, notificationUserid,	notificationKey);

    	
        // POST to <version>/devices/credentials/push; the same call both registers and disables,
        // depending on the token id and key.
        HttpClient.post(
                KandyGlobalSettings.getInstance().getKandyHostURL(),
                KandyConfig.version + "/devices/credentials/push",
                requestConfig,
                body,
                new SuccessResponseHandler(listener));
    }

    @Override
    public void sendWithIntent(Context context, Intent inIntent, KandyResponseListener listener)
    {
        KandyLog.d("KandyPushCoreService", "handlePushNotification: intent: " + inIntent);
        // Only the message and pushType extras are copied below; other extras are dropped, and a
        // missing extra is stored as a null value.
        if (inIntent == null) {
            KandyLog.e("KandyPushCoreService",
                "handlePushNotification: intent data is null");
            if (listener != null) {
                listener.onRequestFailed(2002, "intent data is null");
            }
            return;
        }

        Bundle bundleObj = inIntent.getExtras();

        if(bundleObj == null){
            KandyLog.e("KandyPushCoreService",
                    "handlePushNotification: intent Bundle data is null");
            if (listener != null) {
                listener.onRequestFailed(2002, "intent Bundle data is null");
            }
        } else {
            Map<String,String> pushData = new HashMap();
            pushData.put("message",bundleObj.getString("message"));
            pushData.put("pushType",bundleObj.getString("pushType"));
            sendWithParams(context,pushData,listener);
        }
    }

    /**
     * Handles a push notification given as key/value pairs.
     *
     * @param pushData  "Map<String,String>"
     *                 Push data which will be pass by key/value pairs
     * @param listener "KandyResponseListener" Response with success or failure
     */
    @Override
    public void sendWithParams(Context context, Map<String,String> pushData , KandyResponseListener listener)
    {
        KandyLog.d("KandyPushCoreService", "handlePushNotification: intent: " + pushData);
        // The wake lock is created once, from the first caller's Context; later calls reuse it
        // whatever Context they pass.
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "kandy_gcm_wake_lock");
        }

        // Acquired before any check so the device stays awake during handling; the checks up to
        // event creation release it before returning.
        wakeLock.acquire();

        // Without a configured operation there is nowhere to deliver events, so handling stops
        // with 1006.
        if(getConfig() == null){
            wakeLock.release();
            KandyLog.e("KandyPushCoreService",
                    "handlePushNotification: SDK isn't initialized, make sure you call Kandy.initialize API");

            if (listener != null) {
                listener.onRequestFailed(1006, "SDK isn't initialized, make sure you call Kandy.initialize API");
            }
            return;
        }

        if (pushData == null) {
            wakeLock.release();
            KandyLog.e("KandyPushCoreService",
                "handlePushNotification: intent data is null");
            if (listener != null) {
                listener.onRequestFailed(2002, "intent data is null");
            }
            return;
        }

        // Only a missing message key is rejected here; a key present with a null value passes and
        // is rejected at the JSON step below.
        if(!pushData.containsKey("message")) {
            wakeLock.release();
            KandyLog.w("KandyPushCoreService",
                "handlePushNotification:  message not found. this notification isn't from Kandy servers ");
            if (listener != null) {
                listener.onRequestFailed(2002, "this notification isn't from Kandy servers, ignore it. ");
            }
            return;
        }

        JSONObject message = null;
        try {
            // A null message is turned into a JSONException so it shares the same 2002 path as
            // text that is not valid JSON.
            String strMessage = pushData.get("message");
            if (strMessage == null) {
                throw new JSONException("message is null");
            }
            message = new JSONObject(strMessage);
        } catch (JSONException e) {
            wakeLock.release();
            KandyLog.w("KandyPushCoreService",
                    "handlePushNotification:  this notification isn't from Kandy servers, ignore it. " +
                            e.getLocalizedMessage(), e);
            if (listener != null) {
                listener.onRequestFailed(2002,
                        "this notification isn't from Kandy servers, ignore it. " +
                                e.getLocalizedMessage());
            }
            return;
        }

        String pushType = pushData.get("pushType");

        KandyLog.d("KandyPushCoreService",
                "handlePushNotification:  received push type: " + pushType);

        // Push type code 2 is used when none is provided; a type that is no number is no Kandy push
        PushType passiveType;
        try {
            passiveType = PushType.fromCode(Integer.parseInt(
                    (TextUtils.isEmpty(pushType) ? "2" : pushType))
            );
        } catch (NumberFormatException e) {
            wakeLock.release();
            if (listener != null) {
                listener.onRequestFailed(2002, "this notification isn't from Kandy servers, ignore it. " + pushType);
            }
            return;
        }

        // A null event from PushMessageFactory ends handling with 1005; the provider is always
        // given as GCM here.
        IKandyEvent kandyEvent = PushMessageFactory.createPushEvent(message,
                passiveType, PushProvider.GCM);

        if (kandyEvent == null)
        {
            wakeLock.release();
            KandyLog.w("KandyPushCoreService",
                "handlePushNotification:  this notification isn't from Kandy servers, SDK ignore it");
            if (listener != null) {
                listener.onRequestFailed(1005, "this notification isn't from Kandy servers, SDK ignore it");
            }
            return;
        }

        // Call wake-up messages get no analytics report; any other event adds a PUSH report with
        // the action derived from that event.
        if (ClientAction.fromPushEvent(kandyEvent) != ClientAction.CALL_RECEIVE_WAKEUP_MESSAGE) {
            AnalyticsReport report = new AnalyticsReport(ReportType.PUSH, ClientAction.fromPushEvent(kandyEvent));
            KandyCore.getInstance();
            KandyServices.getRuntimeServices().addReport(report);
        }

        KandyLog.d("KandyPushCoreService",
                "handlePushNotification:  passive type: " + passiveType + " type: " + kandyEvent.getEventType());

        // The single event is wrapped in a list because sendEvents takes a list.
        ArrayList<IKandyEvent> pushEvent = new ArrayList<>(1);
        pushEvent.add(kandyEvent);

        // The registration service is cast to the notification listener so that session expiry can
        // be signalled to it.
        KandyConnectServiceNotificationListener listeners = (KandyConnectServiceNotificationListener) KandyCore.getInstance()
                .getProviderModule().getRegistrationService();

        switch (kandyEvent.getEventType()) {

            case INCOMING_CALL: {

                KandyIncomingCallMessage incomingCall = (KandyIncomingCallMessage)kandyEvent;
                // An incoming call whose source already has a pending event skips the expiry
                // signal; otherwise onSessionExpired is raised, which the log text ties to
                // refreshing the access token.
                if (!CallCoreService.getInstance().pendingEventMap.containsKey(incomingCall
                        .getSource())) {
                    KandyLog.d("KandyPushCoreService",
                            "handlePushNotification:  type: " + kandyEvent.getEventType() +
                                    " refresh access token in case of expiry");
                    listeners.onSessionExpired("handlePushNotification:  type: " +
                            kandyEvent.getEventType() +
                            " :token refresh required");
                }
                break;
            }
            case PRIVATE: {
                PrivateEvent privateEvent = (PrivateEvent)kandyEvent;
                if (privateEvent == null) {
                    KandyLog.d("KandyPushCoreService",
                            "handlePushNotification:  type: " + kandyEvent.getEventType() +
                                    " privateEvent = null");
                    return;
                }

                SessionItem sessionItem = privateEvent.getItem();
                // Only WAKEUP items raise the expiry signal; other private item types go straight
                // to delivery.
                switch (sessionItem.getPrivateItemType()) {
                    case WAKEUP: {
                        KandyLog.d("KandyPushCoreService",
                                "handlePushNotification:  type: " + kandyEvent.getEventType() +
                                        " refresh access token in case of expiry");
                        listeners.onSessionExpired("handlePushNotification:  type: " +
                                kandyEvent.getEventType() +
                                " :token refresh required");
                        break;
                    }

                    default:
                        break;
                }
                break;
            }
            default:
                break;
        }

        // The configuration is read again here: the event is delivered with sendEvents and the
        // lock is released after that call returns, or, if it is now null, the 1006 failure is
        // reported.
        if(getConfig() != null) {
            getConfig().sendEvents(pushEvent, listener);
            wakeLock.release();
        } else {
            wakeLock.release();
            KandyLog.e("KandyPushCoreService",
                    "handlePushNotification: SDK isn't initialized, make sure you call Kandy.initialize API");
            if (listener != null) {
                listener.onRequestFailed(1006, "SDK isn't initialized, make sure you call Kandy.initialize API");
            }
        }
       
    }
    
    /**
     * Disable push notification
     * 
     * @param disable
     *            The notification type to disable
     * @param listener
     */
    @Override
    public void sendByKey(String disable, final KandyResponseListener listener)
    {
        // Disabling posts credentials with an empty token id and no user id; the argument becomes
        // the notification type.
        KandyLog.d("KandyPushCoreService", "disablePushNotification: ");
        sendPushCredentials("", null, disable, listener);
    }

    @Override
    public void sendWithIds(String registrationID, String notificationUserId, String phpNotificationType, KandyResponseListener listener) {
        // Registration passes all three values straight to sendPushCredentials, with
        // phpNotificationType used as the notification type.
        sendPushCredentials(registrationID, notificationUserId, phpNotificationType, listener);
    }
}
