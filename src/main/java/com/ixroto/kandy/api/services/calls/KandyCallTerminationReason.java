package com.ixroto.kandy.api.services.calls;

/**
 * Define the termination information of a call.<br>
 * Provides exposure to error code and a reason. 
 */
public class KandyCallTerminationReason {

    /**
     * A call termination error code for a "ghost call" - call not in active
     * calls list.<br>
     */
    public static final int GHOST_CALL_ERROR = 9952;

    /**
     * A reason, indicating the call disconnection is due to "ghost call" - call not in active
     * calls list.<br>
     * See {@link #GHOST_CALL_ERROR}
     */
    public static final String REASON_GHOST_CALL_ERROR = "Ghost call error";

    /**
     * A call termination reason error code value for defining unknown reason.
     */
    public static final int UNKNOWN_ERROR = 9951;

    /**
     * A reason, indicating the call disconnection is due to unknown error.<br>
     * See {@link #UNKNOWN_ERROR}
     */
    public static final String REASON_UNKNOWN_ERROR = "Unknown error";

	/**
	 * Neither field is validated or defaulted. The reason may be null and the code may be any int,
	 * including GHOST_CALL_ERROR or UNKNOWN_ERROR.
	 */
	private String mReason;
	private int mStatusCode;
	
	/**
	 * Instantiates a call termination reason object.
	 *
	 * @param statusCode the status code of the call termination.
	 * @param reason the reason of termination.
	 */
	public KandyCallTerminationReason(int statusCode, String reason) {
		// Both fields stay mutable through the setters after construction.
		this.mStatusCode = statusCode;
		this.mReason = reason;
	}

	/**
	 * Gets the reason for the call termination.
	 *
	 * @return the reason for the call termination.
	 */
	public String getReason() {
		return mReason;
	}

	/**
	 * Gets the status code for the call termination.
	 *
	 * @return the status code for the call termination.
	 */
	public int getStatusCode() {
		return mStatusCode;
	}

	/**
	 * Sets the reason to a given value.
	 *
	 * @param reason the reason to set to.
	 */
	public void setReason(String reason) {
		this.mReason = reason;
	}

	/**
	 * Sets the status code to a given value.
	 *
	 * @param statusCode the status code to set to.
	 */
	public void setStatusCode(int statusCode) {
		this.mStatusCode = statusCode;
	}

	/**
	 * Gets the properties of the call termination.
	 *
	 * @return the properties of the call termination.
	 */
	@Override
	public String toString() {
		// For example, (9951, "Unknown error") gives "KandyCallTerminationReason
		// [mStatusCode=9951, mReason=Unknown error]".
		return "KandyCallTerminationReason [mStatusCode=" + mStatusCode
				+ ", mReason=" + mReason + "]";
	}
	
	
}
