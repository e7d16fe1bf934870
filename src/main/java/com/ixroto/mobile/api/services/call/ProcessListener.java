/*
 * Reports whether an operation such as setCaptureDevice succeeded, or why it failed.
 */
package com.ixroto.mobile.api.services.call;

import com.ixroto.mobile.api.utilities.MobileError;

public interface ProcessListener {
	void onSuccess();
	void onFailed(MobileError reason);
}
