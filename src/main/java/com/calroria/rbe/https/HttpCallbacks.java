/*
 * Holds the interface that server calls report through. Only onSuccess is abstract, so a caller
 * overrides just one failure method and the default chain routes onError to it. If none is
 * overridden, failures are dropped, since onFail is empty.
 */
package com.calroria.rbe.https;

/**
 * Callbacks of the server calls. They run on the HTTP client's thread, not the UI thread.
 */
public class HttpCallbacks {

    /**
     * onSuccess gets the response body. A failure goes to onError with the server's message and
     * its code (the HTTP status, or -1 when the server could not be reached). Callers override the
     * failure under one of three names, so onError hands on to onFailure, and that to onFail.
     */
    public interface HttpCallback {
        void onSuccess(String response);

        default void onError(String msg, int code) {
            onFailure(msg, code);
        }

        default void onFailure(String msg, int code) {
            onFail(msg, code);
        }

        default void onFail(String msg, int code) {
        }
    }
}
