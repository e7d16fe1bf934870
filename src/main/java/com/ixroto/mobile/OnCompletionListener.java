/*
 * Callback for an asynchronous request: success, or failure carrying a MobileError.
 */
package com.ixroto.mobile;

import com.ixroto.mobile.api.utilities.MobileError;

public interface OnCompletionListener
{
    void onSuccess();

    void onFail(MobileError error);
}
