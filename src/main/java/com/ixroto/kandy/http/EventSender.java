/*
 * Its one method sends a JSON object to the server and signals failure with IOException.
 */
package com.ixroto.kandy.http;

import org.json.JSONObject;

import java.io.IOException;

/**
 * A transport that sends a JSON message to the server, such as the keep-alive ping.
 */
public interface EventSender {

    void sendJson(JSONObject json) throws IOException;
}
