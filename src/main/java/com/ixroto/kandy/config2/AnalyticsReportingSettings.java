/*
 * Decides which analytics reports may be sent by comparing two severity tables indexed by enum
 * ordinal: one per ReportType category and one per ClientAction event. The constructor fills every
 * category with VERBOSE and gives the listed events NONE, INFO, DEBUG or VERBOSE. isReportAllowed
 * then allows a report only when neither side is NONE and the category's level is at least the
 * event's. Category levels can be replaced from an array or from JSON, and toJson writes four of
 * them back under the same keys that initFromJson reads. Severity maps level names to integers
 * from -1 to 5 and parses names, turning unknown ones into NONE.
 */
package com.ixroto.kandy.config2;

import com.ixroto.kandy.analytics.report.ClientAction;
import com.ixroto.kandy.analytics.report.ReportType;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.core2.JsonConvertible;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The analytics settings.
 */
public final class AnalyticsReportingSettings implements JsonConvertible{

    /**
     * The severities of all the categories
     */
    private Severity[] categorySeverities;

    /**
     * The severities of all the event's types
     */
    private Severity[] eventSeverities;

    /**
     * CONSTRUCTORS: ---------------------------------------------------------------------------
     */

    /**
     * The Constructor.
     * Initialize category severities and event severities arrays.
     */
    public  AnalyticsReportingSettings () {
        // Categories are filled before events, and both arrays must exist before isReportAllowed
        // or the setters are used. Each instance gets its own arrays.
        initCategorySeverities();
        initEventSeverities();
    }

    /**
     * Initialize the default severities of all categories
     * @hide
     */
    private void initCategorySeverities() {
        // The array is sized from ReportType.values(), so every category ordinal has a slot. Every
        // slot starts as VERBOSE, the highest level, which lets each category pass any event that
        // is not NONE.
        categorySeverities = new Severity[ReportType.values().length];
        for (int i = 0; i < categorySeverities.length; i++) {
            categorySeverities[i] = Severity.VERBOSE;
        }
    }

    /**
     * Initialize the default severities of all events types
     * @hide
     */
    private void initEventSeverities() {
        // A new array starts with null in every slot. Only the ClientAction values named in the
        // init methods below get a severity, and a later call would overwrite an earlier one for
        // the same value.
        eventSeverities = new Severity[ClientAction.values().length];
        // The calls run from NONE to VERBOSE. initAssert, initError and initWarning only log and
        // assign nothing.
        initNone();
        initAssert();
        initError();
        initWarning();
        initInfo();
        initDebug();
        initVerbose();
    }

    /**
     * Initialize the severity of none
     * @hide
     */
    private void initNone() {
        final String TAG = "initNone: ";
        KandyLog.d("KandyAnalyticsReportingSettings", TAG + " ");
        // UNKNOWN is the only event marked NONE, so isReportAllowed rejects it whatever the
        // category level.
        eventSeverities[ClientAction.UNKNOWN.ordinal()] = Severity.NONE;
    }

    /**
     * Initialize the severity of assert
     * @hide
     */
    private void initAssert() {
        final String TAG = "initAssert: ";
        KandyLog.d("KandyAnalyticsReportingSettings", TAG + " ");
    }

    /**
     * Initialize the severity of error
     * @hide
     */
    private void initError() {
        final String TAG = "initError: ";
        KandyLog.d("KandyAnalyticsReportingSettings", TAG + " ");
    }

    /**
     * Initialize the severity of warning
     * @hide
     */
    private void initWarning() {
        final String TAG = "initWarning: ";
        KandyLog.d("KandyAnalyticsReportingSettings", TAG + " ");
    }

