/*
 * Bridges Android telephony call-state callbacks to a KandyGSMCallServiceNotificationListener,
 * tagging each event with the IKandyCall given to startToListenState. Starting registers with
 * TelephonyManager and seeds the last state from the current call state, so a state already in
 * effect is not reported again. onCallStateChanged then forwards only changes away from that last
 * state, and stopToListenState unregisters, drops the call and resets the last state to idle.
 */
package com.ixroto.kandy.api.services.calls;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.ixroto.kandy.api.utils.KandyLog;

/*
 * Listens to changes in GSM call states and reports the changes to the
 * KandyGSMCallServiceNotificationListener
 */
public class GSMCallPhoneStateListener extends PhoneStateListener {
	
	private static final String TAG = "GSMCallPhoneStateListener";
	private KandyGSMCallServiceNotificationListener mListener;
	private TelephonyManager mTelManager;
	/**
	 * Last state forwarded or seeded; a repeated callback with the same state is dropped. For
	 * example, seeded as RINGING, a RINGING callback fires nothing, then OFFHOOK fires
	 * onGSMCallConnected.
	 */
	private int mLastState;
	
	private IKandyCall mCall;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            Application context
	 * @param listener
	 *            Listener to notify on GSM call state changes
	 */
	public GSMCallPhoneStateListener(Context context,
			KandyGSMCallServiceNotificationListener listener) {
		mListener = listener;
		mTelManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		// State values other than these three match no case and leave mLastState unchanged.
		switch (state) {
			case TelephonyManager.CALL_STATE_IDLE: {
				KandyLog
						.i(TAG,
								"GSM CALL STATE IDLE: onGSMCallDisconnected");
	
				if (mLastState != state) {
					mLastState = state;
					if (null != mListener) {
						// The call passed along is whatever startToListenState received, which may
						// be null.
						mListener.onGSMCallDisconnected(mCall, incomingNumber);
					}
				}
				break;
			}
	
			case TelephonyManager.CALL_STATE_OFFHOOK: {
				KandyLog.i(TAG,
								"GSM CALL STATE OFFHOOK: onGSMCallConnected");
	
				if (mLastState != state) {
					mLastState = state;
					if (null != mListener) {
						mListener.onGSMCallConnected(mCall, incomingNumber);
					}
				}
				break;
			}
	
			case TelephonyManager.CALL_STATE_RINGING: {
				KandyLog
						.i(TAG,
								"GSM CALL STATE RINGING: onGSMCallIncoming");
	
				if (mLastState != state) {
					mLastState = state;
					if (null != mListener) {
						mListener.onGSMCallIncoming(mCall, incomingNumber);
					}
				}
				break;
			}
		}
	}

	public void startToListenState(IKandyCall call) {
		KandyLog.d(TAG, "startToListenState:  ");
		mTelManager.listen(this, PhoneStateListener.LISTEN_CALL_STATE);
		mLastState = mTelManager.getCallState();
		
		mCall = call;
	}

	public void stopToListenState() {
		KandyLog.d(TAG, "stopToListenState:  ");
		mTelManager.listen(this, PhoneStateListener.LISTEN_NONE);
		mCall = null;
		mLastState = TelephonyManager.CALL_STATE_IDLE;
	}
}
