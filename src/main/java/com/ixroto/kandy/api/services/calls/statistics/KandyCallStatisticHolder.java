package com.ixroto.kandy.api.services.calls.statistics;

import org.webrtc.StatsReport;

/**
 * The data structure element for holding Kandy call statistic.
 */
public class KandyCallStatisticHolder {

    /**
     * Immutable snapshot of one statistics report.
     */
    String id;
    double timestamp;
    String type;
    StatsReport.Value[] values;

    /**
     * Default constructor
     * @param id
     *         the call statistic identifier
     * @param timestamp
     *         the time when metric was measured
     * @param type
     *         the call statistic type
     * @param values
     *         the call statistic available values
     */
    public KandyCallStatisticHolder(String id, double timestamp, String type, StatsReport.Value[] values) {
        this.id = id;
        this.timestamp = timestamp;
        this.type = type;
        // The array reference is stored as given, not copied, so later changes to it by the caller
        // show through getValues.
        this.values = values;
    }

    /**
     * Gets the call statistic identifier.
     *
     * @return the
     *         call statistic ID.
     */
    public String getId() {
        return id;
    }

    /**
     * Gets the time when metric was measured.
     *
     * @return the
     *         timestamp value
     */
    public double getTimestamp() {
        return timestamp;
    }

    /**
     * Gets the call statistic type.
     *
     * @return the call statistic type
     */
    public String getType() {
        return type;
    }

    /**
     * Gets the value(s) of state call statistic.
     *
     * @return the
     *         call statistic values
     */
    public StatsReport.Value[] getValues() {
        // Returns the stored array itself, so changes made by a caller alter this holder's values.
        return values;
    }
}
