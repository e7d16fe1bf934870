package com.ixroto.kandy.core2;

import org.json.JSONObject;

/**
 * generic interface to convert classes to and from JSON Object (JSONObject)
 * 
 *
 */
public interface JsonConvertible {
	/**
	 * Fills this object from JSON; the implementations shown log bad fields and skip them rather
	 * than throw.
	 */
	public void initFromJson(final JSONObject json);
	public JSONObject toJson();
}
