/*
 * Glide calls loadData on a worker thread and cleanup once the stream is consumed, and it may call
 * cancel from another thread in between.
 */
package com.calroria.rbe.https;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches one image URL for Glide through OkHttp: the body's stream, closed in cleanup.
 */
public class OkHttpStreamFetcher implements DataFetcher<InputStream> {
    private final OkHttpClient client;
    private final GlideUrl url;
    /**
     * It is volatile so that cancel, on another thread, sees the Call that loadData set; until
     * then it is null and cancel does nothing.
     */
    private volatile Call call;
    /**
     * The body is kept so cleanup can close it, even when loadData threw after reading it.
     */
    private ResponseBody body;

    public OkHttpStreamFetcher(OkHttpClient client, GlideUrl url) {
        this.client = client;
        this.url = url;
    }

    @Override
    public InputStream loadData(Priority priority) throws Exception {
        Request.Builder request = new Request.Builder().url(url.toStringUrl());
        // The GlideUrl's headers are copied onto the request, so any extra headers set on the URL
        // reach the server.
        for (Map.Entry<String, String> header : url.getHeaders().entrySet()) {
            request.addHeader(header.getKey(), header.getValue());
        }
        call = client.newCall(request.build());
        Response response = call.execute();
        body = response.body();
        if (!response.isSuccessful() || body == null) {
            // A 404, for example, throws "Request failed with code: 404", and Glide treats the
            // load as failed.
            throw new IOException("Request failed with code: " + response.code());
        }
        return body.byteStream();
    }

    @Override
    public void cleanup() {
        if (body != null) {
            body.close();
        }
    }

    @Override
    public String getId() {
        // Glide keys its caches on this string, so two GlideUrls with the same cache key share one
        // cached image.
        return url.getCacheKey();
    }

    @Override
    public void cancel() {
        // The field is read once into a local, so the null check and the cancel act on the same
        // Call.
        Call running = call;
        if (running != null) {
            running.cancel();
        }
    }
}
