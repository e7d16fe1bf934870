/*
 * Accepts analytics reports, filters them through the reporting settings, stores them through
 * AnalyticsReporter and posts the accumulated payload to the reports endpoint when an event calls
 * for it. Storing, send decisions and send requests all run as tasks on one single-thread
 * executor, in submission order. A report's task stores it first, then asks shouldSendReports,
 * which may queue synthetic end reports for unfinished calls; sendReport queues a separate send
 * task. The sending flag allows one outstanding HTTP request, and a successful response removes
 * the sent call reports from storage.
 */
package com.ixroto.kandy.analytics.report;

import com.ixroto.kandy.api.Kandy;
import com.ixroto.kandy.api.services.calls.KandyCallState;
import com.ixroto.kandy.api.services.common.KandyResponseListener;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.core.KandyCore;
import com.ixroto.kandy.config2.AnalyticsReportingSettings;
import com.ixroto.kandy.response.SuccessResponseHandler;
import com.ixroto.kandy.response.UrlPathBuilder;
import com.ixroto.kandy.settings.KandyGlobalSettings;
import com.ixroto.kandy.http.AccessTokenProvider;
import com.ixroto.kandy.http.HttpClient;
import com.ixroto.kandy.http.RequestConfig;
import com.ixroto.kandy.http.ServiceEndpoint;
import com.ixroto.kandy.device.DeviceInfo2;
import com.ixroto.kandy.network.HttpDefinitions.HttpMethod;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * It manages report creation, and sending them to the server.
 *
 */
public final class AnalyticsReportService extends BaseReportService {

    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls still yield one
     * service with one executor.
     */
    private static AnalyticsReportService instance;
    final private String tag = "KandyAnalyticsReportCoreService";

    /**
     * Set just before the HTTP request and cleared in both response callbacks; while it is true,
     * send tasks return without building a payload and the reports stay stored.
     */
    private Boolean sending = false;

    /**
     * Singleton instance of AnalyticsReportService.
     */
    public static synchronized AnalyticsReportService getInstance() {
        if (instance == null) {
            instance = new AnalyticsReportService();
        }
        return instance;
    }

    private AnalyticsReportService() {
        super();

        // The report store is created only when KandyCore has none, so an existing store and its
        // reports are kept.
        if(KandyCore.getInstance().getReports() == null){
            KandyCore.getInstance().setReports(new KandyReport());
        }

        // Passes itself as the JsonSource, so every payload the reporter builds starts from this
        // service's getJson header.
        this.reporter = new AnalyticsReporter(this);
        // One worker thread keeps stores and send decisions strictly ordered, since
        // AnalyticsReporter reads and rewrites the whole store for each report.
        this.executor = Executors.newFixedThreadPool(1);

        this.queue = new AnalyticsReportingSettings();
    }
    
    @Override
    public final AnalyticsReportingSettings getQueue(){
        return queue;
    }

    @Override
    /**
     * Adds a report to be sent to analytics server. If the settings allow
     * the report, it is stored and the stored reports are sent when needed.
     *
     * @param report to be sent.
     *
     */
    public final void addReport(final AnalyticsReport report) {

        if (report == null){
            KandyLog.e(tag, "null report cannot be added, so it is ignored");
            return;
        }

        KandyLog.d(tag, "addReport: Report received. "+
                    "ReportType:" + report.getReportType() + 
                    ", clientAction:" + report.getClientAction());
        
        // Reports the settings reject for their type and action are dropped before reaching the
        // executor, so they are neither stored nor able to trigger a send.
        if(!queue.isReportAllowed(report.getReportType(), report.getClientAction())){
            return;
        }

        Runnable run = new Runnable() {
            @Override
            public void run() {
                // Storing comes before the send check so the new report is already in the store
                // when shouldSendReports and the payload read it.
                AnalyticsReporter.addReport(report);

                if (shouldSendReports(report)) {
                    // A KANDY_CONNECTED report sends every stored call report, ended or not; any
                    // other trigger sends only calls marked ended.
                    sendReport(report.getClientAction() == ClientAction.KANDY_CONNECTED);
                }
            }


        };
        executor.submit(run);
    }

