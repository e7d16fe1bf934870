/*
 * Holds one snapshot of a call's condition as three values: a Type from the enum, a numeric status
 * code and a readable reason. The public constructor stores its arguments as given, while the
 * package-private no-argument constructor starts at UNKNOWN with the not-provided code and reason.
 * Package-private setters let code in the same package change a state after it is built. setType
 * maps null to UNKNOWN and setReason maps null or whitespace-only text to the not-provided reason,
 * while setStatusCode stores any int.
 */
package com.ixroto.mobile.impl.services.call;

public class CallState {

	public enum Type {
		INITIAL, SESSION_PROGRESS, IN_CALL, RINGING, ON_HOLD, REMOTELY_HELD, ON_DOUBLE_HOLD, JOINING, ENDED, DIALING, ANSWERING, UNKNOWN
	}

	// ==========================================================================================
	// Constants
	// ==========================================================================================
	public static final String REASON_SESSION_FAILED = "Transfer Session failed";
	public static final String REASON_ENDED_BY_ERROR_AUDIT = "Audit could not be sent within interval";
	public static final String REASON_ENDED_BY_ERROR_GENERIC = "Error occurred";
	public static final String REASON_ENDED_BY_UNREGISTER = "Unregister cause call end";
	public static final String REASON_SESSION_COMPLETED = "Session completed";
	public static final String REASON_RESPONDED_FROM_ANOTHER_DEVICE = "Responded from another device";	
	public static final String REASON_REJECTED_BY_LOCAL = "Rejected by local user";
	public static final String REASON_ENDED_BY_LOCAL = "Ended by local user";
	public static final String REASON_IGNORED_BY_LOCAL = "Ignored by local user";
	public static final String REASON_ENDED_BY_REST_RESOURCE_IDENTIFIER_DOES_NOT_EXIST = "Call does not exist on server";
	public static final String REASON_NOT_PROVIDED = "Reason not provided";

	/**
	 * Codes 9900 to 9907 sit beside the REASON_ texts, and the call classes here build a state
	 * from a pair of them. For example, ignoring a call pairs IGNORED_BY_LOCAL with
	 * REASON_IGNORED_BY_LOCAL, while ENDED_BY_ERROR is paired with the error's own message
	 * instead.
	 */
	public static final int STATUS_CODE_NOT_PROVIDED = 9900;
	public static final int ENDED_BY_LOCAL = 9901;
	public static final int REJECTED_BY_LOCAL = 9902;
	public static final int IGNORED_BY_LOCAL = 9903;
	public static final int RESPONDED_FROM_ANOTHER_DEVICE = 9904;
	public static final int SESSION_COMPLETED = 9905;
	public static final int ENDED_BY_ERROR = 9906;
	public static final int ENDED_BY_UNREGISTER = 9907;
	
	// ==========================================================================================
	// Private Fields
	// ==========================================================================================

	private Type type;
	private int statusCode;
	private String reason;

	// ==========================================================================================
	// Constructors
	// ==========================================================================================

	CallState() {

		type = CallState.Type.UNKNOWN;
		statusCode = CallState.STATUS_CODE_NOT_PROVIDED;
		reason = CallState.REASON_NOT_PROVIDED;
	}

	/**
	 * Stores all three values unchecked, so unlike the setters a null type or reason is kept as
	 * null.
	 */
	public CallState(Type type, String reason, int statusCode) {

		this.type = type;
		this.statusCode = statusCode;
		this.reason = reason;
	}

	// ==========================================================================================
	// Public methods
	// ==========================================================================================

	public String getReason() {
		return reason;
	}

	public int getStatusCode() {

		return statusCode;
	}

	public Type getType() {
		return type;
	}

	// ==========================================================================================
	// Protected methods
	// ==========================================================================================

	void setReason(String reason) {
		// Whitespace is stripped only for the emptiness test. For example "  \t" counts as empty
		// and becomes the not-provided text, while " Busy " is stored with its spaces intact. The
		// literal here has the same text as REASON_NOT_PROVIDED.
		this.reason = reason == null || reason.replaceAll("\\s", "").equals("") ? "Reason not provided" : reason;
	}

	void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	void setType(Type type) {
		this.type = (type == null) ? Type.UNKNOWN : type;

	}

}