    /**
     * Initialize the severity of info
     * @hide
     */
    private void initInfo() {
        final String TAG = "initInfo: ";
        KandyLog.d("KandyAnalyticsReportingSettings", TAG + " ");
        // INFO is level 3, so these call events pass for a category at INFO, DEBUG or VERBOSE and
        // are blocked at WARNING or lower.
        eventSeverities[ClientAction.INCOMING_CALL.ordinal()] = Severity.INFO;
        eventSeverities[ClientAction.ESTABLISH_AUDIO_CALL.ordinal()] = Severity.INFO;
        eventSeverities[ClientAction.ESTABLISH_AUDIO_ONLY_CALL.ordinal()] = Severity.INFO;
        eventSeverities[ClientAction.ESTABLISH_VIDEO_CALL.ordinal()] = Severity.INFO;
        eventSeverities[ClientAction.ESTABLISH_CALL_FAIL.ordinal()] = Severity.INFO;
        eventSeverities[ClientAction.ESTABLISH_CALL_SUCCESS.ordinal()] = Severity.INFO;
        eventSeverities[ClientAction.ACCEPT_CALL.ordinal()] = Severity.INFO;
        eventSeverities[ClientAction.ACCEPT_CALL_FAIL.ordinal()] = Severity.INFO;
        eventSeverities[ClientAction.ACCEPT_CALL_SUCCESS.ordinal()] = Severity.INFO;
        eventSeverities[ClientAction.REJECT_CALL.ordinal()] = Severity.INFO;
        eventSeverities[ClientAction.REJECT_CALL_SUCCESS.ordinal()] = Severity.INFO;
        eventSeverities[ClientAction.REJECT_CALL_FAIL.ordinal()] = Severity.INFO;
        eventSeverities[ClientAction.IGNORE_CALL.ordinal()] = Severity.INFO;
        eventSeverities[ClientAction.IGNORE_CALL_SUCCESS.ordinal()] = Severity.INFO;
        eventSeverities[ClientAction.IGNORE_CALL_FAIL.ordinal()] = Severity.INFO;
        eventSeverities[ClientAction.HANGUP_CALL.ordinal()] = Severity.INFO;
    }

    /**
     * Initialize the severity of debug
     * @hide
     */
    private void initDebug() {
        final String TAG = "initDebug: ";
        KandyLog.d("KandyAnalyticsReportingSettings", TAG + " ");
        // DEBUG is level 4, so a category set to INFO (3) blocks these events because 3 >= 4
        // fails.
        eventSeverities[ClientAction.OUTGOING_CALL_CREATE.ordinal()] = Severity.DEBUG;
        eventSeverities[ClientAction.OUTGOING_CALL_CREATED.ordinal()] = Severity.DEBUG;
        eventSeverities[ClientAction.OUTGOING_CALL_FAIL.ordinal()] = Severity.DEBUG;
        eventSeverities[ClientAction.UNHOLD_CALL.ordinal()] = Severity.DEBUG;
        eventSeverities[ClientAction.UNHOLD_CALL_SUCCESS.ordinal()] = Severity.DEBUG;
        eventSeverities[ClientAction.UNHOLD_CALL_FAIL.ordinal()] = Severity.DEBUG;
        eventSeverities[ClientAction.HOLD_CALL.ordinal()] = Severity.DEBUG;
        eventSeverities[ClientAction.HOLD_CALL_SUCCESS.ordinal()] = Severity.DEBUG;
        eventSeverities[ClientAction.HOLD_CALL_FAIL.ordinal()] = Severity.DEBUG;
    }

