/*
 * Keeps analytics reports in the store held by Kandy's report handler, as a callsReports object
 * keyed by call uniqueId and an otherReports array for reports without one, and builds the upload
 * payload from them. addReport folds each report into its call entry, lifting values shared by the
 * events to the call level and pushing changed ones down into events; getReport selects entries
 * and wraps them with the JsonSource header; clearReports removes what was sent. Each change reads
 * the whole store, edits it and writes it back with setReports.
 */
package com.ixroto.kandy.analytics.report;

import com.ixroto.kandy.api.Kandy;
import com.ixroto.kandy.api.utils.KandyLog;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AnalyticsReporter {

    private final String tag = "KandyAnalyticsReporter";
    private JsonSource source;

    AnalyticsReporter(JsonSource source) {
       this.source = source;
    }

    /**
     * A missing callsReports key yields a new empty object, stored only once saveCallsReports
     * writes it.
     */
    private static JSONObject getCallsReports() throws JSONException {
        JSONObject allReports = Kandy.getKandyReportHandler().getReports();
        JSONObject callsReports;
        try {
            callsReports = (JSONObject) allReports.get("callsReports");
        } catch (JSONException e) {
            callsReports = new JSONObject();
        }
        return callsReports;
    }

    public static void addReport(AnalyticsReport report) {

        JSONObject analyticsReport = report.toJson();
        try {
            // A uniqueId ties a report to a call entry; every other report goes to the flat
            // otherReports array.
            if (analyticsReport.has("uniqueId")) {


                JSONArray calleventsarray;
                JSONObject callsReports = getCallsReports();
                JSONObject updatedCallReport;
                JSONObject oldCallReport = null;

                String uniqueId = analyticsReport.getString("uniqueId");
                if (callsReports.has(uniqueId)) {
                    oldCallReport = callsReports.getJSONObject(uniqueId);
                }
                String reportType = analyticsReport.getString("reportType");
                if (oldCallReport != null) {
                    calleventsarray = oldCallReport.getJSONArray("callEvents");

                    // Merges the incoming report into the call entry key by key; removing through
                    // the key iterator drops a key from the incoming report, and what remains
                    // becomes the new event.
                    Iterator<String> keys = analyticsReport.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        if (oldCallReport.has(key)) {
                            // Values are compared as strings, so an enum and its stored string
                            // form match. Example: the call level has clientAction INCOMING_CALL
                            // and the new report has ACCEPT_CALL; INCOMING_CALL is written into
                            // every existing event and dropped from the call level, while
                            // ACCEPT_CALL stays in the new event.
                            if (oldCallReport.get(key).toString().equals(analyticsReport.get(key).toString())) {
                                //removed from incoming report since it already exist and has same value
                                keys.remove();
                            } else { // it already exist but the value gets updated
                                //move the old value into each call event and remove it from the old report
                                for (int i = 0; i < calleventsarray.length(); i++) {
                                    calleventsarray.getJSONObject(i).put(key, oldCallReport.get(key));
                                }
                                oldCallReport.remove(key);
                            }
                        } else {
                            //dont have key in the old report, so we should search for it in existing call events.
                            boolean resideInEachObject = false;
                            // resideInEachObject ends true when at least one event holds the key
                            // with an equal value and none holds a different one; events lacking
                            // the key, such as the initial empty event, are skipped.
                            for (int i = 0; i < calleventsarray.length(); i++) {
                                JSONObject reportdata = calleventsarray.getJSONObject(i);

                                if (reportdata.has(key) && reportdata.get(key).equals(analyticsReport.get(key))) {
                                    resideInEachObject = true;
                                } else if (reportdata.has(key)) {  //reside in only some of children
                                    resideInEachObject = false;
                                    break;
                                }
                            }
                            // Only for CALL reports is such a value lifted to the call level and
                            // stripped from every event, so it is stored once.
                            if (resideInEachObject && reportType.equals(ReportType.CALL.toString())) {
                                oldCallReport.put(key, analyticsReport.get(key));
                                keys.remove();
                                //remove it  from call events objects
                                for (int i = 0; i < calleventsarray.length(); i++) {
                                    JSONObject reportdata = calleventsarray.getJSONObject(i);

                                    reportdata.remove(key);
                                }
                            }

                        }

                    }
                    // The incoming report, minus the keys dropped above, becomes the newest event.
                    calleventsarray.put(analyticsReport);
                } else {
                    // A new CALL entry copies the whole report as its call-level fields and starts
                    // callEvents with one empty event; a non-CALL report with a uniqueId starts an
                    // entry whose only event is a copy of itself.
                    if (reportType.equals(ReportType.CALL.toString())) {
                        updatedCallReport = new JSONObject(analyticsReport.toString());
                        updatedCallReport.put("callEvents", new JSONArray("[{}]"));
                        updatedCallReport.put("CallEnded", "NO");
                        callsReports.put(uniqueId, updatedCallReport);
                    } else {
                        updatedCallReport = new JSONObject();
                        updatedCallReport.put("callEvents", new JSONArray());
                        updatedCallReport.getJSONArray("callEvents").put(new JSONObject(analyticsReport.toString()));
                        updatedCallReport.put("CallEnded", "NO");
                        callsReports.put(uniqueId, updatedCallReport);
                    }
                }
                // Checked after the merge, so it sees only keys left in the incoming event; a
                // TERMINATED callState marks the entry CallEnded YES, which makes it eligible for
                // getReport(false).
                if (analyticsReport.has("callState") && analyticsReport.get("callState").equals("TERMINATED")) {
                    callsReports.getJSONObject(uniqueId).put("CallEnded", "YES");
                }
                saveCallsReports(callsReports);
            } else {
                JSONArray otherReports = getOtherReports();
                otherReports.put(analyticsReport);
                saveOtherReports(otherReports);
            }
        } catch (JSONException e) {
            KandyLog.e("KandyAnalyticsReporter", "addReport: Can not add related report, reason : " + e.toString());
        }
    }

    /**
     * Removes each sent call ID (IDs not in the store are ignored) and replaces otherReports with
     * an empty array.
     */
    public static void clearReports(List<String> callIds) throws JSONException {
        try {
            JSONObject callsReports = getCallsReports();
            // remove the call reports that were sent
            for (String callId : callIds) {
                callsReports.remove(callId);
            }
            saveCallsReports(callsReports);
            JSONArray clearOtherReports = new JSONArray();
            saveOtherReports(clearOtherReports);

        } catch (JSONException e) {
            KandyLog.e("KandyAnalyticsReporter", "clear: Can not clear related report, reason : " + e.toString());
        }
    }

    private static void saveOtherReports(JSONArray otherReports) throws JSONException {
        JSONObject allReports = Kandy.getKandyReportHandler().getReports();
        allReports.put("otherReports", otherReports);
        Kandy.getKandyReportHandler().setReports(allReports);
    }

    private static void saveCallsReports(JSONObject callsReports) throws JSONException {
        JSONObject allReports = Kandy.getKandyReportHandler().getReports();
        allReports.put("callsReports", callsReports);
        Kandy.getKandyReportHandler().setReports(allReports);
    }

    private static JSONArray getOtherReports(){
        JSONObject allReports = Kandy.getKandyReportHandler().getReports();
        JSONArray otherReports;
        try {
            otherReports = (JSONArray) allReports.get("otherReports");
        } catch (JSONException e) {
            otherReports = new JSONArray();
        }

        return otherReports;
    }

    /**
     * With includeAll every call entry is returned as an array, otherwise only entries whose
     * CallEnded is YES; null is returned when nothing qualifies.
     */
    public final JSONObject getReport(boolean includeAll) {
        JSONArray callsReports = new JSONArray();
        JSONObject allReports = null;

        try {
            JSONObject oldcallsReports = getCallsReports();
            // names() is null for an empty object, so the length check keeps toJSONArray from
            // being given no names.
            if (oldcallsReports.length() != 0) {
                if (includeAll) {
                    callsReports = oldcallsReports.toJSONArray(oldcallsReports.names());
                } else {
                    Iterator<String> iter = oldcallsReports.keys();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        JSONObject value = oldcallsReports.getJSONObject(key);
                        if (value.get("CallEnded").equals("YES")) {
                            callsReports.put(value);
                        }
                    }
                }
            }

            JSONArray otherReports = getOtherReports();

            // Without includeAll, waiting other reports alone never produce a payload; they go out
            // only together with at least one ended call.
            if ((includeAll && oldcallsReports.length() == 0
                    && otherReports.length() == 0) || (!includeAll && callsReports.length() == 0)) {
                allReports = null;
            } else {
                allReports = new JSONObject();
                // The payload starts as a copy of the source's header, so the keys added below sit
                // alongside the header fields.
                if(source != null && source.getJson() != null){
                    allReports = new JSONObject(source.getJson().toString());
                }
                allReports.put("callsReports", callsReports);
                // otherReports is copied, so the payload does not share the stored array.
                allReports.put("otherReports", new JSONArray(otherReports.toString()));
                allReports.put("clientTimestamp", new Long(System.currentTimeMillis()));
            }

        } catch (JSONException e) {
            KandyLog.e(tag, "getReport: Can not get related report, reason : " + e.toString());
        }
        return allReports;
    }
}
