/*
 * Chooses the call service singleton for Config.loginType: CallMeService for ANONYMOUS and
 * CallService for NORMAL. Any other value is logged as an error and yields null, so callers must
 * handle a missing service.
 */
package com.ixroto.mobile.impl.services.call;

import com.ixroto.mobile.api.utilities.Constants.LogLevel;
import com.ixroto.mobile.api.utilities.Constants.LoginType;
import com.ixroto.mobile.api.utilities.LogManager;
import com.ixroto.mobile.impl.utilities.Config;

public class CallServiceProvider {

	private final static String TAG = "CallServiceFactory";
	
	public static CallServiceBase createCallService(){

		CallServiceBase callService = null;

		if(Config.loginType == LoginType.ANONYMOUS)
			callService = CallMeService.getInstance();
		else if(Config.loginType == LoginType.NORMAL)
			callService = CallService.getInstance();
		else
			LogManager.log(LogLevel.ERROR, TAG, "Unsupported LoginType");

		return callService;
	}
}
