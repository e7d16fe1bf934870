/*
 * Holds an ordered list of name/value pairs used for request headers and for a response's headers;
 * insertion order is kept and repeated names are allowed.
 */
package com.ixroto.mobile.core.RestManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class RestHeader {
	
	private List<BasicNameValuePair> messageHeader = new ArrayList<BasicNameValuePair>();
	
	public void addHeaderItem(String key, String value) {
		if (key == null) {
			key = ""; // a property passed as null will lead a null pointer exception later
		}
		messageHeader.add(new BasicNameValuePair(key, value));
	}
	
	/**
	 * Adds the pair as given, without the empty-name substitution done by the other overload.
	 */
	public void addHeaderItem(BasicNameValuePair headerItem) {
		messageHeader.add(headerItem);
	}

	public List<BasicNameValuePair> getMessageHeader() {
		return messageHeader;
	}
}
