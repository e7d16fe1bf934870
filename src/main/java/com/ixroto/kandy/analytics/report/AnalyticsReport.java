/*
 * Holds one analytics event (its report type, client action, optional extra JSON fields and
 * creation time) and flattens it into a single JSON object through toJson. The three fixed keys
 * are put after the extras are copied, so they overwrite any extras keys of the same name.
 */
package com.ixroto.kandy.analytics.report;

import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.core2.JsonConvertible;

import org.json.JSONException;
import org.json.JSONObject;

public final class AnalyticsReport implements JsonConvertible {

    private final String TAG = "KandyAnalyticsReport";

    private ClientAction clientAction;
    private ReportType reportType;
    private JSONObject extras;
    /**
     * Milliseconds since the epoch, taken once in the constructor, so eventTimestamp records when
     * the report object was created, not when it is stored or sent.
     */
    private long timestamp;

    /**
     * Creates a report without extras
     */
    public AnalyticsReport(ReportType reportType , ClientAction clientAction){
        this(reportType, clientAction, null);
    }

    /**
     * Contains clientAction and extras
     * @param clientAction action that is reported
     * @param extras : this object contains data about relative object.
     */
    public AnalyticsReport(ReportType reportType, ClientAction clientAction, JSONObject extras) {
        timestamp = System.currentTimeMillis();
        this.clientAction = clientAction;
        this.reportType = reportType;
        this.extras = extras;
    }
    
    final ReportType getReportType(){
        return reportType;
    }
    
    final ClientAction getClientAction(){
        return clientAction;
    }

    @Override
    public final void initFromJson(JSONObject jsonObject) {
        // Only extras are replaced; type, action and timestamp stay as the constructor set them,
        // and a null action is logged as a sign the object was not built with one.
        this.extras = jsonObject;

        if(clientAction == null){
            KandyLog.e(TAG, "Dont use initFromJson for initializing a report object, " +
                    "please use KandyAnalyticsReport constructor");
        }
    }

    @Override
    public final JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            if(extras != null){
                // Copying extras through its string form keeps the puts below from changing the
                // caller's object and turns non-JSON values such as enums into strings; on a
                // JSONException the partly filled object is still returned.
                obj = new JSONObject(extras.toString());
            } else {
                obj = new JSONObject();
            }
            obj.put("reportType" , reportType);
            obj.put("clientAction", clientAction);
            obj.put("eventTimestamp" , this.timestamp);
        } catch (JSONException e) {
            KandyLog.e(TAG , "serialize: Couldn't create serialize object properly, " +
                    "look for error message : " + e.toString());
        }

        return obj;
    }
}
