package com.ixroto.mobile.impl.utilities;

/**
 * Contains the list of constants used in the SDK.
 * 
 */
public final class ImplementationConstants {

    /* Subscribe service */
    public final static String REST_SERVICE_BASE = "/rest/version/1/user/";

    /**
     * Like REST_SERVICE_BASE, this ends with a slash, so the next path segment is appended
     * directly without adding another.
     */
    public final static String REST_SERVICE_BASE_ANONYMOUS = "/rest/version/1/anonymous/";

    /**
     * The key under which createInternalErrorJson stores the tagged MobileError in
     * notificationMessage.
     */
    public final static String KEY_INTERNAL_ERROR_MOBILE_ERROR = "internalErrorMobileError";

    /**
     * To prevent instantiation of this class.
     */
    private ImplementationConstants() {
    }

    /**
     * Contains the event type and its corresponding value.
     */
    public static class EventType {
        /**
         * createInternalErrorJson writes the literal "eventType" rather than this field, so
         * changing KEY does not change that message.
         */
        public final static String KEY = "eventType";

        /**
         * The values, not the field names, are what end up in event JSON. The values differ from
         * the field names, such as "registerSuccess" for subscription success.
         */
        public final static String EVENT_TYPE_SUBSCRIPTION_SUCCEEDED = "registerSuccess";

        public final static String EVENT_TYPE_SUBSCRIPTION_FAILED = "registerFailure";

        public final static String EVENT_TYPE_UNSUBSCRIPTION_SUCCEEDED = "unregisterSuccess";

        public final static String EVENT_TYPE_UNSUBSCRIPTION_FAILED = "unregisterFailure";

        public final static String EVENT_TYPE_WEBSOCKET_CONNECTED = "webSocketEventConnected";

        /**
         * Case matters in these values, as in "DisConnected", "IceCandidate" and "IMResponse",
         * because they are compared as exact strings.
         */
        public final static String EVENT_TYPE_WEBSOCKET_DISCONNECTED = "webSocketEventDisConnected";

        public final static String EVENT_TYPE_WEBSOCKET_PING = "webSocketEventPing";

        public final static String EVENT_TYPE_PRESENCE_WATCHER = "presenceWatcher";

        public final static String EVENT_TYPE_PRESENCE_LISTENER = "presenceListener";

        public final static String EVENT_TYPE_INTERNET_CONNECTED = "internetConnectionEvent";

        public final static String EVENT_TYPE_INTERNET_DISCONNECTED = "internetDisConnectionEvent";

        public final static String EVENT_TYPE_CALL = "call";

        public final static String EVENT_TYPE_RESPOND_CALL_UPDATE = "respondCallUpdate";

        public final static String EVENT_TYPE_RINGING = "ringing";

        public final static String EVENT_TYPE_START_CALL_UPDATE = "startCallUpdate";

        public final static String EVENT_TYPE_ICE_CANDIDATE = "IceCandidate";

        public final static String EVENT_TYPE_SESSION_PROGRESS = "sessionProgress";

        public final static String EVENT_TYPE_SESSION_COMPLETE = "sessionComplete";

        public final static String EVENT_TYPE_SESSION_SESSION_FAIL = "sessionFail";

        public final static String EVENT_TYPE_CALL_CANCEL = "callCancel";

        public static final String EVENT_TYPE_CALL_END = "callEnd";

        public static final String EVENT_TYPE_ACTIVE_NETWORK_CHANGED = "activeNetworkChanged";

        public static final String EVENT_TYPE_ANONYM_REGISTRATION = "registerAnonym";

        public static final String EVENT_TYPE_ANONYM_UNREGISTRATION = "unregisterAnonym";

        public final static String EVENT_TYPE_INTERNAL_ERROR = "internalError";

        public static final String EVENT_TYPE_RENEWAL_SERVICE_BINDER = "renewalServiceBinder";

        public static final String EVENT_NOTIFICATION_SERVICE_STARTED = "notificationServiceStarted";

        /**
         * SdkManager.handleEvent writes this value under KEY when the SDK background event
         * arrives.
         */
        public static final String EVENT_BACKGROUND = "enteredBackGround";

        /**
         * The foreground counterpart of EVENT_BACKGROUND, also written by SdkManager.handleEvent.
         */
        public static final String EVENT_FOREGROUND = "comesForeGround";

        public static final String EVENT_TYPE_IM_RESPONSE = "IMResponse";

        public static final String EVENT_TYPE_CONNECTOR_RESULT = "connectorResult";

        public static final String EVENT_TYPE_SPIDR_PUSH_MESSAGE = "spidrPushMessage";

        public static final String EVENT_TYPE_IM = "IM";

        /**
         * The value is the single word "gone"; it is separate from ReturnCodes.GONE (410).
         */
        public static final String EVENT_TYPE_DEVICE_REGISTER_GONE = "gone";
    }

