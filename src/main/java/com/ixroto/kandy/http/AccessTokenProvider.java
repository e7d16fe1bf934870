/*
 * Reads the current session's tokens from KandyCore's store module at each call. It also builds a
 * fresh RequestConfig with the token as its key parameter; the three builders are the same call
 * under different names.
 */
package com.ixroto.kandy.http;

import com.ixroto.kandy.core.KandyCore;

/**
 * Hands out the session's access tokens and the request configuration that carries one as the
 * {@code key} query parameter.
 */
public final class AccessTokenProvider
{
    public enum AccessTokenType
    {
        USER,
        DOMAIN
    }

    private AccessTokenProvider() {}

    /**
     * @return the user's or the domain's access token of the session, or null when it is not set.
     */
    public static String getAccessToken(AccessTokenType type)
    {
        // Any type other than USER, null included, reads the domain's token.
        return type == AccessTokenType.USER
                ? KandyCore.getInstance().getStoreModule().getUser().getAccessToken()
                : KandyCore.getInstance().getStoreModule().getDomain().getAccessToken();
    }

    public static RequestConfig createRequestConfig(String token)
    {
        // A null token still adds the parameter, which is written as "key=" in the query.
        return new RequestConfig().add("key", token);
    }

    public static RequestConfig newRequestConfig(String token)
    {
        return createRequestConfig(token);
    }

    public static RequestConfig getRequestConfig(String token)
    {
        return createRequestConfig(token);
    }
}
