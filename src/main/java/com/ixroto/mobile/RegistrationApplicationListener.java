/*
 * App callbacks for registration and notification state changes and for errors from background
 * requests.
 */
package com.ixroto.mobile;

import com.ixroto.mobile.api.utilities.MobileError;

public interface RegistrationApplicationListener
{
    void registrationStateChanged(RegistrationStates state);

    void notificationStateChanged(NotificationStates state);

    void onInternalError(MobileError error);
}
