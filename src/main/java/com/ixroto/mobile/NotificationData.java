/*
 * Wraps one notification's JSON and offers typed reads of it. Reads at the top level keep the JSON
 * scalar types. Anything reached inside a nested object or array is converted to maps, lists and
 * strings.
 */
package com.ixroto.mobile;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The body of one notification: the "notificationMessage" object of a message such as
 * {"notificationMessage":{"eventType":"call",...}}. Nested objects are handed out as HashMaps and
 * arrays as ArrayLists; scalars inside nested objects as strings, as the models cast them.
 */
public class NotificationData {
    private final JSONObject message;

    public NotificationData(JSONObject json) {
        JSONObject body = json.optJSONObject("notificationMessage");
        // A message without a "notificationMessage" object is read as the body itself.
        this.message = body != null ? body : json;
    }

    public Object getData(String key) {
        return convert(message.opt(key), false);
    }

    public String getDataString(String key) {
        Object value = message.opt(key);
        // JSON null reads as null, not as the text "null"; a number such as 3 reads as "3".
        return value == null || value == JSONObject.NULL ? null : String.valueOf(value);
    }

    public int getDataInt(String key) {
        // A missing or non-numeric value reads as 0, so 0 alone cannot tell that the key is
        // absent; existsData can.
        return message.optInt(key);
    }

    public Object getSubData(String parent, String key) {
        JSONObject sub = message.optJSONObject(parent);
        // Returns null when the parent is missing or is not an object. The value comes back
        // converted, so for {"p":{"n":2}} it gives "2" for parent p and key n.
        return sub == null ? null : convert(sub.opt(key), true);
    }

    public String getSubDataString(String parent, String key) {
        Object value = getSubData(parent, key);
        return value == null ? null : String.valueOf(value);
    }

    public boolean existsData(String key) {
        // True even when the key holds JSON null, where getData returns null.
        return message.has(key);
    }

    private static Object convert(Object value, boolean nested) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            HashMap<String, Object> map = new HashMap<String, Object>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, convert(object.opt(key), true));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            ArrayList<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(convert(array.opt(i), true));
            }
            return list;
        }
        // Only nested scalars become text. For {"count":3,"info":{"n":2}}, getData("count") is the
        // number 3, but getData("info") maps n to "2".
        if (nested && (value instanceof Number || value instanceof Boolean)) {
            return String.valueOf(value);
        }
        return value;
    }
}
