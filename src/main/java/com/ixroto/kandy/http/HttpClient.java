/*
 * Every request runs as a task on one shared cached thread pool. The task builds the URL from
 * host, path and the RequestConfig's query, sets the method and any body, makes the call and
 * routes the answer to the handler. Plain requests are fire-and-forget. Uploads and downloads run
 * as FutureTasks that NetworkWatcher records under their UUID from before they start until they
 * end, which lets cancelTransfer interrupt them.
 */
package com.ixroto.kandy.http;

import com.ixroto.kandy.api.services.common.KandyErrorCodes;
import com.ixroto.kandy.api.services.common.KandyResponseCancelListener;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.network.HttpDefinitions.HttpMethod;
import com.ixroto.kandy.response.ResponseHandler;
import com.ixroto.kandy.response.SuccessResponseHandler;
import com.ixroto.kandy.response.UploadHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Sends the SDK's REST requests to {@code host/path?query} on background threads, over
 * {@link HttpClientWrapper}. The server answers HTTP 200 with
 * {@code {"meta":{"status_code":N},"results":{...}}}: status 0 hands the results to the handler's
 * parseResponse2, any other status (with results.error.message) and any other HTTP answer go to
 * its notifyFailed. A media answer is handed to the handler's readStream. Uploads and downloads of
 * content are kept per content UUID in {@link NetworkWatcher} and can be cancelled.
 */
public final class HttpClient
{
    private static final String TAG = "KandyHttpClient";

    /**
     * Created on first use and dropped by shutdownAsyncExecutors. Both reads and writes go through
     * synchronized static methods, so they agree on the current pool.
     */
    private static ExecutorService executor;

    private HttpClient() {}

    private static synchronized ExecutorService executor()
    {
        if (executor == null) {
            // A cached pool starts threads as needed and reuses idle ones, so many requests can
            // wait on the network at once.
            executor = Executors.newCachedThreadPool();
        }
        return executor;
    }

    /**
     * Stops the requests that wait or run; a later request starts a new executor.
     */
    public static synchronized void shutdownAsyncExecutors()
    {
        if (executor != null) {
            // shutdownNow interrupts running tasks, and execute reports no failure from a thread
            // left interrupted.
            executor.shutdownNow();
            // Clearing the field lets the next request build a new pool instead of submitting to a
            // pool that is shut down.
            executor = null;
        }
    }

    public static void get(String host, String path, RequestConfig config, ResponseHandler handler)
    {
        send(HttpMethod.GET, host, path, config, null, handler);
    }

    public static void post(String host, String path, RequestConfig config, Object body, ResponseHandler handler)
    {
        send(HttpMethod.POST, host, path, config, body, handler);
    }

    public static void post(String host, String path, RequestConfig config, ResponseHandler handler)
    {
        send(HttpMethod.POST, host, path, config, null, handler);
    }

    public static void put(String host, String path, RequestConfig config, Object body, ResponseHandler handler)
    {
        send(HttpMethod.PUT, host, path, config, body, handler);
    }

    public static void patch(String host, String path, RequestConfig config, Object body, ResponseHandler handler)
    {
        send(HttpMethod.PATCH, host, path, config, body, handler);
    }

    public static void delete(String host, String path, RequestConfig config, ResponseHandler handler)
    {
        send(HttpMethod.DELETE, host, path, config, null, handler);
    }

    /**
     * Posts a JSON text (or nothing, when body is null).
     */
    public static void send(String host, String path, RequestConfig config, Object body, ResponseHandler handler)
    {
        send(HttpMethod.POST, host, path, config, body, handler);
    }

    public static void send(String host, String path, RequestConfig config, ResponseHandler handler)
    {
        send(HttpMethod.POST, host, path, config, null, handler);
    }

    public static void send(ServiceEndpoint.Ids endpoint, HttpMethod method, String host, String path,
                            RequestConfig config, Object body, ResponseHandler handler)
    {
        send(method, host, path, config, body, handler);
    }

    private static void send(final HttpMethod method, final String host, final String path, final RequestConfig config,
                             final Object body, final ResponseHandler handler)
    {
        // Everything, URL building included, runs on the pool. The caller returns at once and the
        // handler is called on a pool thread.
        executor().submit(new Runnable() {
            @Override
            public void run() {
                HttpClientWrapper request = open(host, path, config, handler);
                // open has already told the handler about a malformed URL.
                if (request == null) {
                    return;
                }
                request.setRequestMethod(method);
                // The JSON content type is set only when there is a body, so a POST without a body
                // goes out without it.
                if (body != null) {
                    request.addHeader("Content-Type", "application/json; charset=utf-8");
                    // The body's toString() is sent, so either a JSONObject or a ready JSON string
                    // works.
                    request.setBody(body.toString());
                }
                execute(request, handler);
            }
        });
    }

    public static void upload(UUID uuid, String host, String path, RequestConfig config, final File file,
                              final UploadHandler handler)
    {
        transfer(uuid, HttpMethod.POST, host, path, config, file, handler);
    }

