/*
 * Declares the shared state that a report service's subclass fills in and uses: the reporter, the
 * executor it runs on, the settings it consults and the header it attaches. It also declares the
 * two steps every subclass supplies.
 */
package com.ixroto.kandy.analytics.report;

import com.ixroto.kandy.config2.AnalyticsReportingSettings;

import org.json.JSONObject;

import java.util.concurrent.ExecutorService;

/**
 * A service that keeps analytics reports and sends them to the server: its store, its worker, the
 * settings that say which reports are kept, and the header sent with every batch.
 */
public abstract class BaseReportService implements ReportQueueOwner, JsonSource {

    protected AnalyticsReporter reporter;

    protected ExecutorService executor;

    protected AnalyticsReportingSettings queue;

    protected JSONObject header;

    protected abstract void sendReport(boolean sendAll);

    protected abstract boolean shouldSendReports(AnalyticsReport report);
}