    @Override
    protected final void sendReport(final boolean sendAll){

        // Runs as its own executor task, queued behind anything already submitted, such as
        // synthetic end reports from handleCrashedCalls.
        Runnable send = new Runnable() {
            @Override
            public void run() {

                if (sending == false) {
                    // Null means nothing qualifies: with sendAll, no stored call or other reports;
                    // without it, no call marked ended, even if other reports are waiting.
                    final JSONObject callsReports = reporter.getReport(sendAll);
                    if (callsReports == null) {
                        KandyLog.d(tag, "sendReport:Analytics report did " +
                                "not send since there is nothing to send");
                        return;
                    }
                    KandyResponseListener kandyResponseListener = new KandyResponseListener() {

                        @Override
                        public void onRequestSucceded() {
                            KandyLog.d(tag, "sendReport:Request successfully sent");

                            try {
                                // Only calls whose IDs were in the payload just sent are removed,
                                // so other call entries stay; clearReports also empties
                                // otherReports.
                                AnalyticsReporter.clearReports(extractCallIds(callsReports));
                            } catch (JSONException e) {
                                KandyLog.d(tag, "sendReport:JSONException occurs " +
                                        "when call trying to remove from call " +
                                        "report, reason:" + e.toString());
                            }

                            sending = false;
                        }

                        @Override
                        public void onRequestFailed(int responseCode, String message) {
                            KandyLog.e(tag, "sendReport:Request failed to sent. " +
                                    "responseCode:" + responseCode + " , errorMessage:" + message);
                            sending = false;
                        }
                    };

                    String accessToken = AccessTokenProvider.getAccessToken(
                            AccessTokenProvider.AccessTokenType.USER);

                    // With no user token the failure callback runs directly, before sending is
                    // set, so no request is made and the flag stays false.
                    if (accessToken == null) {
                        KandyLog.e(tag, "sendAnalyticsReport:  invalid accessToken");
                        kandyResponseListener.onRequestFailed(
                                2003, " invalid accessToken");

                    } else {

                        // Set before the asynchronous request so a send task run before the
                        // response arrives skips instead of posting the same reports again.
                        sending = true;
                        KandyLog.d(tag, "sendReport: Http Request creating for report:\n" +
                                callsReports.toString());
                        final RequestConfig request =
                                AccessTokenProvider.createRequestConfig(accessToken);
                        final UrlPathBuilder path = new UrlPathBuilder();
                        path.base().users().generalReport();
                        // Posts the payload to the configured host on the path built from the
                        // base, users and generalReport segments; SuccessResponseHandler routes
                        // the outcome to the listener above.
                        HttpClient.send(ServiceEndpoint.Ids.REPORTS, HttpMethod.POST, KandyGlobalSettings.getInstance().getKandyHostURL(),
                                path.build(), request, callsReports,
                                new SuccessResponseHandler(kandyResponseListener));
                    }
                } else {
                    KandyLog.d(tag, "sendReport:Analytics report was not sent since it is already sending other report");
                }
            }
        };

        executor.submit(send);
    }

    /**
     * Gathers device and user identity fields for the payload header; a JSONException stops
     * filling, and the fields put so far are returned.
     */
    private static JSONObject buildReportHeader() {

        JSONObject header = new JSONObject();
        try {
            header.put("deviceNativeId", KandyCore.getInstance().getStoreModule().getUser().getNativeDeviceId());
            header.put("deviceOsVersion", DeviceInfo2.getInstance().getDeviceInfo().getOsVersion());
            header.put("deviceOs", DeviceInfo2.getInstance().getDeviceInfo().getOsName());
            header.put("deviceModel", DeviceInfo2.getInstance().getDeviceInfo().getModel());
            header.put("deviceOsVersionCode", String.valueOf(DeviceInfo2.getInstance().getDeviceInfo().getOsVersionCode()));
            header.put("clientSwVersion", "1.8.124");
            header.put("deviceId", Kandy.getSession().getKandyUser().getKandyDeviceId());
            header.put("userId", Kandy.getSession().getKandyUser().getUserId());
            header.put("bundleId" , DeviceInfo2.getInstance().getDeviceInfo().getBundleId());

        } catch (JSONException e) {
            KandyLog.e("KandyAnalyticsReportCoreService", "generateReportsHeader:" +
                    "report header couldn't generated correctly. Reason:" +
                    e.toString());
        }

        return header;
    }

    /**
     * Reads uniqueId from each entry of the payload's callsReports array; the first entry without
     * one, or any JSON error, ends the loop and returns the IDs read so far, possibly none.
     */
    private static List<String> extractCallIds(JSONObject reports) {
        List<String> callIds = new ArrayList<String>();
        try {
            JSONArray callsReports = reports.getJSONArray("callsReports");
            for (int i = 0; i < callsReports.length(); i++) {
                JSONObject callReport = callsReports.getJSONObject(i);
                callIds.add(callReport.getString("uniqueId"));
            }
        } catch (JSONException e) {
            KandyLog.e("KandyAnalyticsReportCoreService", "report could not be added to json object: " + e.getLocalizedMessage());
        }
        return callIds;
    }

    @Override
    public final JSONObject getJson() {
        // header comes from BaseReportService and is not assigned here, so while it is null the
        // header is rebuilt on each call from the current device and session values.
        if (header == null) {
            return buildReportHeader();
        }
        return header;
    }