    /**
     * Initialize the severity of verbose
     * @hide
     */
    private void initVerbose() {
        final String TAG = "initVerbose: ";
        KandyLog.d("KandyAnalyticsReportingSettings", TAG + " ");
        // VERBOSE is level 5, so these events pass only while the category stays at VERBOSE, the
        // constructor default.
        eventSeverities[ClientAction.SEND_DTMF.ordinal()] = Severity.VERBOSE;
        eventSeverities[ClientAction.START_VIDEO.ordinal()] = Severity.VERBOSE;
        eventSeverities[ClientAction.START_VIDEO_SUCCESS.ordinal()] = Severity.VERBOSE;
        eventSeverities[ClientAction.START_VIDEO_FAIL.ordinal()] = Severity.VERBOSE;
        eventSeverities[ClientAction.STOP_VIDEO.ordinal()] = Severity.VERBOSE;
        eventSeverities[ClientAction.STOP_VIDEO_SUCCESS.ordinal()] = Severity.VERBOSE;
        eventSeverities[ClientAction.STOP_VIDEO_FAIL.ordinal()] = Severity.VERBOSE;
        eventSeverities[ClientAction.CALL_STATE_CHANGED.ordinal()] = Severity.VERBOSE;
        eventSeverities[ClientAction.TRANSFER_CALL.ordinal()] = Severity.VERBOSE;
        eventSeverities[ClientAction.TRANSFER_CALL_SUCCESS.ordinal()] = Severity.VERBOSE;
        eventSeverities[ClientAction.TRANSFER_CALL_FAIL.ordinal()] = Severity.VERBOSE;
        eventSeverities[ClientAction.SDK_DETAILED_INFO.ordinal()] = Severity.VERBOSE;
        eventSeverities[ClientAction.MEDIA_ATTRIBUTES_CHANGED.ordinal()] = Severity.VERBOSE;
        eventSeverities[ClientAction.INCOMING_CALL_PUSH.ordinal()] = Severity.VERBOSE;
        eventSeverities[ClientAction.ANSWERED_CALL_PUSH.ordinal()] = Severity.VERBOSE;
        eventSeverities[ClientAction.MISSED_CALL_PUSH.ordinal()] = Severity.VERBOSE;
        eventSeverities[ClientAction.INJECT_INCOMING_CALL.ordinal()] = Severity.VERBOSE;
        eventSeverities[ClientAction.SPIDR_REGISTER_REQUEST.ordinal()] = Severity.VERBOSE;
        eventSeverities[ClientAction.SPIDR_REGISTER_SUCCESS.ordinal()] = Severity.VERBOSE;
        eventSeverities[ClientAction.SPIDR_REGISTER_FAIL.ordinal()] = Severity.VERBOSE;
        eventSeverities[ClientAction.SPIDR_REGISTERED.ordinal()] = Severity.VERBOSE;
        eventSeverities[ClientAction.SPIDR_DEREGISTERED.ordinal()] = Severity.VERBOSE;
        eventSeverities[ClientAction.SPIDR_CONNECTED.ordinal()] = Severity.VERBOSE;
        eventSeverities[ClientAction.SPIDR_DISCONNECTED.ordinal()] = Severity.VERBOSE;
        eventSeverities[ClientAction.CALL_SEND_WAKEUP_MESSAGE.ordinal()] = Severity.VERBOSE;
        eventSeverities[ClientAction.CALL_RECEIVE_WAKEUP_MESSAGE.ordinal()] = Severity.VERBOSE;
        eventSeverities[ClientAction.KANDY_CONNECT_REQUEST.ordinal()] = Severity.VERBOSE;
        eventSeverities[ClientAction.KANDY_DISCONNECT_REQUEST.ordinal()] = Severity.VERBOSE;
        eventSeverities[ClientAction.KANDY_CONNECTED.ordinal()] = Severity.VERBOSE;
        eventSeverities[ClientAction.KANDY_DISCONNECTED.ordinal()] = Severity.VERBOSE;
        eventSeverities[ClientAction.KANDY_CONNECTION_FAIL.ordinal()] = Severity.VERBOSE;
        eventSeverities[ClientAction.KANDY_INITIALIZE.ordinal()] = Severity.VERBOSE;
        eventSeverities[ClientAction.MUTE.ordinal()] = Severity.VERBOSE;
        eventSeverities[ClientAction.MUTE_FAIL.ordinal()] = Severity.VERBOSE;
        eventSeverities[ClientAction.MUTE_SUCCESS.ordinal()] = Severity.VERBOSE;
        eventSeverities[ClientAction.UNMUTE.ordinal()] = Severity.VERBOSE;
        eventSeverities[ClientAction.UNMUTE_FAIL.ordinal()] = Severity.VERBOSE;
        eventSeverities[ClientAction.UNMUTE_SUCCESS.ordinal()] = Severity.VERBOSE;
    }

    /**
     * Change the severities stored by the underline category array.
     * @param severities to set in the underline array.
     */
    public void setCategorySeverities (Severity[] severities) {
        // Values are copied element by element into the existing array by ordinal, so later
        // changes to the caller's array do not affect this object. severities must have at least
        // as many entries as ReportType has values, and null entries are copied as they are.
        for (ReportType reportType:ReportType.values()){
            categorySeverities[reportType.ordinal()] = severities[reportType.ordinal()];
        }

    }

    /**
     * Returns false when the category is NONE, without reading the event slot, or when the event
     * is NONE. Otherwise it returns whether the category level is at least the event level. With a
     * category at DEBUG (4), an INFO event (3) gives 4 >= 3, which is true, and a VERBOSE event
     * (5) gives false. The event's slot must have been given a severity by the init methods, since
     * its level is read directly.
     */
    public boolean isReportAllowed(ReportType category, ClientAction event) {
        final String TAG = "isReportAllowed: ";
        boolean toReturn = false;

        int categorySeverityLevel = categorySeverities[category.ordinal()].level;

        if (Severity.NONE.level == categorySeverityLevel) {
            KandyLog.d("KandyAnalyticsReportingSettings", TAG + " false, " +
                    "severity for " + category +  " is " + Severity.NONE);
        } else {
            int eventSeverityLevel = eventSeverities[event.ordinal()].level;
            if (Severity.NONE.level == eventSeverityLevel) {
                KandyLog.d("KandyAnalyticsReportingSettings", TAG + " false, " +
                        "severity for " + event +  " is " + Severity.NONE);
            } else if (categorySeverityLevel  >= eventSeverityLevel) {
                KandyLog.d("KandyAnalyticsReportingSettings", "isReportEnabled: " +
                        "enabled for severity: " + event);
                toReturn = true;
            } else {
                KandyLog.d("KandyAnalyticsReportingSettings", "isReportEnabled: " +
                        "report disabled for severity:" + event);
                toReturn = false;
            }
        }
        return toReturn;
    }

