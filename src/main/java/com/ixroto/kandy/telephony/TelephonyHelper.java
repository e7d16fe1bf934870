/*
 * Reads cell-network details from the platform TelephonyManager, which is taken once from Kandy's
 * application context in the constructor. The details are the operator country and network codes,
 * call state, GSM cell id and area code, and the subscriber id. Every getter queries the manager
 * live, and nothing but the manager is cached. The cell values come only from a GSM cell location;
 * any other kind yields -1.
 */
package com.ixroto.kandy.telephony;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.ixroto.kandy.api.Kandy;
import com.ixroto.kandy.api.utils.KandyLog;

public final class TelephonyHelper {

    private static TelephonyHelper instance = null;

    private TelephonyManager telephonyManager = null;

    private TelephonyHelper() {
        telephonyManager = (TelephonyManager) Kandy.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    public synchronized static TelephonyHelper getInstance() {
        if (instance == null) {
            instance = new TelephonyHelper();
        }
        return instance;
    }

    /**
     * Returns null when the cell location is not a GSM one, including when it is null, since
     * instanceof is false for null.
     */
    private GsmCellLocation getGsmCellLocation() {

        GsmCellLocation location = null;

        if (telephonyManager.getCellLocation() instanceof GsmCellLocation) {
            location = (GsmCellLocation) telephonyManager.getCellLocation();
        }

        return location;
    }

    /**
     * The operator string is the country code followed by the network code, so "310260" gives
     * "310". A null or empty string gives null, and a string shorter than three characters throws,
     * which is logged, and also gives null.
     */
    public final String getMcc() {

        String mcc = null;
        String networkOperator = telephonyManager.getNetworkOperator();
        if (networkOperator != null) {
            if (!TextUtils.isEmpty(networkOperator)) {
                try {
                    mcc = networkOperator.substring(0, 3);
                }
                catch (StringIndexOutOfBoundsException e) {
                    KandyLog.e("KandyTelephonyManager", "getMCC:  " + e.getLocalizedMessage(), e);
                }
            }
        }
        return mcc;
    }

    public final String getMnc() {

        String mnc = null;
        String networkOperator = telephonyManager.getNetworkOperator();
        if (networkOperator != null) {
            if (!TextUtils.isEmpty(networkOperator)) {
                try {
                    // Takes everything after the first three characters: "310260" gives "260" and
                    // a three-character string gives "".
                    mnc = networkOperator.substring(3);
                }
                catch (StringIndexOutOfBoundsException e) {
                    KandyLog.e("KandyTelephonyManager", "getMNC:  " + e.getLocalizedMessage(), e);
                }
            }
        }
        return mnc;
    }

    public final boolean isInCall() {

        int state = telephonyManager.getCallState();
        // The initial value is overwritten in every branch. Ringing counts as being in a call, and
        // any unknown state counts as not being in one.
        boolean isInCall = true;

        switch (state) {
        case TelephonyManager.CALL_STATE_IDLE:
            isInCall = false;
            break;
        case TelephonyManager.CALL_STATE_OFFHOOK:
        case TelephonyManager.CALL_STATE_RINGING:
            isInCall = true;
            break;
        default:
            isInCall = false;
            break;
        }

        return isInCall;
    }

    public final int getCellId() {

        int reversed = -1;
        final GsmCellLocation location = getGsmCellLocation();
        if (location != null) {
            final int cid = location.getCid();
            // Keeps only the low 16 bits of the id. For example, 0x12345 becomes 0x2345 (9029),
            // and an unknown cid of -1 becomes 65535.
            reversed = cid & 0xffff;
        }
        return reversed;
    }

    public final int getLac() {

        // Stays -1 when there is no GSM location. Otherwise the raw area code is returned
        // unchanged.
        int lac = -1;
        final GsmCellLocation location = getGsmCellLocation();
        if (location != null) {
            lac = location.getLac();
        }
        return lac;
    }

    public final String getSubscriberId() {
        return telephonyManager.getSubscriberId();
    }
}
