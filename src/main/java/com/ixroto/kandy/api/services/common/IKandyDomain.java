/*
 * Read-only view of a domain's API key, API secret and name.
 */
package com.ixroto.kandy.api.services.common;

public interface IKandyDomain
{
    String getApiKey();
    
    String getApiSecret();
    
    String getName();
}
