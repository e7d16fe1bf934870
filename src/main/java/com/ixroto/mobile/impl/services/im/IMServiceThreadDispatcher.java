/*
 * Eagerly created single dispatcher shared by IM_MessageReceiver and OutgoingIM, so IM tasks,
 * notifications and callbacks all pass through one ThreadDispatcher instance.
 */
package com.ixroto.mobile.impl.services.im;

import com.ixroto.mobile.impl.utilities.concurency.ThreadDispatcher;

public class IMServiceThreadDispatcher extends ThreadDispatcher {

	private static IMServiceThreadDispatcher instance = new IMServiceThreadDispatcher();

	private IMServiceThreadDispatcher() {
		super();
	}

	public static IMServiceThreadDispatcher getInstance() {
		return instance;
	}
}
