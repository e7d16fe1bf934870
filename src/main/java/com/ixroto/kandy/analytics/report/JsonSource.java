/*
 * Supplies a JSON object on demand, used as a payload's base fields.
 */
package com.ixroto.kandy.analytics.report;

import org.json.JSONObject;

public interface JsonSource {

    public JSONObject getJson();
}
