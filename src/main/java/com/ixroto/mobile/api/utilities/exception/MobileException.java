package com.ixroto.mobile.api.utilities.exception;

import com.ixroto.mobile.api.utilities.MobileError;

/**
 * The exception class extended to define the error code and its exception message.<br>
 */
public class MobileException extends Exception {

	private static final long serialVersionUID = 1L;
	private int errorCode;
	/**
	 * Public and defaults to 0; nothing in this class reads it.
	 */
	public int retryAfter = 0;
	/**
	 * Constructs the exception.
	 * 
	 * @param errorcode The error code
	 * @param message The exception message
	 */
	public MobileException(int errorcode, String message) {
		super(message);
		this.errorCode = errorcode;
	}
	/**
	 * Compares the content of an object with the content of another object. 
	 * In the case of two MobileException objects,(the actual type which creates this instance is MobileException object)
	 * comparison is made between error codes and messages. (The actual type which creates this instance is MobileError object)
	 * 
	 * @return True if contents are equal, otherwise returns false.
	 */
	@Override
	public boolean equals (Object o) {
		// Mirrors MobileError.equals, so the comparison gives the same answer from either side. A
		// null message throws NullPointerException.
		if (o instanceof MobileError){
			return (this.errorCode == ((MobileError) o).getErrorCode() && this.getLocalizedMessage().equals(((MobileError) o).getErrorMessage()));
		}
		else if (o instanceof MobileException){
			return (this.errorCode == ((MobileException) o).getErrorCode() && this.getLocalizedMessage().equals(((MobileException) o).getLocalizedMessage()));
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
	 * @return The string representation of the exception
	 */
	@Override
	public String toString() {
		// Same layout as MobileError.toString, so both print alike in logs.
		return "[" + errorCode + "][" + this.getLocalizedMessage() + "]";
		
	}

}
