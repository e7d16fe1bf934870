/*
 * Runs a call update after a network address change. It stamps ipChangeStarted at construction and
 * ipChangeEnded on success under the ipChange info, so the two times span from creation to
 * success. All other behaviour comes from CallUpdateOperation.
 */
package com.ixroto.mobile.impl.services.call.operations;

import com.ixroto.mobile.api.utilities.Constants;
import com.ixroto.mobile.api.utilities.LogManager;
import com.ixroto.mobile.impl.services.call.Call;

public class IPChangeOperation extends CallUpdateOperation
{
    public IPChangeOperation(Call call)
    {
        super(call, true);
        this.operationDescription = "IP Change Local Offer Operation";
        this.operationID = "IPChange";
        this.TAG = "IPChangeOperation";
        this.call.additionalInfo("ipChange", "ipChangeStarted", System.currentTimeMillis());
    }

    @Override
    protected void callSuccessOperationCallBack()
    {
        this.call.additionalInfo("ipChange", "ipChangeEnded", System.currentTimeMillis());
        LogManager.log(Constants.LogLevel.INFO, this.TAG, "Setting modified outgoing offer succeed for IP change operation.");
    }
}
