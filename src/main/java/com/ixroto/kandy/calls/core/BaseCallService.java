/*
 * Holds the active calls and the registered notification listeners, and relays every call event it
 * receives to those listeners. Calls enter through addCall and leave through removeCall; getCall
 * and getCalls read the same list, and addCall uses getCall to skip a callee already present.
 * Because the class is itself a notification listener, each event delivered to it is passed on to
 * every listener added through addListener. Both collections are created on first use and are null
 * until then.
 */
package com.ixroto.kandy.calls.core;

import com.ixroto.kandy.analytics.report.ClientAction;
import com.ixroto.kandy.api.services.calls.IKandyCall;
import com.ixroto.kandy.api.services.calls.IKandyIncomingCall;
import com.ixroto.kandy.api.services.calls.KandyCallServiceNotificationListener;
import com.ixroto.kandy.api.services.calls.KandyCallState;
import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.services.common.KandyMediaState;
import com.ixroto.kandy.api.services.common.KandyMissedCallMessage;
import com.ixroto.kandy.api.services.common.KandyWaitingVoiceMailMessage;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.calls.api.CallService2;
import com.ixroto.kandy.call.impl.ReportingCall;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class BaseCallService implements KandyCallServiceNotificationListener, CallService2 {

    /** The incoming listeners */
    protected Set<KandyCallServiceNotificationListener> listeners;
	/**
	 * Stays null until the first addCall, so before then getCall finds nothing and getCalls
	 * returns null rather than an empty list.
	 */
	private ArrayList<IKandyCall> calls = null;
	
	@Override
	public final IKandyCall getCall(String remoteParty) {
		if (calls != null) {
			// The party is normalized once before the loop, and the first call whose remote record
			// matches it is returned, so with two matching calls the earlier-added one wins.
			remoteParty = KandyRecord.normalize(remoteParty);
			for (IKandyCall call : calls) {
				if (call.hasSameRemoteRecord(remoteParty)) {
					KandyLog.d("KandyBaseCallCoreService", "getCall: remoteParty: " + remoteParty + " call found : " + call);
					return call;
				}
			}
		}

        // Reached both when no call was ever added and when none matches; this error is also
        // logged each time addCall checks a callee that is new.
        KandyLog.e("KandyBaseCallCoreService", "getCall: remoteParty: " + remoteParty + " call NOT found ");
		return null;
	}

	@Override
	public final List<IKandyCall> getCalls() {
		// Hands back the internal list itself, so a caller that changes it changes the service's
		// state.
		return calls;
	}

	@Override
	public final void addListener(KandyCallServiceNotificationListener incomingListener) {
        // A HashSet keeps a listener added twice only once, so a single removeListener call then
        // drops it entirely; notification order is not defined.
        if (listeners == null) {
            listeners = new HashSet<KandyCallServiceNotificationListener>();
        }
        listeners.add(incomingListener);
    }

	public final void addCall(ReportingCall call) {
		KandyLog.d("KandyBaseCallCoreService", "addNewCall:  " + call);

        if (calls == null) {
            calls = new ArrayList<IKandyCall>();
        }

        // A second call to a callee that getCall already matches is not added.
        if (getCall(call.getCallee().getUserName()) == null) {
            calls.add(call);
        }
	}

	@Override
	public final void removeListener(KandyCallServiceNotificationListener incomingListener) {
        if (listeners != null) {
            listeners.remove(incomingListener);
        }
    }

	public final void removeCall(ReportingCall call) {
		KandyLog.d("KandyBaseCallCoreService", "removeCall: call: " + call);

        if (call == null) {
            KandyLog.e("KandyBaseCallCoreService", "removeCall:  try to remove NULL call, Ignore");
            return;
        }

        if (calls != null) {
            // Removal relies on the list's equality check and does nothing when the call is not
            // present.
            calls.remove(call);
        }
	}

	@Override
	public void onCallStateChanged(KandyCallState callState, IKandyCall kandyCall) {
        // Events are dropped when no listener has been added; a listener should not add or remove
        // listeners during this callback, since the set is being iterated.
        if(listeners != null) {
            for (KandyCallServiceNotificationListener listener : listeners) {
                listener.onCallStateChanged(callState, kandyCall);
            }
        }
    }

	@Override
	public void onGSMCallConnected(IKandyCall kandyCall, String destinationRecord) {
        if(listeners != null) {
            for (KandyCallServiceNotificationListener listener : listeners) {
                listener.onGSMCallConnected(kandyCall, destinationRecord);
            }
        }
    }

	@Override
	public void onGSMCallDisconnected(IKandyCall kandyCall, String phoneNumber) {
        if(listeners != null) {
            for (KandyCallServiceNotificationListener listener : listeners) {
                listener.onGSMCallDisconnected(kandyCall, phoneNumber);
            }
        }
    }

	@Override
	public void onGSMCallIncoming(IKandyCall kandyCall, String phoneNumber) {
        if(listeners != null) {
            for (KandyCallServiceNotificationListener listener : listeners) {
                listener.onGSMCallIncoming(kandyCall, phoneNumber);
            }
        }
    }

	/**
	 * The incoming call must be a ReportingCall, since it is cast to one to report INCOMING_CALL
	 * before any listener is told.
	 */
	@Override
	public void onIncomingCall(IKandyIncomingCall incomingCall) {
        ((ReportingCall) incomingCall).reportEvent(ClientAction.INCOMING_CALL);
        if (listeners != null) {
            for (KandyCallServiceNotificationListener listener : listeners) {
                listener.onIncomingCall(incomingCall);
            }
        }
    }

	@Override
	public void onMediaStateChanged(IKandyCall kandyCall, KandyMediaState mediaState) {
        if(listeners != null) {
            for (KandyCallServiceNotificationListener listener : listeners) {
                listener.onMediaStateChanged(kandyCall, mediaState);
            }
        }
    }

	@Override
	public void onMissedCall(KandyMissedCallMessage missedCallMechssage) {
        if(listeners != null) {
            for (KandyCallServiceNotificationListener listener : listeners) {
                listener.onMissedCall(missedCallMechssage);
            }
        }
    }

	@Override
	public void onVideoStateChanged(IKandyCall kandyCall, boolean isLocalVideoOn, boolean isRemoteVideoOn) {
        if(listeners != null) {
            for (KandyCallServiceNotificationListener listener : listeners) {
                listener.onVideoStateChanged(kandyCall, isLocalVideoOn, isRemoteVideoOn);
            }
        }
    }

	@Override
	public void onWaitingVoiceMailCall(KandyWaitingVoiceMailMessage waitingVoiceMailMessage) {
        if(listeners != null) {
            for (KandyCallServiceNotificationListener listener : listeners) {
                listener.onWaitingVoiceMailCall(waitingVoiceMailMessage);
            }
        }
    }

}
