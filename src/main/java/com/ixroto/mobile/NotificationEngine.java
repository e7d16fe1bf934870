/*
 * Routes push and connectivity events to handlers registered per topic. A single shared instance,
 * created by getInstance, subscribes an EventMessageReceiver for the push channel. Incoming JSON
 * text arrives in onMessageReceived, network changes arrive in networkStatusChanged and socket
 * states in onNotificationStatusChanged; each builds a NotificationData, maps its event type to a
 * topic through TopicMapper and passes it to publishMessage, which calls the handlers listed under
 * that topic. start and stop dispatch tasks that create or tear down the component and watcher and
 * flip the started flag, which decides whether a dropped socket is reopened.
 */
package com.ixroto.mobile;

import com.ixroto.mobile.api.utilities.Constants;
import com.ixroto.mobile.api.utilities.LogManager;
import com.ixroto.mobile.impl.utilities.concurency.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationEngine implements NetworkStatusListener, NotificationListener
{
    private final static String TAG = "NotificationManager.NotificationEngine";

    private EventMessageReceiver pushMessageReceiver;
    /**
     * Created by start's task and disposed of by stop's; onNotificationStatusChanged treats null
     * the same as an unreachable network.
     */
    private NetworkWatcher networkWatcher;
    /**
     * The socket connection, null until start's task runs and again after stop's task, so
     * isConnected and sendTestPing depend on start having run.
     */
    private NotificationComponent notificationComponent;
    /**
     * Last local address seen on CONNECTED, compared on the next CONNECTED to detect a switch of
     * network.
     */
    private String currentIP;
    /**
     * Maps a topic name to its handlers in the order they were added; a handler added twice runs
     * twice per message, and a list emptied by removals stays in the map.
     */
    private HashMap<String, ArrayList<NotificationHandler>> receivers = new HashMap<String, ArrayList<NotificationHandler>>();
    /**
     * Set and cleared only inside the tasks that start and stop dispatch, so a call made before
     * such a task runs still sees the old value.
     */
    private boolean started = false;

    /**
     * The shared engine returned by getInstance; reset and setInstance replace it and drop the old
     * handler map.
     */
    private static NotificationEngine instance;

    /**
     * Static, so it needs no engine; the value comes from NetworkWatcher rather than from this
     * instance.
     */
    public static long getDisconnectedTime()
    {
        return NetworkWatcher.getDisconnectedDuration();
    }

    /**
     * Synchronized so concurrent first callers get one engine; the push receiver is subscribed
     * once, when the instance is made, and not for an engine installed through setInstance.
     */
    public static synchronized NotificationEngine getInstance()
    {
        if (instance == null)
        {
            instance = new NotificationEngine();
            instance.subscribeReceivers();
        }

        return instance;
    }

    private NotificationEngine()
    {

    }

    /**
     * Clears the current engine's handlers before dropping the reference, so the next getInstance
     * builds and subscribes a fresh engine; an instance must exist when this is called.
     */
    static void reset()
    {
        instance.receivers = new HashMap<String, ArrayList<NotificationHandler>>();
        instance = null;
    }

    /**
     * Asks the socket component for a keep-alive; used when the network is reported unreachable.
     */
    private void sendTestPing()
    {
        notificationComponent.keepAlive();
    }

    /**
     * Installs the given engine, or null, as the shared one; a non-null engine gets an empty
     * handler map, so handlers have to be added after this call.
     */
    public static void setInstance(NotificationEngine instance)
    {
        NotificationEngine.instance = instance;
        if(NotificationEngine.instance != null)
            NotificationEngine.instance.receivers = new HashMap<String, ArrayList<NotificationHandler>>();;
    }

    /**
     * publishMessage looks this map up by topic name, so a handler is reached only if the key
     * given here equals the name TopicMapper returns for the event.
     */
    void addReceiverToMessageList(String eventType, NotificationHandler listener)
    {
        if(receivers.containsKey(eventType))
        {
            receivers.get(eventType).add(listener);
        }
        else
        {
            ArrayList<NotificationHandler> list = new ArrayList<NotificationHandler>();
            list.add(listener);
            receivers.put(eventType,list);
        }

    }

    /**
     * Delegates to the component, which exists only between start's task and stop's task.
     */
    boolean isConnected()
    {
        return notificationComponent.isConnected();
    }

    //region NetworkStatusListener

    @Override
    public void networkStatusChanged(NetworkReachability newStatus)
    {
        // The assertion only runs with assertions enabled; the fields below are read without
        // locks, relying on this worker thread.
        assert(ThreadManager.getInstance().isCurrentWorkerThread());

        LogManager.log(Constants.LogLevel.INFO,
                TAG,
                "Network status changed to: " + newStatus);

        // On loss of network a keep-alive is sent before the disconnection event is published.
        if (newStatus == NetworkReachability.NotReachable)
        {
            sendTestPing();
        }

        JSONObject notificationMessage = new JSONObject();
        JSONObject body = new JSONObject();


        try{
            // Example: NotReachable gives internetDisConnectionEvent; Reachable, or any status
            // other than NotReachable, gives internetConnectionEvent.
            String eventType= (newStatus == NetworkReachability.NotReachable) ? "internetDisConnectionEvent" : "internetConnectionEvent";
            body.put("eventType", eventType);
            // Builds {"notificationMessage":{"eventType":...}}, the shape every event built
            // locally in this class uses.
            notificationMessage.put("notificationMessage", body);

            String topic = TopicMapper.getInstance().getTopicNameForEventType(eventType);
            NotificationData data = new NotificationData(notificationMessage);
            // The topic is not null-checked here, unlike in onMessageReceived; a topic with no
            // handler list is only logged by publishMessage.
            publishMessage(topic, data);
        }
        catch (JSONException jsonExcption){
            jsonExcption.printStackTrace();
        }



        // Reconnects only on Reachable and only once start's task has set started.
        if (started && newStatus == NetworkReachability.Reachable)
            notificationComponent.connect();
    }

    //endregion

    //region NotificationListener

    @Override
    public void onMessageReceived(String message)
    {
        assert(ThreadManager.getInstance().isCurrentWorkerThread());

        LogManager.log(Constants.LogLevel.INFO,
                TAG,
                "Received Message: " + message);



        try {
            // Text that is not valid JSON throws JSONException, which is logged, and nothing is
            // published.
            JSONObject jsonMessage = new JSONObject(message);
            NotificationData notificationData = new NotificationData(jsonMessage);

            String eventType = notificationData.getDataString("eventType");
            // A missing topic mapping is logged as an error and the message is dropped instead of
            // being published.
            String topicName = TopicMapper.getInstance().getTopicNameForEventType(eventType);

            if(topicName != null){
                publishMessage(topicName, notificationData);
                LogManager.log(Constants.LogLevel.INFO, TAG, "broadcast sent with Topic name : "+topicName);
            }
            else
            {
                LogManager.log(Constants.LogLevel.ERROR,
                        TAG, "TopicName not found for given EventType");
            }
        }
        catch (JSONException e)
        {
            LogManager.log(Constants.LogLevel.ERROR, TAG, "error in parsing received notification message : "+e.getMessage());
        }
    }

    @Override
    public void onNotificationStatusChanged(NotificationComponent component, ConnectionState newState)
    {
        assert(ThreadManager.getInstance().isCurrentWorkerThread());

        LogManager.log(Constants.LogLevel.TRACE,
                TAG,
                "Notification Engine status changed to " + newState);

        // The first CONNECTED only records the address. Example: stored A and new B publishes
        // activeNetworkChanged and stores B; the same address again publishes nothing.
        if (newState == ConnectionState.CONNECTED)
        {
            String localIP = NetworkWatcher.getLocalIpAddress();

            if (currentIP == null)
            {
                currentIP = localIP;
            }

            if (!currentIP.equals(localIP))
            {
                LogManager.log(Constants.LogLevel.INFO,
                        TAG,
                        "Sending ip change notification " + currentIP + " -> " + localIP);

                currentIP = localIP;

                JSONObject message = new JSONObject();

                try
                {
                    JSONObject eventBody = new JSONObject();
                    eventBody.put("eventType", "activeNetworkChanged");
                    message.put("notificationMessage", eventBody);

                    String topic = TopicMapper.getInstance().getTopicNameForEventType("activeNetworkChanged");
                    NotificationData data = new NotificationData(message);
                    publishMessage(topic, data);

                } catch (JSONException e)
                {
                    e.printStackTrace();
                }

            }

        }

        // FAILED publishes the gone event and stops there, with no socket event and no reconnect
        // attempt.
        if (newState == ConnectionState.FAILED)
        {
            JSONObject message = new JSONObject();

            try
            {
                JSONObject eventBody = new JSONObject();
                eventBody.put("eventType", "gone");
                message.put("notificationMessage", eventBody);

                String topic = TopicMapper.getInstance().getTopicNameForEventType("gone");
                NotificationData data = new NotificationData(message);
                publishMessage(topic, data);

            } catch (JSONException e)
            {
                e.printStackTrace();
            }

        } else
        {
            // Every other state, CONNECTED included, publishes a socket event and then runs the
            // reconnect checks.
            JSONObject message = new JSONObject();

            try{
                JSONObject eventBody = new JSONObject();
                // Only DISCONNECTED maps to webSocketEventDisConnected; CONNECTED and every other
                // state except FAILED publish webSocketEventConnected.
                String eventType= (newState == ConnectionState.DISCONNECTED) ? "webSocketEventDisConnected" : "webSocketEventConnected";
                eventBody.put("eventType",  eventType);
                message.put("notificationMessage", eventBody);

                NotificationData data = new NotificationData(message);
                String topicName =TopicMapper.getInstance().getTopicNameForEventType(eventType);

                publishMessage(topicName,data);
            }
           catch (JSONException jsonExcption){
                jsonExcption.printStackTrace();
            }

            // The socket event above is published even while stopped; only the reconnect is
            // skipped.
            if (!started)
            {
                LogManager.log(Constants.LogLevel.TRACE,
                        TAG,
                        "Notification engine is stopped, not reconnecting ws");

                return;
            }

            // A null watcher means start's task has not run yet or stop's task has; both skip
            // reconnecting, as does an unreachable network.
            if (networkWatcher == null || networkWatcher.checkReachability() == NetworkReachability.NotReachable)
            {
                LogManager.log(Constants.LogLevel.TRACE,
                        TAG,
                        "Network is not reachable, not reconnecting ws");

                return;
            }

            // Reconnects only on DISCONNECTED; CONNECTED passes the checks above but does nothing
            // more.
            if (newState == ConnectionState.DISCONNECTED)
                notificationComponent.connect();
        }

    }

    //endregion

    public void publishMessage(String topicName, NotificationData data) {

        // Handlers run synchronously on the caller's thread in the order they were added; a
        // handler that adds or removes handlers for the same topic during this loop makes the
        // ArrayList iterator throw ConcurrentModificationException.
        if (!receivers.containsKey(topicName))
            LogManager.log(Constants.LogLevel.ERROR, TAG, "TopicName : " + topicName + " :: Not Found!!");
        else {
            ArrayList<NotificationHandler> listenersList = receivers.get(topicName);
            for (NotificationHandler listener : listenersList) {
                listener.handleNotification(data);
            }
        }
    }


    /**
     * Removes the first handler equal to the one given; the emptied list stays under its key, so
     * later publishes find the topic and call no handler instead of logging it as missing.
     */
    void removeReceiverFromMessageList(String eventType, NotificationHandler listener)
    {
        if(receivers.containsKey(eventType))
        {
            receivers.get(eventType).remove(listener);
        }
        else
            LogManager.log(Constants.LogLevel.ERROR, TAG, "Topic Not Found..\nCould not be removed!!");
    }

    /**
     * Each call creates and subscribes a new receiver and overwrites the stored reference;
     * getInstance calls it once per engine it creates.
     */
    void subscribeReceivers()
    {
        pushMessageReceiver = new EventMessageReceiver("spidr_push_notification",this);
        pushMessageReceiver.subscribe();
    }

    /**
     * Returns true when a start task was dispatched, and false when already started, in which case
     * it only asks the existing component to connect again.
     */
    boolean start()
    {
        LogManager.log(Constants.LogLevel.INFO,
                TAG,
                "Starting Notification Engine");

        if (started)
        {
            LogManager.log(Constants.LogLevel.WARNING,
                    TAG,
                    "Notification Engine already started");

            notificationComponent.connect();

            return false;
        }

        // The work runs later through ThreadManager; because started is set inside the task, a
        // second start before it runs also returns true and dispatches again, and the null checks
        // stop that task from building a second component or watcher.
        ThreadManager.getInstance().dispatch(
                new Runnable() {
                    @Override
                    public void run() {

                        started = true;

                        // connect is called only for a newly built component; an existing one is
                        // left as it is.
                        if (notificationComponent == null)
                        {
                            notificationComponent = new NotificationComponent(NotificationEngine.this);
                            notificationComponent.connect();
                        }

                        if (networkWatcher == null)
                            networkWatcher = new NetworkWatcher(NotificationEngine.this);

                        LogManager.log(Constants.LogLevel.INFO,
                                TAG,
                                "Notification Engine started");
                    }
                }
        );

        return true;
    }

    /**
     * Returns false without dispatching when not started; otherwise the task disconnects and drops
     * the component and disposes of the watcher, so the next start builds new ones.
     */
    boolean stop()
    {
        LogManager.log(Constants.LogLevel.INFO,
                TAG,
                "Stopping Notification Engine");

        if (!started)
        {
            LogManager.log(Constants.LogLevel.WARNING,
                    TAG,
                    "Notification Engine already stopped");

            return false;
        }

        ThreadManager.getInstance().dispatch(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        started = false;

                        if (notificationComponent != null)
                        {
                            notificationComponent.disconnect();
                            notificationComponent = null;
                        }

                        if (networkWatcher != null)
                        {
                            networkWatcher.dispose();
                            networkWatcher = null;
                        }

                        LogManager.log(Constants.LogLevel.INFO,
                                TAG,
                                "Notification Engine stopped");
                    }
                }
        );

        return true;
    }


}
