/*
 * Receives either the newly created outgoing call or the error that stopped its creation.
 */
package com.ixroto.mobile.api.services.call;

import com.ixroto.mobile.api.utilities.MobileError;

public interface OutgoingCallCreateInterface {

	void callCreated(OutgoingCallInterface outgoingCall);

	void callCreationFailed(MobileError mobileError);
}
