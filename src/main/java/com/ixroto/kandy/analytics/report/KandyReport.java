/*
 * Keeps the pending reports as one JSON object. The lock covers only the reading and replacing of
 * the reference, since the getter returns the held object itself, which callers may change.
 */
package com.ixroto.kandy.analytics.report;

import com.ixroto.kandy.api.utils.IKandyReport;

import org.json.JSONObject;

/**
 * The SDK's own holder of the analytics reports that wait to be sent, kept in memory.
 */
public final class KandyReport implements IKandyReport {

    private JSONObject reports = new JSONObject();

    @Override
    public synchronized JSONObject getReports() {
        return reports;
    }

    @Override
    public synchronized void setReports(JSONObject reports) {
        this.reports = reports;
    }
}
