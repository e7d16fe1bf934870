package com.ixroto.kandy.analytics.report;

/**
 * For analytics reports.
 * Determines report type, also the report queue config based on this type.
 */
public enum ReportType {
    UNKNOWN,
    /**
     * In AnalyticsReporter, only CALL reports move shared fields up to call level and start a new
     * entry with an empty event.
     */
    CALL,
    CHAT,
    PUSH,
    REGISTRATION;
}