    /**
     * Path pieces appended to the REST base URL. Entries ending in a slash take the next segment
     * directly, and the others are written without a trailing slash.
     */
    public static class UrlSuffix {

        /**
         * PRESENCE ends with a slash but PRESENCE_WATCHER does not, so the two are not
         * interchangeable prefixes.
         */
        public static final String PRESENCE = "/presence/";

        public static final String PRESENCE_WATCHER = "/presenceWatcher";

        public static final String ADDRESSBOOK = "/addressbook/";

        public static final String DIRECTORY = "/directory";

        public static final String CALL_CONTROL = "/callControl";

        public static final String CALL_ME = "/callMe";

        public static final String CALL_DISPOSITION = "/calldisposition";

        /**
         * The trailing slash means an identifier is appended directly after it.
         */
        public static final String CALL_SESSIONS = "/callSessions/";

        public static final String INSTANT_MESSAGE = "/instantmessage/";

        public static final String SUBSCRIPTION = "/subscription";
    }

    /**
     * HTTP status codes, grouped by class as in the inline markers.
     */
    public static class ReturnCodes {

        // 2xx
        public static final int SUCCESSFUL = 200;

        public static final int CREATED = 201;

        // 4xx
        public static final int BADREQUEST = 400;

        public static final int UNAUTHORIZED = 401;

        public static final int FORBIDDEN = 403;

        public static final int NOTFOUND = 404;

        public static final int METHOD_NOT_ALLOWED = 405;

        public static final int GONE = 410;

        // 5xx
        public static final int INTERNAL_SERVER_ERROR = 500;

        public static final int SERVICE_UNAVAILABLE = 503;

        /**
         * 600 lies outside the standard 1xx to 5xx HTTP classes, so it cannot be confused with a
         * standard status.
         */
        public static final int SECURITY_EXCEPTION = 600;

    }

    /**
     * Codes found in the server's response body, separate from the HTTP status in ReturnCodes. 0
     * is success. The values are not declared in numeric order.
     */
    public static class ServerReturnCodes {

        /**
         * All values here are distinct, so a code maps to one constant. Keep new values distinct.
         */
        public static final int REST_SUCCESSFUL = 0;

        /**
         * Registration return code. The given user identifier is not known to the system.
         */
        public static final int REST_USER_IDENTIFIER_NOT_FOUND = 10;

        /**
         * Registration return code. Created.
         */
        public static final int REST_CREATED = 1;

        /**
         * Registration return code. Partially successful.
         */
        public static final int REST_PARTIALLY_SUCCESSFUL = 2;

        /**
         * Registration return code. Authentication failure.
         */
        public static final int REST_AUTHENTICATION_FAILURE = 4;

        /**
         * Registration return code. The user information was insufficient to allow account creation.
         */
        public static final int REST_INSUFFICIENT_INFO = 5;

        /**
         * Registration return code. Failed to create a random client Id at the server.
         */
        public static final int REST_FAILED_TO_CREATE_CLIENT_ID = 6;

        /**
         * Registration return code. Malformed client ID in the request.
         */
        public static final int REST_MALFORMED_CLIENT_ID = 7;

        /**
         * Registration return code. The protocol version specified in the request is rejected by the server.
         */
        public static final int REST_MALFORMED_VERSION = 8;

        /**
         * Registration return code. Internal Database error at the server side.
         */
        public static final int REST_DB_EXCEPTION = 9;

        /**
         * Registration return code. The user name is malformed.
         */
        public static final int REST_MALFORMED_USER_NAME = 3;

        /**
         * Registration return code. Malformed socket info.
         */
        public static final int REST_MALFORMED_SOCKET_INFO = 11;

        /**
         * Registration return code. Bad notification type.
         */
        public static final int REST_BAD_NOTIFICATION_TYPE = 12;

        /**
         * Registration return code. Missing socket info.
         */
        public static final int REST_MISSING_SOCKET_INFO = 13;

        /**
         * Registration return code. HTTP timeout is malformed.
         */
        public static final int REST_MALFORMED_HTTP_TIMEOUT = 14;

        /**
         * Registration return code. Registration ttl is malformed.
         */
        public static final int REST_MALFORMED_REGISTRATION_TTL = 15;

        /**
         * Registration return code. Bad data format.
         */
        public static final int REST_BAD_DATA_FORMAT = 16;

        /**
         * Registration return code. No valid primary user specified.
         */
        public static final int REST_NO_PRIMARY_USER = 17;

        /**
         * Registration return code. Bad request.
         */
        public static final int REST_BAD_REQUEST_URI = 18;

        /**
         * Registration return code. Too many running sessions (used in search).
         */
        public static final int REST_TOO_MANY_SESSIONS = 19;

