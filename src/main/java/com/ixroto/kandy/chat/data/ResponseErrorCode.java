package com.ixroto.kandy.chat.data;

/**
 * Numeric codes for malformed responses.
 */
public enum ResponseErrorCode {

	/**
	 * The response is empty.
	 */
	EMPTY_RESPONSE(600),

	/**
	 * The response does not have array in it.
	 */
	NO_ARRAY_IN_RESPONSE_RESPONSE(601);

	private ResponseErrorCode(int code) {
		this.code = code;
	}
	private int code;
	/**
	 * E.g. EMPTY_RESPONSE gives 600.
	 */
	public int getCode() {
		return code;
	}
}