    /**
     * Acts only on KANDY_INITIALIZE: for each stored call still marked CallEnded NO and having a
     * uniqueId, it queues a synthetic TERMINATED CALL_STATE_CHANGED report built from the call's
     * identifying fields. These go through addReport, so they face the same settings filter and
     * are stored by later tasks, ahead of the send task a true result triggers.
     */
    private Boolean handleCrashedCalls(AnalyticsReport report) {
        boolean crashedCallExist = false;
        if (report.getClientAction() == ClientAction.KANDY_INITIALIZE) {
            try {
                JSONArray callsReports = reporter.getReport(true).getJSONArray("callsReports");
                for (int i = 0; i < callsReports.length(); i++) {
                    JSONObject callReport = callsReports.getJSONObject(i);
                    if (callReport.get("CallEnded").equals("NO")) {
                        if (callReport.has("uniqueId")) {
                            // counts as a crashed call even if building its end report fails
                            crashedCallExist = true;
                            JSONObject callEndedReport = new JSONObject();
                            callEndedReport.put("uniqueId", callReport.get("uniqueId"));
                            if (callReport.has("callType")) {
                                callEndedReport.put("callType", callReport.get("callType"));
                            }
                            if (callReport.has("sourceUserId")) {
                                callEndedReport.put("sourceUserId", callReport.get("sourceUserId"));
                            }
                            if (callReport.has("destinationUserId")) {
                                callEndedReport.put("destinationUserId", callReport.get("destinationUserId"));
                            }
                            if (callReport.has("callType")) {
                                callEndedReport.put("callType", callReport.get("callType"));
                            }
                            if (callReport.has("spidrCallId")) {
                                callEndedReport.put("spidrCallId", callReport.get("spidrCallId"));
                            }
                            else {
                                // Without a call-level spidrCallId it is taken from the events;
                                // when several carry one, the last in array order wins.
                                JSONArray callEvents = callReport.getJSONArray("callEvents");
                                for (int k = 0; k < callEvents.length(); k++) {
                                    JSONObject callEvent = callEvents.getJSONObject(k);
                                    if(callEvent.has("spidrCallId")){
                                        callEndedReport.put("spidrCallId", callEvent.get("spidrCallId"));
                                    }
                                }
                            }
                            callEndedReport.put("callState", KandyCallState.TERMINATED);
                            callEndedReport.put("terminationReason", "Call terminated unexpectedly");
                            callEndedReport.put("terminationStatusCode", 9100);
                            // Its callState is KandyCallState.TERMINATED, so when its task runs
                            // shouldSendReports treats it as a call end and queues another send,
                            // which the sending flag keeps from overlapping.
                            addReport(new AnalyticsReport(ReportType.CALL, ClientAction.CALL_STATE_CHANGED, callEndedReport));
                        }
                    }
                }

            } catch (JSONException e) {
                KandyLog.e(tag, "isAppCrashedWithReports:" +
                        "dummy end event couldn't generated correctly. Reason:" +
                        e.getLocalizedMessage());
            }
        }
        return crashedCallExist;
    }

    @Override
    protected final boolean shouldSendReports(AnalyticsReport report){
        boolean shouldSend = false;

        boolean callEnded = false;
        // Called for every report but does work only for KANDY_INITIALIZE; its synthetic reports
        // are queued, not yet stored.
        shouldSend = handleCrashedCalls(report); //if crashedcall exist for kandy initilaize case we want to send analytics immediately

        boolean calltermination = false;
        try {
            if (report.getClientAction() == ClientAction.CALL_STATE_CHANGED) {
                JSONObject json = report.toJson();
                if (json.has("callState")
                        && json.get("callState").equals(KandyCallState.TERMINATED.toString())) {
                    callEnded = true;
                } else {
                    KandyLog.d(tag, "shouldSendReports: Call state is " +
                            "null or not TERMINATED:\n" + report.toString());
                }
            }
            // On reconnect, look for ended calls that were not sent yet
            if (report.getClientAction() == ClientAction.KANDY_CONNECTED) {
                //Get call reports.
                JSONObject reports = reporter.getReport(false);
                // getReport(false) holds only calls marked CallEnded YES, so this searches those
                // for one whose serialized events contain the TERMINATED text anywhere.
                JSONArray callsReports = reports.getJSONArray("callsReports");

                for (int i = 0; i < callsReports.length(); i++) {
                    JSONObject callReport = callsReports.getJSONObject(i);
                    if (callReport.getJSONArray("callEvents").toString()
                            .contains(KandyCallState.TERMINATED.toString())) {
                        calltermination = true;
                        break;
                    }
                }
            }

        } catch (JSONException e) {
            KandyLog.e(tag, "shouldSendReports:Call state of call could not be compared " + e.getMessage());
        }


        shouldSend = shouldSend || calltermination || callEnded;

        return shouldSend;
    }
}
