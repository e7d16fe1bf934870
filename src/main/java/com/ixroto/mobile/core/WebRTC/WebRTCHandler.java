package com.ixroto.mobile.core.WebRTC;

import com.ixroto.mobile.api.utilities.MobileError;

/**
 * Callback for an operation's outcome: success carries a text info, failure a MobileError.
 */
public interface WebRTCHandler {
	void onSuccess(String info);
	void onFail(MobileError error);
}
