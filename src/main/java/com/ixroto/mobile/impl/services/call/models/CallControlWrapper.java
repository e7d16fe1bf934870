/*
 * Wraps a single CallControlResponse. toString nests that response's own toString, giving
 * "CallControlWrapper [callControlResponse=CallControlResponse [...]]", or "null" inside the
 * brackets when unset.
 */
package com.ixroto.mobile.impl.services.call.models;

public class CallControlWrapper {

	private CallControlResponse callControlResponse;
		
	public CallControlResponse getCallControlResponse() {
		return callControlResponse;
	}

	public void setCallControlResponse(CallControlResponse callControlResponse) {
		this.callControlResponse = callControlResponse;
	}

	@Override
    public String toString() {
        return "CallControlWrapper [callControlResponse=" + this.callControlResponse + "]";
    }

}
