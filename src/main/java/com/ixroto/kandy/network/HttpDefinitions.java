/*
 * Lists the HTTP request methods the networking code can name.
 */
package com.ixroto.kandy.network;

public interface HttpDefinitions {
    enum HttpMethod {
        GET,
        POST,
        DELETE,
        PUT,
        PATCH
    }
}
