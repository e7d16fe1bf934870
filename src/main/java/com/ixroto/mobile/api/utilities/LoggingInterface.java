package com.ixroto.mobile.api.utilities;

/**
 * This interface will define the functionlaity for logging
 * 
 */
public interface LoggingInterface
{

	
	/**
	 * This method will be called with the priority, event & exception to be
	 * logged
	 * @param logLevel {@link Constants.LogLevel}
	 * @param className
	 * @param logMessage
	 * @param excep {@link Exception}
	 */
	public void log(Constants.LogLevel logLevel, String className, String logMessage,
			Exception excep);
	
	/**
	 * This method will be called with the priority and event to be logged
	 * @param logLevel {@link Constants.LogLevel}
	 * @param className
	 * @param logMessage
	 */
	public void log(Constants.LogLevel logLevel, String className, String logMessage);

}
