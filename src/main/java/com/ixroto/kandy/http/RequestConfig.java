/*
 * Collects query parameters in a LinkedHashMap and turns them into a query string for HttpClient.
 * Every add variant ends in add, which returns the same object so that calls can be chained.
 */
package com.ixroto.kandy.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The query parameters of one request, the access token's key among them, kept in the order they
 * were added and written URL-encoded as {@code k=v&k=v}.
 */
public final class RequestConfig
{
    /**
     * Adding a key again replaces its value but keeps its first position, since a LinkedHashMap's
     * insertion order ignores re-insertion.
     */
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public RequestConfig add(String key, String value)
    {
        params.put(key, value);
        return this;
    }

    public RequestConfig addParameter(String key, String value)
    {
        return add(key, value);
    }

    public RequestConfig addParameter(String key, int value)
    {
        return add(key, String.valueOf(value));
    }

    public RequestConfig addParam(String key, String value)
    {
        return add(key, value);
    }

    public RequestConfig addQueryParam(String key, String value)
    {
        return add(key, value);
    }

    public RequestConfig addQueryParam(String key, int value)
    {
        return add(key, String.valueOf(value));
    }

    public RequestConfig addIntParam(String key, int value)
    {
        return add(key, String.valueOf(value));
    }

    public String toQueryString()
    {
        // Example: add("key", "a b").add("q", "x&y") gives "key=a+b&q=x%26y". No parameters give
        // the empty string, which HttpClient takes as no query.
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=');
                // A null value keeps its name with nothing after the equals sign.
                if (param.getValue() != null) {
                    query.append(URLEncoder.encode(param.getValue(), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java runtime must support, so this line is not reached in
            // practice.
            throw new IllegalStateException(e);
        }
        return query.toString();
    }

    public String build()
    {
        return toQueryString();
    }
}
