/*
 * Mutable holder for an HTTP response's status code, reason phrase, headers and body, filled
 * through setters and read by RestManager's logging and by RestResponseHandler, which treats a
 * null body as failure 4011.
 */
package com.ixroto.mobile.core.RestManager;

public class RestResponse {
	private int responseCode;
	private String reasonPhrase;
	private RestHeader responseHeader;
	private String responseBody;

	public String getReasonPhrase() {
		return reasonPhrase;
	}
	public String getResponseBody() {
		return responseBody;
	}
	public int getResponseCode() {
		return responseCode;
	}
	public RestHeader getResponseHeader() {
		return responseHeader;
	}
	public void setReasonPhrase(String reasonPhrase) {
		this.reasonPhrase = reasonPhrase;
	}
	public void setResponseBody(String responseBody) {
		this.responseBody = responseBody;
	}
	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}
	public void setResponseHeader(RestHeader responseHeader) {
		this.responseHeader = responseHeader;
	}
	/**
	 * RestHeader has no toString of its own, so the header part prints as an object identity
	 * rather than the pairs.
	 */
	@Override
	public String toString() {
		return "RestResponse [responseCode=" +
				responseCode +
				", reasonPhrase=" +
				reasonPhrase +
				", responseHeader=" +
				responseHeader +
				", responseBody=" +
				responseBody +
				"]";
	}

}
