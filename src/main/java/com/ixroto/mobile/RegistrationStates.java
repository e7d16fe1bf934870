/*
 * Registration state that RegistrationService reports to the app listener.
 */
package com.ixroto.mobile;

public enum RegistrationStates
{
    UNREGISTERED, REGISTERED,
}
