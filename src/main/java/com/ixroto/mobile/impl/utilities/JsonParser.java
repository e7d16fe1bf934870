/*
 * Converts JSON text to typed objects and objects back to JSON text, both through one Gson
 * instance with default settings.
 */
package com.ixroto.mobile.impl.utilities;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

// Holds the Gson instance used for serialization and deserialization
public class JsonParser {

    private static Gson gson = new GsonBuilder().create();

    public static final <T> T getFromJSON(String jsonString, Class<T> classOfT) {

        return gson.fromJson(jsonString, classOfT);
    }

    public static final <T> String toJSON(T src) {

        return gson.toJson(src);
    }
}
