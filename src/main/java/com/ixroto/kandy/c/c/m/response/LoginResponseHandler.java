/*
 * Login listener that also receives the Session assembled from a parsed connect response.
 */
package com.ixroto.kandy.c.c.m.response;

import com.ixroto.kandy.api.access.KandyLoginResponseListener;
import com.ixroto.kandy.config2.Session;

public abstract class LoginResponseHandler extends KandyLoginResponseListener
{
    public abstract void onSessionData(final Session sessionData);
}
