package com.ixroto.kandy.api.services.calls.statistics;

import com.ixroto.kandy.core2.JsonConvertible;

import java.util.HashMap;

/**
 * Interface for Call Statistic
 * 
 */
public interface IKandyCallStatistic extends JsonConvertible{
	
	/**
	 * Init Statistics from call statistics map
	 * 
	 * @param kandyCallStatisticsMap
	 */
    void initFromCallStatisticsMap(HashMap<String, String> kandyCallStatisticsMap);
}
