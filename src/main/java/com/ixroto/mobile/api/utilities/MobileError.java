package com.ixroto.mobile.api.utilities;

import com.ixroto.mobile.api.utilities.exception.MobileException;

/**
 * This class defines the error code and message.<br>
 */
public class MobileError {
	private int errorCode;
	private String errorMessage;
	/**
	 * Starts at 0.0; RestResponseHandler fills it from a "retryAfter" field in a failed response.
	 */
	public double retryAfter = 0.0;
	/**
	 * Constructs the class.
	 * 
	 * @param errorCode
	 *            The error code
	 * @param errorMessage
	 *            The error string message
	 */
	public MobileError(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	/**
	 * Constructs the class.
	 * 
	 * @param e The exception
	 */
	public MobileError(MobileException e) {
		this.errorCode = e.getErrorCode();
		// Takes the localized message, which is the same text MobileException.equals compares, so
		// an error built from an exception equals that exception.
		this.errorMessage = e.getLocalizedMessage();
	}
	/**
	 * Compares the content of an object with the content of another object. 
	 * In the case of two MobileError objects,(the actual type which creates this instance is MobileError object)
	 * comparison is made between error codes and messages. (The actual type which creates this instance is MobileException object)
	 * 
	 * @return True if contents are equal, otherwise returns False.
	 */
	@Override
	public boolean equals (Object o) {
		// Equality works across both types: a MobileError equals a MobileException with the same
		// code and localized message. A null errorMessage throws NullPointerException here.
		if (o instanceof MobileError){
			return (this.errorCode == ((MobileError) o).getErrorCode() && this.errorMessage.equals(((MobileError) o).getErrorMessage()));
		}
		else if (o instanceof MobileException){
			return (this.errorCode == ((MobileException) o).getErrorCode() && this.errorMessage.equals(((MobileException) o).getLocalizedMessage()));
		}
		return false;
	}

	/**
	 * @return The error code
	 */
	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * @return The error string message
	 */
	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * @return The string representation of the error
	 */
	@Override
	public String toString() {
		// Format is "[code][message]", e.g. "[4012][network is not available]".
		return "[" + errorCode + "][" + errorMessage + "]";
	}
}
