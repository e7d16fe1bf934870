package com.ixroto.kandy.alarm;

/**
 * An interface to represent a schedulable task.
 *
 * <p>Implementations of this interface will repeatedly execute the task at specified intervals
 * until cancelled or destroyed.</p>
 *
 */
public interface Scheduler {

	/**
	 * Schedules repeated execution of the task.
	 * @param r - the task to run on scheduled trigger occurrence
	 * @param triggerInMs - the requested interval between executions of the task
	 */
	void schedule(Runnable r, long triggerInMs);

	/**
	 * Cancels further execution of the scheduled task until the {@code schedule} method is invoked.
	 */
	void cancel();

	/**
	 * Call to release the scheduler after it is no longer needed.
	 */
	void destroy();

}
