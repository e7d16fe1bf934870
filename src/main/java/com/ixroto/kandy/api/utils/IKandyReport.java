package com.ixroto.kandy.api.utils;

import org.json.JSONObject;

/**
 * This interface provides the reports.<br>
 * Reports are used to identify the failures and reasons for those failures.<p>
 */
public interface IKandyReport {

    /**
     * Retrieves the reports.
     *
     * @return reports
     */
    JSONObject getReports();

    /**
     * Sets the reports.
     *
     * @param jsonObject - json object of reports
     */
     void setReports(JSONObject jsonObject);

}
