/*
 * Holds the session fields carried inside a call notification: actions, session data, SDP, reason
 * text, retry delay, status code, ICE candidates and custom SIP headers. The map constructor reads
 * each value by key, fills in defaults for absent values and turns the conversation value into a
 * one-entry SIP header map. The field constructor takes its values directly. Because the two
 * constructors default differently, the same missing value can end up null, empty or "0" depending
 * on which one built the object.
 */
package com.ixroto.mobile.impl.services.call.models;

import com.ixroto.mobile.api.utilities.Constants;
import com.ixroto.mobile.api.utilities.LogManager;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SessionParams {

	// Property JSON keys
	private final String ACTIONS_KEY = "actions";
	private final String SESSION_DATA_KEY = "sessionData";
	private final String SDP_KEY = "sdp";
	private final String REASON_TEXT_CODE_KEY = "reasonText";
	private final String RETRY_AFTER_KEY = "retryAfter";
	private final String STATUS_CODE_KEY = "statusCode";
	private final String ICE_CANDIDATES_KEY = "iceCandidates";
	
	// SIP headers additional JSON keys
	private final String CONVERSATION_KEY = "conversation";
	
	// SIP headers relevant keys
	private final String X_NT_SERVICE_KEY = "x-nt-service";
	
	// Properties
	private String actions;
	private String sessionData;
	private String sdp;
	private String reasonText;
	private double retryAfter;
    private Map<String, String> customSIPHeaders;
	private String statusCode;
	private ArrayList<HashMap<String, Object>> iceCandidates;
	 
	/**
	 * Stores actions, sessionData and sdp as given and maps a null reasonText or statusCode to "".
	 * It widens the float retryAfter to double and leaves customSIPHeaders and iceCandidates null.
	 */
	public SessionParams(String actions, String sessionData, String sdp,
			String reasonText, float retryAfter, String statusCode) {

		this.actions = actions;
		this.sessionData = sessionData;
		this.sdp = sdp;

		if (reasonText == null) {
			this.reasonText = "";
		} else {
			this.reasonText = reasonText;
		}

		if (statusCode == null) {
			this.statusCode = "";
		} else {
			this.statusCode = statusCode;
		}

		this.retryAfter = retryAfter;
	}
	
	@SuppressWarnings("unchecked")
	public SessionParams(HashMap<String, Object> propertiesMap) {

		String actionsValue = (String) propertiesMap.get(ACTIONS_KEY);
		this.actions = actionsValue == null ? "" : actionsValue;

		String sessionDataValue = (String) propertiesMap.get(SESSION_DATA_KEY);
		// Unlike actions, sdp and reasonText, sessionData gets no empty-string default and stays
		// null when absent.
		this.sessionData = sessionDataValue;

		String sdpValue = (String) propertiesMap.get(SDP_KEY);
		this.sdp = sdpValue == null ? "" : sdpValue;

		String reasonTextValue = (String) propertiesMap.get(REASON_TEXT_CODE_KEY);
		this.reasonText = reasonTextValue == null ? "" : reasonTextValue;

		this.customSIPHeaders = parseCustomSIPHeaders(propertiesMap);
                 
		//status code
		this.statusCode = "0";
                 
		// Uses containsKey rather than a null check, so a key present with a null value replaces
		// the "0" default with null.
		if(propertiesMap.containsKey(STATUS_CODE_KEY)) {
			this.statusCode = (String) propertiesMap.get(STATUS_CODE_KEY);
        }
		
        //retry after
        String jsonRetryAfterValue = (String) propertiesMap.get(RETRY_AFTER_KEY);

        NumberFormat format = DecimalFormat.getInstance(Locale.ENGLISH);

        // Set before parsing so that a ParseException leaves the delay at 0. Parsing uses the
        // English number format and reads from the start of the string, so "1.5" gives 1.5 and
        // "30s" gives 30.0.
        this.retryAfter = 0;
        
        try {
            retryAfter = jsonRetryAfterValue == null ? 0 : format.parse(jsonRetryAfterValue).doubleValue();
        } catch (ParseException e) {
            LogManager.log(Constants.LogLevel.ERROR, "Session Params", "retry after value could not be parsed : " +
            		jsonRetryAfterValue);
        }

        // An absent key leaves iceCandidates null, while a key present with a null value yields an
        // empty list, so callers must check for null.
        if(propertiesMap.containsKey(ICE_CANDIDATES_KEY)) {
        	this.iceCandidates = (ArrayList<HashMap<String, Object>>) propertiesMap.get(ICE_CANDIDATES_KEY);
        	if(this.iceCandidates == null) {
        		this.iceCandidates = new ArrayList<HashMap<String, Object>>();
        	}
        }
	}
	
	/**
     * Builds the custom SIP headers from the 'conversation' value: a non-empty value is put
     * under the 'x-nt-service' header, otherwise an empty map is returned.
	 */

	private Map<String, String> parseCustomSIPHeaders(Map<String, Object> propertiesMap) {
		Map<String, String> sipHeadersMap;

		String sipHeadersAsString = (String) propertiesMap.get(CONVERSATION_KEY);
		if(sipHeadersAsString == null || sipHeadersAsString.isEmpty()) {
			// Collections.emptyMap is immutable, so callers of getCustomSIPHeaders cannot add
			// headers when no conversation value was given.
			sipHeadersMap = Collections.emptyMap();
		} else {
			sipHeadersMap = new HashMap<String, String>(1);
			sipHeadersMap.put(X_NT_SERVICE_KEY, sipHeadersAsString);
		}

		return sipHeadersMap;
	}

	public String getActions() {
		return this.actions;
	}

	public Map<String, String> getCustomSIPHeaders() {
		return this.customSIPHeaders;
	}
	
	public ArrayList<HashMap<String, Object>> getIceCandidates() {
		return this.iceCandidates;
	}

	public String getReasonText() {
		return this.reasonText;
	}

	/**
	 * Returns 0 when the payload had no retryAfter or the value failed to parse.
	 */
	public double getRetryAfter() {
		return this.retryAfter;
	}

	public String getSdp() {
		return this.sdp;
	}

	public String getSessionData() {
		return this.sessionData;
	}
	
	public String getStatusCode() {
		return this.statusCode;
	}
	
	public void setActions(String actions) {
		this.actions = actions;
	}
	
	public void setIceCandidates(ArrayList<HashMap<String, Object>> iceCandidatesArray) {
		this.iceCandidates = iceCandidatesArray;
	}

	public void setSdp(String sdp) {
		this.sdp = sdp;
	}

	public void setSessionData(String sessionData) {
		this.sessionData = sessionData;
	}
}
