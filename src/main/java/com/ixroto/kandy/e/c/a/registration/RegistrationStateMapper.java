package com.ixroto.kandy.e.c.a.registration;

import com.ixroto.kandy.api.access.KandyConnectionState;
import com.ixroto.kandy.api.access.KandyRegistrationState;
import com.ixroto.mobile.NotificationStates;
import com.ixroto.mobile.RegistrationStates;

/**
 * Both methods never return null, and they never report a positive state for anything other than
 * an exact positive match.
 */
public final class RegistrationStateMapper {
    /**
     * Convert registration state of Spidr to registration state of Kandy.
     *
     * @param registrationState the registration state of Spidr
     * @return registration state of Kandy
     */
    public static KandyRegistrationState toRegistrationState(RegistrationStates registrationState) {
        // Null is treated as not registered rather than thrown on.
        if (registrationState == null) {
            return KandyRegistrationState.UNREGISTERED;
        }

        KandyRegistrationState state;
        switch (registrationState) {
            case REGISTERED:
                state = KandyRegistrationState.REGISTERED;
                break;
            case UNREGISTERED:
                state = KandyRegistrationState.UNREGISTERED;
                break;
            // Any other Spidr registration state is reported as UNREGISTERED.
            default:
                state = KandyRegistrationState.UNREGISTERED;
                break;
        }
        return state;
    }

    /**
     * Converts Spidr notification state to Kandy connection state.
     *
     * @param notificationState the notification state of Spidr
     * @return connection state of Kandy
     */
    public static KandyConnectionState toConnectionState(NotificationStates notificationState) {
        // Null is treated as disconnected rather than thrown on.
        if (notificationState == null) {
            return KandyConnectionState.DISCONNECTED;
        }

        KandyConnectionState state;
        switch (notificationState) {
            case CONNECTED:
                state = KandyConnectionState.CONNECTED;
                break;
            case DISCONNECTED:
                state = KandyConnectionState.DISCONNECTED;
                break;
            // Any other Spidr notification state is reported as DISCONNECTED.
            default:
                state = KandyConnectionState.DISCONNECTED;
                break;
        }
        return state;
    }
}
