/*
 * Holds the endpoint ids as an enum, with REPORTS as its only value.
 */
package com.ixroto.kandy.http;

/**
 * Endpoints of the Kandy REST server that {@link HttpClient#send} can name.
 */
public final class ServiceEndpoint
{
    public enum Ids
    {
        REPORTS
    }

    private ServiceEndpoint() {}
}
