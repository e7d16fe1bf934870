package com.ixroto.kandy.api.services.mpv;

import com.ixroto.kandy.api.utils.KandyLog;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * Orientation params to create a room.
 */
public class KandyMultiPartyConferenceOrientation {
	
	private static final String TAG = KandyMultiPartyConferenceOrientation.class.getSimpleName();
	private Initial initial;
	private Status status;
	
	/**
	 * Instantiates a new orientation object.
	 *
	 * @param aInitial the initial orientation
	 * @param aStatus the orientation status
	 */
	public KandyMultiPartyConferenceOrientation(Initial aInitial, Status aStatus) {
		super();
		this.initial = aInitial;
		this.status = aStatus;
	}
	
	/**
	 * Convert to json.
	 *
	 * @return the JSON object
	 */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
	    
	    try {
	    	// The enums are written through their toString, e.g.
	    	// {"initial":"portrait","status":"fixed"}. A null initial or status removes that key
	    	// instead of storing null.
	    	json.put("initial", initial);
	    	json.put("status", status);
		} catch (JSONException e) {
			KandyLog.w(TAG, "toJson:  " + e.getLocalizedMessage());
		}
		return json;
	}
	
	@Override
	public String toString() {
		return "KandyMultiPartyConferenceOrientation{"
				+ "initial=" + initial
				+ ", status=" + status + "}";
	}

	/**
	 * The Enum Status.
	 */
	public enum Status {
		/** The dynamic. */
		DYNAMIC("dynamic"),
		/** The fixed. */
		FIXED("fixed");
		
		/**
		 * The lowercase wire value returned by toString, not the constant name.
		 */
		private String name;

		private Status(String name) {
			this.name = name;
		}

		@Override
		public final String toString() {
			return name;
		}
	};
	
	/**
	 * The Enum Initial.
	 */
	public enum Initial {
		/** The landscape. */
		LANDSCAPE("landscape"),
		/** The portrait. */
		PORTRAIT("portrait");
		
		private String name;

		private Initial(String name) {
			this.name = name;
		}

		@Override
		public final String toString() {
			return name;
		}
	};
}
