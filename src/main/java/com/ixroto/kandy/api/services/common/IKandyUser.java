/*
 * Read-only view of a user's login credentials, name, phone and email details, native and Kandy
 * device identifiers, and push registration ID.
 */
package com.ixroto.kandy.api.services.common;

public interface IKandyUser
{
    String getUserId();

    String getUser();

    String getPassword();

    String getPhoneNumber();

    String getCountryCode();
    
    String getFirstName();

    String getLastName();

    String getEmail();
    
    String getVirtualPhoneNumber();
    
    String getNativeDeviceId();

    String getKandyDeviceId();

    String getPushGCMRegistrationId();
    
    @Override
    String toString();
}
