/*
 * Ordered list of query parameters for a GET; RestManager URL-encodes each value and joins the
 * pairs with '&' after a '?'. Order is kept and repeated names are allowed.
 */
package com.ixroto.mobile.core.RestManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class RestRequestHttpParameters {
	private List<BasicNameValuePair> httpParameters = new ArrayList<BasicNameValuePair>();

	public void addHttpParameter(String key, String value) {
		httpParameters.add(new BasicNameValuePair(key, value));
	}

	public void addHttpParameter(BasicNameValuePair httpParameter) {
		httpParameters.add(httpParameter);
	}

	public List<BasicNameValuePair> getParams() {
		return httpParameters;
	}
}
