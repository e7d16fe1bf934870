/*
 * Read-only value object for one call log record: six private fields, each with a getter and none
 * with a setter, and a protected constructor, so only this package or a subclass can create
 * instances.
 */
package com.ixroto.mobile.impl.services.calllog;

import com.ixroto.mobile.api.services.calllog.CallLogEntryInterface;
import com.ixroto.mobile.api.utilities.Constants;

public class CallLogEntry implements CallLogEntryInterface{

	private String		displayNumber;
	private String		duration;
	private String		name;
	private String		recordId;
	private String		startTime;
	private Constants.CallTypes	type;

	protected CallLogEntry() {
		super();
	}

	@Override
	public String getDisplayNumber() {
		return this.displayNumber;
	}

	@Override
	public String getDuration() {
		return this.duration;
	}

	@Override
	public String getName() {
		return this.name;
	}
	@Override
	public String getRecordId() {
		return this.recordId;
	}
	@Override
	public String getStartTime() {
		return this.startTime;
	}

	@Override
	public Constants.CallTypes getType() {
		return this.type;
	}

}
