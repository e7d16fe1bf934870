package com.ixroto.mobile.impl.services.call.operations;

import com.ixroto.mobile.core.WebRTC.WebRTCHandler;

/**
 * Operation that waits for an incoming answer.
 */
public  interface AnswerWaitingOperation {

    /**
     * Sets the incoming answer.
     * @param remoteSdp - Remote sdp of incoming answer
     * @param webRTCHandler - For callbacks of setting operation.
     */
    void setIncomingAnswer(String remoteSdp,WebRTCHandler webRTCHandler);
}
