/*
 * Keeps the client's subscription with the server and reports its registration and notification
 * states to the app. registerToServer either creates a subscription through
 * SubscriptionRequestsFactory or adopts IDs it is given, stores the IDs in Config, starts the
 * NotificationEngine and holds the caller's listener until setNotificationState reports CONNECTED,
 * which signals success. checkRegistrationTime renews the subscription past half its expiry and
 * re-registers through processGoneNotification past full expiry. The private internalState lets
 * only one registration proceed at a time; registration, renewal and unregistration run as tasks
 * dispatched to the ThreadManager worker, while app callbacks go through dispatchToApp.
 */
package com.ixroto.mobile;

import com.ixroto.mobile.api.utilities.Constants;
import com.ixroto.mobile.api.utilities.LogManager;
import com.ixroto.mobile.api.utilities.MobileError;
import com.ixroto.mobile.core.RestManager.RestResponse;
import com.ixroto.mobile.core.RestManager.RestResponseHandler;
import com.ixroto.mobile.impl.utilities.Config;
import com.ixroto.mobile.impl.utilities.Helpers;
import com.ixroto.mobile.impl.utilities.SubscriptionParameters;
import com.ixroto.mobile.impl.utilities.concurency.ThreadManager;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationService
{
    /**
     * Finer than RegistrationStates: it adds the in-flight REGISTERING step that registerToServer
     * uses to refuse a second request.
     */
    private enum InternalRegistrationState
    {
        INTERNAL_REGISTERING, INTERNAL_REGISTERED, INTERNAL_UNREGISTERED
    }

    private static final String TAG = "RegistrationService";
    /**
     * Created on the first successful registration and dropped once an unregistration request
     * finishes or fails.
     */
    private RegistrationMessageReceiver registrationMessageReceiver = null;
    private Timer registrationTimeoutTimer;
    /**
     * States reported to the app; after construction each changes through its setter, which
     * notifies only on a real change.
     */
    private RegistrationStates registrationState;
    private NotificationStates notificationState;
    private InternalRegistrationState internalState;
    private int expirationTime;             //defines period of time after which subscription will expire in seconds
    /**
     * Wall-clock time of the last successful registration or renewal; checkRegistrationTime
     * measures expiry from it.
     */
    private long registrationTimeInMilliSeconds;
    /**
     * Services and expiry of the last accepted request, reused by renewRegistration and
     * processGoneNotification; null until a registerToServer call passes its checks.
     */
    private SubscriptionParameters parameters;

    /**
     * Waits for the notification channel to connect; setNotificationState reports success through
     * it and triggerWithError clears it when it fires.
     */
    private OnCompletionListener registrationCompletionListener;

    private NotificationEngine notificationEngine;
    private RegistrationApplicationListener registrationApplicationListener;

    RegistrationService()
    {
        // Getting the engine here creates it, and subscribes its push receiver, if no engine
        // exists yet; anonymous logins also subscribe a receiver that is given this service.
        notificationEngine = NotificationEngine.getInstance();
        notificationState = NotificationStates.DISCONNECTED;
        internalState = InternalRegistrationState.INTERNAL_UNREGISTERED;
        registrationState = RegistrationStates.UNREGISTERED;

        if (Config.loginType == Constants.LoginType.ANONYMOUS)
            new AnonymousRegistrationReceiver(this).subscribe();
    }

    /**
     * Notifies the app only on a real change; the listener is read when the task runs, so one set
     * in the meantime still receives it, and a null listener means no callback.
     */
    private void setRegistrationState(final RegistrationStates state)
    {
        if (registrationState != state)
        {
            registrationState = state;

            ThreadManager.getInstance().dispatchToApp( new Runnable()
            {
                @Override
                public void run() {
                    if (registrationApplicationListener != null)
                    {
                        registrationApplicationListener.registrationStateChanged(state);
                    }
                }
            });
        }
    }

    /**
     * A second call keeps the existing receiver instead of subscribing another.
     */
    private void subscribeReceivers()
    {
        if (registrationMessageReceiver == null)
        {
            registrationMessageReceiver = new RegistrationMessageReceiver(this);
            registrationMessageReceiver.subscribe();
        }
    }

    /**
     * Clears the stored completion listener first when it is the one being triggered, so a stored
     * listener fires at most once. A null error reports success.
     */
    private void triggerWithError(final MobileError error, final OnCompletionListener listener)
    {
        if (listener == registrationCompletionListener)
            registrationCompletionListener = null;

        if (listener != null)
        {
            ThreadManager.getInstance().dispatchToApp( new Runnable()
            {
                @Override
                public void run()
                {
                    if (error == null)
                        listener.onSuccess();
                    else
                        listener.onFail(error);
                }
            });

        }
    }

    /**
     * A second call finds the field null and does nothing.
     */
    private void unsubscribeReceivers()
    {
        if (registrationMessageReceiver != null)
            registrationMessageReceiver.unsubscribe();
        this.registrationMessageReceiver = null;
    }

    void checkRegistrationTime()
    {
        assert(ThreadManager.getInstance().isCurrentWorkerThread());

        LogManager.log(Constants.LogLevel.INFO, TAG, "Checking registration");

        final long now = System.currentTimeMillis();
        // Elapsed time in whole seconds to match expirationTime. Example with expirationTime 3600:
        // 4000 s re-registers, 2000 s renews and 1000 s does nothing; every check past the halfway
        // point renews again until a renewal resets the timestamp.
        final long elapsed = (now - registrationTimeInMilliSeconds) / 1000;

        if (elapsed > expirationTime)
        {
            processGoneNotification();
        } else if (elapsed > expirationTime / 2)
        {
            renewRegistration();
        }

    }

    public int getExpirationTime()
    {
        return expirationTime;
    }

    public NotificationStates getNotificationState()
    {
        return notificationState;
    }

    public RegistrationStates getRegistrationState()
    {
        return registrationState;
    }

    /**
     * Passes errors from background requests, which have no caller listener, to the app's
     * onInternalError.
     */
    void internalErrorReceivedFromRequest(final MobileError error)
    {
        ThreadManager.getInstance().dispatchToApp(
            new Runnable()
            {
                @Override
                public void run() {
                    if (registrationApplicationListener != null)
                    {
                        registrationApplicationListener.onInternalError(error);
                    }
                }
            });
    }

    void processGoneNotification()
    {
        // Drops the registration locally, without a delete request, then registers again with the
        // saved parameters; the states are reset first so registerToServer's state check accepts
        // the new request.
        assert(ThreadManager.getInstance().isCurrentWorkerThread());

        LogManager.log(Constants.LogLevel.INFO, TAG, "Re-Registering client");

        setNotificationState(NotificationStates.DISCONNECTED);

        internalState = InternalRegistrationState.INTERNAL_UNREGISTERED;
        setRegistrationState(RegistrationStates.UNREGISTERED);

        // The engine's stop is dispatched before the new registration task, and the engine is
        // started again when that registration succeeds.
        notificationEngine.stop();

        // This listener becomes the stored completion listener, so its empty onSuccess runs when
        // notifications reconnect; failures reach the app as internal errors tagged
        // GoneNotificationRequest.
        registerToServer(parameters.getServicesAsArray(), parameters.getExpireTime(), new OnCompletionListener()
        {
            @Override
            public void onSuccess()
            {

            }

            @Override
            public void onFail(MobileError error)
            {
                LogManager.log(Constants.LogLevel.ERROR, TAG, "Gone Notification, error:" + error.getErrorMessage());
                internalErrorReceivedFromRequest(Helpers.addComponentTagToMobileError(error, "GoneNotificationRequest"));
            }
        });
    }

    /**
     * Returns at once, with checks and request running in a worker task. The listener gets 4016
     * when a registration is in flight or done, 4011 for a null or empty services array, the
     * request's error on failure, and success only later, once the notification channel connects.
     */
    public void registerToServer(final Constants.SubscribeServices[] servicesArray, final int expireTime, final OnCompletionListener listener)
    {
        ThreadManager.getInstance().dispatch(
                new Runnable()
                {
                     public void run()
                     {
                         LogManager.log(Constants.LogLevel.INFO, TAG, "Registering to server");

                         if(internalState != InternalRegistrationState.INTERNAL_UNREGISTERED)
                         {
                             final String state = internalState == InternalRegistrationState.INTERNAL_REGISTERING ? "registering" : "registered";
                             final String reason = String.format("Service is already %s.", state);
                             LogManager.log(Constants.LogLevel.ERROR, TAG, reason);
                             final MobileError error = new MobileError(4016, reason);
                             triggerWithError(error, listener);
                             return;
                         }

                         if (servicesArray == null || servicesArray.length == 0)
                         {
                             LogManager.log(Constants.LogLevel.ERROR, TAG, "Service Types array is empty or nil");
                             final MobileError error = new MobileError(4011, "Service Types array is empty or nil");
                             triggerWithError(error, listener);
                             return;
                         }

                         // Marked REGISTERING before the request, so a second call made while it
                         // is pending gets 4016.
                         internalState = InternalRegistrationState.INTERNAL_REGISTERING;
                         parameters = new SubscriptionParameters();
                         parameters.setExpireTime(expireTime);
                         parameters.setServices(servicesArray);
                         SubscriptionRequestsFactory.create().createSubscription(parameters,
                             new RestResponseHandler("subscribeResponse", "RegistrationResponseHandler")
                             {
                                @Override
                                public void onFinish(RestResponse response)
                                {
                                    String notificationChannelID;
                                    String subscriptionID;
                                    JSONObject jsonData = null;
                                    try
                                    {
                                        jsonData = new JSONObject(response.getResponseBody());
                                    // The response is expected as subscribeResponse holding
                                    // subscriptionParams and subscription.
                                    jsonData = jsonData.getJSONObject("subscribeResponse");

                                    JSONObject jsonSubscriptionParams = jsonData.getJSONObject("subscriptionParams");
                                    notificationChannelID = jsonSubscriptionParams.getString("notificationChannel");
                                    // Keeps the text after the last slash. Example: a/b/xyz gives
                                    // xyz; with no slash lastIndexOf returns -1, so the whole
                                    // string is kept.
                                    Config.notificationChannelID = notificationChannelID.substring((notificationChannelID.lastIndexOf('/') + 1));
                                    subscriptionID = jsonData.getString("subscription");
                                    Config.subscriptionID = subscriptionID.substring((subscriptionID.lastIndexOf('/') + 1));
                                    // expires is taken as seconds, the unit checkRegistrationTime
                                    // assumes.
                                    expirationTime = jsonSubscriptionParams.getInt("expires");

                                    // Cleared first so credentials from an earlier registration do
                                    // not survive when this response carries none.
                                    Config.defaultICEPassword = "";
                                    Config.defaultICEUsername = "";

                                    if(jsonSubscriptionParams.has("turnCredentials"))
                                    {
                                        JSONObject turnCredentials = jsonSubscriptionParams.getJSONObject("turnCredentials");
                                        if(turnCredentials.has("username") && turnCredentials.has("password"))
                                        {
                                            Config.defaultICEUsername = turnCredentials.getString("username");
                                            Config.defaultICEPassword = turnCredentials.getString("password");
                                        }
                                        else
                                        {
                                            LogManager.log(Constants.LogLevel.INFO, TAG, "SPiDR does not provide username and password for TURN server");
                                        }
                                    }

                                    // Any missing key or wrong type above throws and goes to
                                    // onFail with 4006; Config fields assigned before that keep
                                    // their new values, and the registration state stays
                                    // unchanged.
                                    internalState = InternalRegistrationState.INTERNAL_REGISTERED;
                                    setRegistrationState(RegistrationStates.REGISTERED);

                                    registrationTimeInMilliSeconds = System.currentTimeMillis();

                                    // Stored, not called: success is reported by
                                    // setNotificationState when the channel reaches CONNECTED.
                                    registrationCompletionListener = listener;

                                    subscribeReceivers();
                                    notificationEngine.start();
                             } catch (JSONException e) {
                                onFail(new MobileError(4006, "Response body cannot be parsed: " + e.getMessage()));
                            }

                         }

                        @Override
                        public void onFail(final MobileError error) {
                            // Resets to UNREGISTERED so a retry is accepted; the registration
                            // state is left as it was, and the error goes straight to the listener
                            // without touching the stored completion listener.
                            internalState = InternalRegistrationState.INTERNAL_UNREGISTERED;
                            if (listener != null)
                            {
                                ThreadManager.getInstance().dispatchToApp(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                listener.onFail(error);
                                            }
                                        }
                                );
                            }
                        }
                    }
            );
        }
        }
                );
    }

    /**
     * Skips the subscribe request and adopts an existing subscription ID and channel ID, with the
     * same state checks plus 4011 when either ID is null.
     */
    public void registerToServer(final Constants.SubscribeServices[] servicesArray, final int expireTime, final String subscribeID, final String notificationChannelID, final OnCompletionListener listener)
    {
        ThreadManager.getInstance().dispatch(
                new Runnable()
                {
                    public void run()
                    {
                        LogManager.log(Constants.LogLevel.INFO, TAG, "Registering to server");

                        if(internalState != InternalRegistrationState.INTERNAL_UNREGISTERED)
                        {
                            final String state = internalState == InternalRegistrationState.INTERNAL_REGISTERING ? "registering" : "registered";
                            final String reason = String.format("Service is already %s.", state);
                            LogManager.log(Constants.LogLevel.ERROR, TAG, reason);
                            final MobileError error = new MobileError(4016, reason);
                            triggerWithError(error, listener);
                            return;
                        }

                        if (servicesArray == null || servicesArray.length == 0)
                        {
                            LogManager.log(Constants.LogLevel.ERROR, TAG, "Service Types array is empty or nil");
                            final MobileError error = new MobileError(4011, "Service Types array is empty or nil");
                            triggerWithError(error, listener);
                            return;
                        }

                        if(subscribeID == null || notificationChannelID == null)
                        {
                            LogManager.log(Constants.LogLevel.ERROR, TAG, "Subscription id or notification channel id can not be null");
                            final MobileError error = new MobileError(4011, "Subscription id or notification channel id can not be null");
                            triggerWithError(error, listener);
                            return;
                        }

                        internalState = InternalRegistrationState.INTERNAL_REGISTERING;
                        parameters = new SubscriptionParameters();
                        parameters.setExpireTime(expireTime);
                        parameters.setServices(servicesArray);
                        // Stored as passed, without the slash trimming the request path applies;
                        // TURN credentials are neither set nor cleared.
                        Config.notificationChannelID = notificationChannelID;
                        Config.subscriptionID = subscribeID;
                        // The expiry comes from the caller here rather than from a server
                        // response.
                        expirationTime = expireTime;
                        internalState = InternalRegistrationState.INTERNAL_REGISTERED;
                        setRegistrationState(RegistrationStates.REGISTERED);

                        registrationTimeInMilliSeconds = System.currentTimeMillis();

                        registrationCompletionListener = listener;

                        subscribeReceivers();
                        notificationEngine.start();
                    }
                }
        );
    }

    /**
     * The request is dispatched, so this may be called from any thread; it reuses parameters,
     * which a registration must already have set.
     */
    void renewRegistration()
    {

        LogManager.log(Constants.LogLevel.INFO, TAG, "Renewing registration");

        ThreadManager.getInstance().dispatch(
                new Runnable() {
                    @Override
                    public void run() {
                        SubscriptionRequestsFactory.create().updateSubscription(parameters,
                            new RestResponseHandler("subscribeResponse", "RenewRegistrationResponseHandler")
                            {
                                @Override
                                public void onFinish(RestResponse response)
                                {
                                    // Only the timestamp is refreshed; expirationTime and the
                                    // stored IDs keep their values, whatever the response body
                                    // holds.
                                    registrationTimeInMilliSeconds = System.currentTimeMillis();
                                    LogManager.log(Constants.LogLevel.INFO, TAG, "Renew succeeded");
                                }

                                @Override
                                public void onFail(MobileError error)
                                {
                                    LogManager.log(Constants.LogLevel.ERROR, TAG, "Renew Registration Request, error:" + error.getErrorMessage());

                                    internalErrorReceivedFromRequest(Helpers.addComponentTagToMobileError(error, "RenewRegistrationRequest"));

                                    // Error code 39 triggers a full re-registration; other
                                    // failures only reach the app.
                                    if (error.getErrorCode() == 39)
                                        processGoneNotification();
                                }
                            }
                        );
                    }
                }
        );
    }

    /**
     * Runs on the caller's thread without a dispatch; a repeated call with the same state only
     * logs.
     */
    void setNotificationState(final NotificationStates state)
    {
        LogManager.log(Constants.LogLevel.INFO, TAG, "Setting notification state " + state);

        if (notificationState != state)
        {
            notificationState = state;

            // A pending timeout timer is cancelled on every change of state.
            if (registrationTimeoutTimer != null)
            {
                registrationTimeoutTimer.cancel();
                registrationTimeoutTimer = null;
            }

            ThreadManager.getInstance().dispatchToApp(new Runnable()
            {
                @Override
                public void run()
                {
                    if (registrationApplicationListener != null)
                    {
                        registrationApplicationListener.notificationStateChanged(state);
                    }
                }
            });

            // Reaching CONNECTED completes a pending registration with success; with no stored
            // listener, triggerWithError does nothing.
            if (notificationState == NotificationStates.CONNECTED)
            {
                triggerWithError(null, registrationCompletionListener);
            }
        }
    }

    /**
     * Replaces any earlier listener; null stops the app callbacks.
     */
    public void setRegistrationApplicationListener(RegistrationApplicationListener listener)
    {
        registrationApplicationListener = listener;
    }

    /**
     * Local state is torn down at once, before the server answers, and the engine is stopped;
     * receivers stay subscribed until the delete request ends.
     */
    public void unregisterFromServer(final OnCompletionListener listener)
    {
        ThreadManager.getInstance().dispatch(
                new Runnable()
                {
                    public void run()
                    {
                        LogManager.log(Constants.LogLevel.TRACE, TAG, "Unregistering from server");

                        internalState = InternalRegistrationState.INTERNAL_UNREGISTERED;

                        setNotificationState(NotificationStates.DISCONNECTED);
                        setRegistrationState(RegistrationStates.UNREGISTERED);

                        notificationEngine.stop();

                        SubscriptionRequestsFactory.create().deleteSubscription(
                          new RestResponseHandler("subscribeResponse", "RegistrationResponseHandler")
                        {
                            @Override
                            public void onFail(MobileError error)
                            {
                                // On failure the error goes to the caller, yet the receivers are
                                // still removed and the local state stays unregistered.
                                triggerWithError(error, listener);
                                unsubscribeReceivers();
                            }

                            @Override
                            public void onFinish(RestResponse response)
                            {
                                // A registerToServer that ran after this task has changed
                                // internalState; the caller then gets 4016 and the receivers are
                                // kept for the new registration.
                                if (internalState != InternalRegistrationState.INTERNAL_UNREGISTERED)
                                {
                                    final String reason = "Unregistration is interrupted.";
                                    LogManager.log(Constants.LogLevel.ERROR, TAG, reason);
                                    final MobileError error = new MobileError(4016, reason);
                                    triggerWithError(error, listener);
                                } else
                                {
                                    triggerWithError(null, listener);
                                    unsubscribeReceivers();
                                }
                            }
                        });

                        // Logged once the delete request has been issued, whatever its outcome.
                        LogManager.log(Constants.LogLevel.INFO, TAG, "Client unregistered.");
                    }
                }
        );
    }
}
