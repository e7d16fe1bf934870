/*
 * Accepts analytics reports and exposes the reporting settings that filter them.
 */
package com.ixroto.kandy.analytics.report;

import com.ixroto.kandy.config2.AnalyticsReportingSettings;

public interface ReportQueueOwner {
    public void addReport(AnalyticsReport report);

    public AnalyticsReportingSettings getQueue();
}
