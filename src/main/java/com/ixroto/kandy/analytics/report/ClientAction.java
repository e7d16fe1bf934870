/*
 * Lists the client actions an analytics report can record, grouped by push notifications, SPiDR
 * registration and connection, call control and media, Kandy connection and diagnostics, and maps
 * incoming push events onto them.
 */
package com.ixroto.kandy.analytics.report;

import com.ixroto.kandy.api.services.chats.IKandyEvent;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.event.privates.PrivateEvent;
import com.ixroto.kandy.events.requests.PrivateItemType;

public enum ClientAction {
    
    /**
     * The fallback action; fromPushEvent returns it for push events it does not report.
     */
    UNKNOWN,

    /**************************** Push notification ****************************/
    INCOMING_CALL_PUSH,
    ANSWERED_CALL_PUSH,
    MISSED_CALL_PUSH,

    /**************************** SPiDR ****************************************/
    INJECT_INCOMING_CALL,
    
    SPIDR_REGISTER_REQUEST,
    SPIDR_REGISTER_SUCCESS,
    SPIDR_REGISTER_FAIL,
    
    SPIDR_REGISTERED,

    SPIDR_DEREGISTERED,
    SPIDR_CONNECTED,
    SPIDR_DISCONNECTED,

    /**************************** Call *****************************************/
    INCOMING_CALL,

    OUTGOING_CALL_CREATE,
    OUTGOING_CALL_CREATED,
    OUTGOING_CALL_FAIL,

    ESTABLISH_AUDIO_CALL,
    ESTABLISH_AUDIO_ONLY_CALL,
    ESTABLISH_VIDEO_CALL,
    ESTABLISH_CALL_SUCCESS,
    ESTABLISH_CALL_FAIL,

    ACCEPT_CALL,
    ACCEPT_CALL_SUCCESS,
    ACCEPT_CALL_FAIL,

    IGNORE_CALL,
    IGNORE_CALL_SUCCESS,
    IGNORE_CALL_FAIL,

    CALL_STATE_CHANGED,

    CALL_SEND_WAKEUP_MESSAGE,
    CALL_RECEIVE_WAKEUP_MESSAGE,

    KANDY_CONNECT_REQUEST,
    KANDY_DISCONNECT_REQUEST,
    KANDY_CONNECTED,
    KANDY_DISCONNECTED,
    KANDY_CONNECTION_FAIL,
    KANDY_INITIALIZE,
  
    REJECT_CALL,
    REJECT_CALL_SUCCESS,
    REJECT_CALL_FAIL,

    HANGUP_CALL,

    HOLD_CALL,
    HOLD_CALL_FAIL,
    HOLD_CALL_SUCCESS,

    UNHOLD_CALL,
    UNHOLD_CALL_FAIL,
    UNHOLD_CALL_SUCCESS,

    SEND_DTMF,

    START_VIDEO,
    START_VIDEO_SUCCESS,
    START_VIDEO_FAIL,

    STOP_VIDEO,
    STOP_VIDEO_SUCCESS,
    STOP_VIDEO_FAIL,

    TRANSFER_CALL,
    TRANSFER_CALL_SUCCESS,
    TRANSFER_CALL_FAIL,

    MEDIA_ATTRIBUTES_CHANGED,

    MUTE,
    MUTE_FAIL,
    MUTE_SUCCESS,

    UNMUTE,
    UNMUTE_FAIL,
    UNMUTE_SUCCESS,

    SDK_DETAILED_INFO,
    CALL_STATISTICS;
    
    /**
     * Maps a push event by type: answered-elsewhere, missed and incoming calls get their push
     * actions, private events count only as wakeup messages, and any other type, or a non-wakeup
     * private event, gives UNKNOWN.
     */
    public static ClientAction fromPushEvent(IKandyEvent pushEvent){
        ClientAction action = UNKNOWN;
        
        switch (pushEvent.getEventType()) {
            case CALL_ANSWERED_FROM_OTHER_DEVICE:
                action = ANSWERED_CALL_PUSH;
                break;
            case MISSED_CALL:
                action = MISSED_CALL_PUSH;
                break;
            case INCOMING_CALL:
                action = INCOMING_CALL_PUSH;
                break;
            case PRIVATE:
                // The cast assumes every PRIVATE event is a PrivateEvent; its item type decides
                // whether it is reported at all.
                PrivateEvent event = (PrivateEvent)pushEvent;
                if(event.getItem().getPrivateItemType() != PrivateItemType.WAKEUP){
                    KandyLog.d("KandyAnalyticsClientAction", "received UNKNOWN private event, won't report it");
                    break;
                }
                // Direction picks the action: an incoming wakeup is a received message, otherwise
                // a sent one.
                action = event.isIncoming()? CALL_RECEIVE_WAKEUP_MESSAGE: CALL_SEND_WAKEUP_MESSAGE;
                break;
            default:
                KandyLog.w("KandyAnalyticsClientAction", "report: pushEvent: "+pushEvent+" won't report this push");
        }
        
        return action;
    }
}