        /**
         * Registration return code. Client identifier already in use by other user.
         */
        public static final int REST_CLIENT_ID_ALREADY_IN_USE = 20;

        /**
         * Registration return code. Push notification mode selected without a proxy definition.
         */
        public static final int REST_NOTIFICATION_PROXY_NOT_DEFINED = 21;

        /**
         * Registration return code. Error talking to notification proxy.
         */
        public static final int REST_NOTIFICATION_PROXY_ERROR = 22;

        /**
         * Registration return code. Notification resource not found.
         */
        public static final int REST_NOTIFICATION_RESOURCE_GONE = 23;

        /**
         * Registration return code. Localization tag not found..
         */
        public static final int REST_LOCALIZATION_NOT_FOUND = 24;

        /**
         * Registration return code. Localization tag found, format is wrong..
         */
        public static final int REST_MALFORMED_LOCALIZATION = 25;

        /**
         * Registration return code. Server internal error.
         */
        public static final int REST_INTERNAL_SERVER_ERROR = 26;

        /**
         * Registration return code. Server sent 401 due to incorrect credentials.
         */
        public static final int REST_AUTHORIZATION_FAILURE = 27;

        /**
         * Registration return code. Account is disabled.
         */
        public static final int REST_ACCOUNT_DISABLED = 28;

        /**
         * Registration return code. Device is not authorized to perform login.
         */
        public static final int REST_NOT_AUTHORIZED_DEVICE = 29;

        /**
         * Registration return code. Unsupported routine version.
         */
        public static final int REST_UNSUPPORTED_VERSION = 30;

        /**
         * Registration return code. Unsupported log type.
         */
        public static final int REST_UNSUPPORTED_LOG_TYPE = 31;

        /**
         * Registration return code. Unsupported log directory.
         */
        public static final int REST_UNSUPPORTED_LOG_DIR = 32;

        /**
         * Registration return code. Invalid log offset.
         */
        public static final int REST_INVALID_LOG_OFFSET = 33;

        /**
         * Registration return code. Reusable code.
         */
        public static final int REST_REUSABLE_CODE = 34;

        /**
         * Registration return code. Service not authorized.
         */
        public static final int REST_SERVICE_NOT_AUTHORIZED = 35;

        /**
         * Registration return code. Invalid Parameter Value in the request.
         */
        public static final int REST_INVALID_PARAMETER_VALUE = 37;

        /**
         * Registration return code. Malformed request message.
         */
        public static final int REST_MALFORMED_MSG = 38;

        /**
         * Registration return code. Device session doesn't exists.
         */
        public static final int REST_DEVICE_SESSION_DOESNT_EXIST = 39;

        /**
         * Registration return code. No Services subscribed.
         */
        public static final int REST_NO_SERVICES_SUBSCRIBED = 40;

        /**
         * Registration return code. Reusing code for callMe over IVR errors.
         */
        public static final int REST_REUSABLE_CODE3 = 41;

        /**
         * Registration return code. Resource identifier does not exist.
         */
        public static final int REST_RESOURCE_IDENTIFIER_DOES_NOT_EXIST = 42;

        /**
         * Registration return code. Reusing code for residential erros.
         */
        public static final int REST_REUSABLE_CODE2 = 36;

        /**
         * Registration return code. No available IMRN.
         */
        public static final int REST_NO_AVAILABLE_IMRN = 100;

        /**
         * Registration return code. Request is pending
         */
        public static final int REST_REQUEST_PENDING = 491;

        /**
         * Registration return code. Request for notification is pending.
         */
        public static final int REST_REQUEST_PENDING_NOTIFICATION = 49;

        /**
         * Registration return code. Remote server is busy with call processing
         */
        public static final int REST_REMOTE_SERVER_BUSY = 51;

        /**
         * 1003 and 1004 lie far above the other server codes.
         */
        public static final int REST_BAD_POLLING_TIMER = 1003;

        /**
         * Do not confuse this with REST_REQUEST_PENDING (491) or REST_REQUEST_PENDING_NOTIFICATION
         * (49).
         */
        public static final int REST_JSON_PARSE_ERROR = 1004;

    }

    /**
     * Topic names are plain lowercase strings. The SPIDR topics share the "spidr_" prefix.
     */
    public static class TopicName {
        /**
         * The field name is spelled as it stands, while its value is "registration".
         */
        public static final String REGISTERATION = "registration";

        public static final String APPLICATION = "application";

        public static final String SPIDR_ADDRESSBOOK = "spidr_addressbook";

        public static final String SPIDR_PRESENCE = "spidr_presence";

        public static final String SPIDR_IM = "spidr_im";

        public static final String SPIDR_CALL = "spidr_call";

        public static final String SPIDR_PUSH_NOTIFICATION = "spidr_push_notification";

    }
}
