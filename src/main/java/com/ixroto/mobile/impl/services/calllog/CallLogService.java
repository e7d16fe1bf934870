/*
 * Lazily created singleton for the call log service; each of its four operations throws
 * UnsupportedOperationException, so callers must be ready to catch it.
 */
package com.ixroto.mobile.impl.services.calllog;

import com.ixroto.mobile.api.services.calllog.CallLogEntryInterface;
import com.ixroto.mobile.api.services.calllog.CallLogServiceInterface;

import java.util.List;

public class CallLogService implements CallLogServiceInterface {

	public static CallLogService instance;
	
	private CallLogService() {}

	/**
	 * The first call builds the instance and every later call returns that same object, since the
	 * private constructor blocks any other creation.
	 */
	public static CallLogService getInstance() {
		if (instance == null)
			instance = new CallLogService();

		return instance;
	}

	@Override
	public void remove(String recordId) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void removeAll() {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<CallLogEntryInterface> retrieve(int startIndex, int count) {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<CallLogEntryInterface> retrieveAll() {
		throw new UnsupportedOperationException();
	}
}