    public static void download(String host, String path, RequestConfig config, SuccessResponseHandler handler)
    {
        // With no UUID the download is not recorded, and cancelTransfer can't reach it.
        transfer(null, HttpMethod.GET, host, path, config, null, handler);
    }

    public static void downloadContent(UUID uuid, String host, String path, RequestConfig config,
                                       SuccessResponseHandler handler)
    {
        transfer(uuid, HttpMethod.GET, host, path, config, null, handler);
    }

    /**
     * Interrupts the upload or download of the content; its handler then reports it cancelled.
     */
    public static void cancelTransfer(UUID uuid, KandyResponseCancelListener listener)
    {
        // A null UUID is treated like one with no transfer running.
        Future<?> transfer = uuid == null ? null : NetworkWatcher.getInstance().cancel(uuid);
        // The transfer is cancelled even when no listener is given.
        if (listener == null) {
            return;
        }
        if (transfer != null) {
            listener.onCancelSucceded();
        } else {
            listener.onRequestFailed(KandyErrorCodes.INVALID_PARAMETER_ERROR, "No transfer in progress for " + uuid);
        }
    }

    private static void transfer(final UUID uuid, final HttpMethod method, final String host, final String path,
                                 final RequestConfig config, final File file, final SuccessResponseHandler handler)
    {
        // A one-element array lets the Runnable reach its own FutureTask, which doesn't exist yet
        // when the Runnable is built.
        final FutureTask<Void>[] task = new FutureTask[1];
        task[0] = new FutureTask<Void>(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpClientWrapper request = open(host, path, config, handler);
                    if (request == null) {
                        return;
                    }
                    request.setRequestMethod(method);
                    if (file != null) {
                        // Only upload passes a file, and upload takes an UploadHandler, so this
                        // cast holds. The entity reports progress to that handler's listener.
                        request.setUpload(new UploadProgressEntity(file, ((UploadHandler) handler).getListener()));
                    }
                    execute(request, handler);
                } finally {
                    if (uuid != null) {
                        // finished removes the entry only if it is still this task, so a later
                        // transfer for the same UUID isn't dropped.
                        NetworkWatcher.getInstance().finished(uuid, task[0]);
                    }
                }
            }
        }, null);
        // The task is recorded before it is handed to the pool, so finished can never run before
        // started for it.
        if (uuid != null) {
            NetworkWatcher.getInstance().started(uuid, task[0]);
        }
        // execute is used rather than submit because the FutureTask itself is the Future that is
        // kept for cancelling.
        executor().execute(task[0]);
    }

    private static HttpClientWrapper open(String host, String path, RequestConfig config, ResponseHandler handler)
    {
        // Example: path "/p" with a config holding key "t" becomes "/p?key=t". An empty or missing
        // config leaves "/p" with no question mark.
        String query = config == null ? "" : config.toQueryString();
        try {
            return new HttpClientWrapper(host, query.isEmpty() ? path : path + "?" + query) {};
        } catch (IllegalArgumentException e) {
            // Reports a malformed URL to the handler and returns null so that the caller stops.
            handler.notifyFailed(KandyErrorCodes.NETWORK_ERROR_MALFORMED_URL, e.getMessage());
            return null;
        }
    }

    private static void execute(HttpClientWrapper request, ResponseHandler handler)
    {
        try {
            request.execute();
        } catch (Exception e) {
            KandyLog.e(TAG, "execute: " + request.url + ": " + e.getMessage());
            // An interrupted thread here follows from cancel(true) or shutdownNow, so the failure
            // is logged but not reported.
            if (!Thread.currentThread().isInterrupted()) {
                handler.notifyFailed(KandyErrorCodes.SERVER_ERROR, String.valueOf(e.getMessage()));
            }
            return;
        }
        // Any HTTP status other than 200 goes to the handler as the error code, with the status
        // message.
        if (request.getResponseCode() != 200) {
            handler.notifyFailed(request.getResponseCode(), request.getResponseMessage());
        } else if (request.isBinaryResponse()) {
            ((SuccessResponseHandler) handler).readStream(request.getResponseStream(), request.getContentLength());
        } else {
            JSONObject results;
            try {
                JSONObject answer = new JSONObject(request.getResponseBody());
                JSONObject meta = answer.optJSONObject("meta");
                results = answer.optJSONObject("results");
                // A missing results object becomes an empty one, so both the error lookup and
                // parseResponse2 get a non-null object.
                if (results == null) {
                    results = new JSONObject();
                }
                // A missing meta counts as status 0, which means success. Example:
                // {"meta":{"status_code":5},"results":{"error":{"message":"x"}}} reports 5 and
                // "x". With no error object the message is empty.
                int status = meta == null ? 0 : meta.optInt("status_code");
                if (status != 0) {
                    JSONObject error = results.optJSONObject("error");
                    handler.notifyFailed(status, error == null ? "" : error.optString("message"));
                    return;
                }
            } catch (JSONException e) {
                handler.notifyFailed(KandyErrorCodes.JSON_PARSE_ERROR, e.getMessage());
                return;
            }
            // Called outside the try, so only a failure to read the answer becomes
            // JSON_PARSE_ERROR.
            handler.parseResponse2(results);
        }
    }
}
