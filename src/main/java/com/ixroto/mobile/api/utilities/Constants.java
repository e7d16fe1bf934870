package com.ixroto.mobile.api.utilities;

import java.io.File;

public final class Constants
{
	/**
	 * @hide
	 */
	private Constants()
	{
	}

	/**
	 * This enum will define the list of call types available in the call log
	 * 
	 */
	public enum CallTypes
	{
		CALLTYPES_INCOMING, CALLTYPES_MISSED, CALLTYPES_OUTGOING
	}

	public enum LoginType
	{
		ANONYMOUS, NORMAL
	}

	public enum AddressBookSearchType
	{
		/**
		 * Each search type carries a numeric string code, from "1" to "5", returned by getValue.
		 */
		SEARCHTYPE_FIRSTNAME("1"), SEARCHTYPE_LASTNAME("2"), SEARCHTYPE_NAME(
				"3"), SEARCHTYPE_PHONENUMBER("4"), SEARCHTYPE_USERNAME("5");
		private final String value;

		private AddressBookSearchType(String value)
		{
			this.value = value;
		}

		public final String getValue()
		{
			return value;
		}

	}

	/**
	 * A mutable holder. Configuration.setCertificateDetails creates and fills a new one on each
	 * call.
	 */
	public static class CertificateValues
	{
		public String STORE_TYPE;
		public String STORE_PASSWORD;
		public File KEY_STORE_FILE;
		public String KEY_PASSWORD;
	}

	/**
	 * This enum will define the Log Level
	 * 
	 */
	public enum LogLevel
	{
		/**
		 * The SDK will mark these errors with highest priority which has impact
		 * on SDK functionality
		 */
		ERROR,
		/**
		 * The SDK will mark errors and other suspicious logs under this
		 * severity
		 */
		WARNING,
		/**
		 * The SDK will log the informatics logs under this severity
		 */
		INFO,
		/**
		 * The SDK will log the entire trace logs under this severity;
		 */
		TRACE,
		/**
		 * The SDK will log the webrtc trace logs under this severity;
		 */
		TRACE_WEBRTC
	}

	/**
	 * This enum will define the list of presence states supported by MobileSDK
	 * 
	 */
	public enum PresenceStates
	{
		/**
		 * Present: unknown active: open online: open
		 */
		CONNECTED("open", "unknown"),
		/**
		 * Present: away active: open online: open
		 */
		AWAY("open", "away"),
		/**
		 * Present: lunch active: open online: open
		 */
		OUT_TO_LUNCH("open", "lunch"),
		/**
		 * Present: vacation active: open online: open
		 */
		ON_VACATION_ONLINE("open", "vacation"),
		/**
		 * Present: busy active: open online: open
		 */
		BUSY_ONLINE("open", "busy"),
		/**
		 * Present: phone active: open online: open
		 */
		ON_THE_PHONE("open", "on_the_phone"),
		/**
		 * Present: unknown active: closed
		 */
		UNAVAILABLE("closed", "unknown"),
		/**
		 * Present: busy active: closed
		 */
		BUSY("closed", "busy"),
		/**
		 * Present: vacation active: closed
		 */
		ON_VACATION("closed", "vacation"),
		/**
		 * Present: lunch active: closed
		 */
		OUT_TO_LUNCH_OFFLINE("closed", "lunch"),
		/**
		 * Present: phone active: closed
		 */
		ON_THE_PHONE_OFFLINE("closed", "on_the_phone"),
		/**
		 * Present: away active: closed
		 */
		AWAY_OFFLINE("closed", "away");

		private String status;
		private String activity;
		/**
		 * Enum constants are single shared instances, so setNote changes the note for every user
		 * of that state in the process.
		 */
		private String note;

		/**
		 * Status is "open" or "closed". The same activity appears under both, for example AWAY as
		 * open and AWAY_OFFLINE as closed.
		 */
		private PresenceStates(String status, String activity)
		{
			this.status = status;
			this.activity = activity;
		}

		public final String getActivity()
		{
			return activity;
		}

		public final String getNote()
		{
			return note;
		}

		public final String getStatus()
		{
			return status;
		}

		public final void setNote(String note)
		{
			this.note = note;
		}
	}

	public enum NotificationType
	{
		WebSocket, LongPolling
	}

	public enum SDKEvents
	{
		EVENT_BACKGROUND, EVENT_FOREGROUND, EVENT_RELEASE_CAMERA
	}

	public enum SubscribeServices
	{
		/**
		 * The string values do not always match the constant names, for example Call becomes
		 * "call". Use toString, not name().
		 */
		IM("IM"), Presence("Presence"), Call("call"), CallMe("callMe");

		private String stringValue;

		private SubscribeServices(String toString)
		{
			stringValue = toString;
		}

		@Override
		public final String toString()
		{
			return stringValue;
		}
	}

	public enum ChangeListenerKey
	{
		/**
		 * Use toString for the key string. name() returns the upper-case constant name instead.
		 */
		CALLER_ADDRESS("callerAddress"), CALLEE_ADDRESS("calleeAddress");

		private String stringValue;

		private ChangeListenerKey(String key)
		{
			stringValue = key;
		}

		@Override
		public final String toString()
		{
			return stringValue;
		}
	}
	public enum SupportedCallFeatures
	{
		/**
		 * toString gives "earlymedia" and "RingingFeedback", in the case the code uses here.
		 */
		EARLY_MEDIA("earlymedia"), RINGING_FEEDBACK("RingingFeedback");

		private String stringValue;

		private SupportedCallFeatures(String toString)
		{
			stringValue = toString;
		}

		@Override
		public final String toString()
		{
			return stringValue;
		}
	}

	/**
	 * INVALID_STATE and AUDIO_ROUTER_NOT_FUNCTIONAL share 4016, so the code alone cannot tell them
	 * apart, and they cannot both be case labels in one switch.
	 */
	public static class ErrorCodes
	{
		public static final int REQUEST_PENDING = 491;
		public static final int ERROR_LOCAL_OFFER_IN_PROGRESS = 10;
		public static final int AUTHENTICATION_FAILURE = 4001;
		public static final int AUTHORIZATION_FAILURE = 4002;
		public static final int BAD_REQUEST_FAILURE = 4003;
		public static final int INTERNAL_SERVER_FAILURE = 4004;
		public static final int NOT_ALLOWED_METHOD_FAILURE = 4005;
		public static final int VALIDITY_FAILURE = 4006;
		public static final int SYSTEM_FAILURE = 4007;
		public static final int PROCESS_FAILURE = 4008;
		public static final int SECURITY_FAILURE = 4009;
		public static final int MESSAGE_PARSE_FAILURE = 4010;
		public static final int NULL_POINTER_FAILURE = 4011;
		public static final int NETWORK_FAILURE = 4012;
		public static final int WEBRTC_FAILURE = 4013;
		public static final int REMOTE_SERVER_BUSY = 4014;
		public static final int SESSION_FAILED = 4015;
		public static final int INVALID_STATE = 4016;
		public static final int AUDIO_ROUTER_NOT_FUNCTIONAL = 4016;
		public static final int AUDIO_ROUTER_ERROR = 4017;
		public static final int WEBSOCKET_TIMEOUT = 4018;

	}

}