    /**
     * @return the array that holds the category severities.
     */
    public Severity[] getCategorySeverities(){
        // Returns the internal array itself, so writing to it changes what isReportAllowed sees.
        return categorySeverities;
    }

    @Override
    public void initFromJson(JSONObject json) {
        final String TAG = "initFromJson: ";
        // A null object keeps every current category severity.
        if (json == null) {
            KandyLog.w("KandyAnalyticsReportingSettings", TAG +
                    " json is null will use default severitites");
            return;
        }
        try {
            // Each key is read in its own try block. A missing key logs a warning and keeps that
            // category's current value, while the other keys are still read.
            String severity = json.getString("chat");
            // The text is upper-cased with Locale.US because fromString matches enum names
            // exactly. "debug" becomes DEBUG, while an unknown text such as "loud" becomes NONE
            // and so shuts off every report in that category.
            Severity s = Severity.fromString(severity.toUpperCase(Locale.US));
            categorySeverities[ReportType.CHAT.ordinal()] = s;
        } catch (JSONException e) {
            KandyLog.w("KandyAnalyticsReportingSettings", TAG + e.getMessage());
        }

        try {
            String severity = json.getString("push");
            Severity s = Severity.fromString(severity.toUpperCase(Locale.US));
            categorySeverities[ReportType.PUSH.ordinal()] = s;
        } catch (JSONException e) {
            KandyLog.w("KandyAnalyticsReportingSettings", TAG + e.getMessage());
        }

        try {
            String severity = json.getString("call");
            Severity s = Severity.fromString(severity.toUpperCase(Locale.US));
            categorySeverities[ReportType.CALL.ordinal()] = s;
        } catch (JSONException e) {
            KandyLog.w("KandyAnalyticsReportingSettings", TAG + e.getMessage());
        }

        try {
            // The JSON key access is stored in the REGISTRATION slot.
            String severity = json.getString("access");
            Severity s = Severity.fromString(severity.toUpperCase(Locale.US));
            categorySeverities[ReportType.REGISTRATION.ordinal()] = s;
        } catch (JSONException e) {
            KandyLog.w("KandyAnalyticsReportingSettings", TAG + e.getMessage());
        }
    }

    @Override
    public JSONObject toJson() {
        final String TAG = "toJson: ";
        // Only the chat, push, call and access categories are written, and other ReportType slots
        // are left out. The Severity value itself is put into the object under each key.
        JSONObject json = new JSONObject();
        try {
            Severity s = categorySeverities[ReportType.CHAT.ordinal()];
            json.put("chat", s);
        } catch (JSONException e) {
            KandyLog.w("KandyAnalyticsReportingSettings", TAG + e.getMessage());
        }
        try {
            Severity s = categorySeverities[ReportType.PUSH.ordinal()];
            json.put("push", s);
        } catch (JSONException e) {
            KandyLog.w("KandyAnalyticsReportingSettings", TAG + e.getMessage());
        }
        try {
            Severity s = categorySeverities[ReportType.CALL.ordinal()];
            json.put("call", s);
        } catch (JSONException e) {
            KandyLog.w("KandyAnalyticsReportingSettings", TAG + e.getMessage());
        }

        try {
            Severity s = categorySeverities[ReportType.REGISTRATION.ordinal()];
            // REGISTRATION goes back out under access, matching the key initFromJson reads.
            json.put("access", s);
        } catch (JSONException e) {
            KandyLog.w("KandyAnalyticsReportingSettings", TAG + e.getMessage());
        }
        return json;
    }

    /**
     * This Enum represent the Severity of reports.<br>
     */
    public static enum Severity {

        NONE(-1),

        ASSERT(0),

        ERROR(1),

        WARNING(2),

        INFO(3),

        DEBUG(4),

        VERBOSE(5);

        /**
         * isReportAllowed compares this value directly, with higher meaning more detailed. NONE's
         * -1 is checked explicitly as an off switch before any comparison.
         */
        int level;

        Severity(int level) {
            this.level = level;
        }

        /**
         * Reverse of toString
         */
        public static Severity fromString(String severity) {

            Severity toReturn = null;
            try {
                // valueOf matches the exact constant name and throws for unknown text or null. The
                // catch turns either case into NONE, and the return in finally hands back
                // whichever value was chosen.
                toReturn = Severity.valueOf(Severity.class, severity);
            } catch (Exception e) {
                toReturn = Severity.NONE;
                KandyLog.w("KandyAnalyticsReportingSettings", "Severity set to: " +
                        toReturn.name() + " because of Exception: " + e.getMessage());
            } finally {
                return toReturn;
            }
        }
    }
}
