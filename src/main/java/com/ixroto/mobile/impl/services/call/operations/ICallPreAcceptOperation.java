/*
 * Prepares an audio-only answer to an incoming offer before the user accepts the call, without
 * contacting the server. executeWithHandler checks the remote SDP and the microphone permission,
 * initializes WebRTC with video off and stores the answer in localAnswerSDP. sendRestToServer
 * finishes straight away. Success and failure are only logged, so the application listener hears
 * nothing from this operation.
 */
package com.ixroto.mobile.impl.services.call.operations;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import com.ixroto.mobile.api.utilities.Constants;
import com.ixroto.mobile.api.utilities.LogManager;
import com.ixroto.mobile.api.utilities.MobileError;
import com.ixroto.mobile.core.WebRTC.WebRTCHandler;
import com.ixroto.mobile.impl.services.call.Call;
import com.ixroto.mobile.impl.utilities.Globals;

public class ICallPreAcceptOperation extends CallAcceptOperationBase
{
    public ICallPreAcceptOperation(Call call, String remoteOfferSDP)
    {
        // Video is passed as false, matching the audio-only negotiation below.
        super(call, remoteOfferSDP, false);
        this.operationDescription = "Incoming Call Pre-Accept Remote Offer Operation";
        this.operationID = "ICallPreAcceptOperation";
        this.TAG = "ICallPreAcceptOperation";
    }

    @Override
    public void callFailOperationCallBack(MobileError error)
    {
        LogManager.log(Constants.LogLevel.ERROR, this.TAG, "Incoming call pre-accept operation failed, legacy call accept operation can be use after app accepts the call. Reason: "
                + error.getErrorMessage());
    }

    @Override
    public void callSuccessOperationCallBack()
    {
        LogManager.log(Constants.LogLevel.INFO, this.TAG, "Incoming call pre-accept operation succeed.");
    }

    @Override
    protected void executeWithHandler(final OperationInterface operation)
    {
        // A null or empty remote offer fails with 4008 before any WebRTC work starts.
        if (this.remoteOfferSDP == null || this.remoteOfferSDP.isEmpty())
        {
            operation.onFail(new MobileError(4008, "RemoteSDP is null, SlowStart not supported for enhanced TrickleICE"));
        } else
        {
            // Runtime permission checks apply only from API 23 (M); older versions go straight to
            // initialization.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                if (Globals.applicationContext.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
                {
                    operation.onFail(new MobileError(-1, "Microphone and Camera is not accessible. Permissions required."));
                    return;
                }
            }

            // True when the remote offer carries no video m-line, so WebRTC is set up for audio
            // alone.
            boolean localAudiolineOnly = !this.remoteSdpContainsVideoMLine;
            this.call.getWebRTCCall().initialize(false, localAudiolineOnly, this.call.getLocalVideoView(), this.call.getRemoteVideoView());

            // Audio is on and video is off, whatever the remote offer contains.
            this.call.getWebRTCCall().incomingOffer(this.remoteOfferSDP, true, false, new WebRTCHandler()
            {
                @Override
                public void onSuccess(String localAnswerSDP)
                {
                    ICallPreAcceptOperation.this.localAnswerSDP = localAnswerSDP;
                    operation.onFinish();
                }

                @Override
                public void onFail(MobileError error)
                {
                    operation.onFail(error);
                }
            });
        }
    }

    @Override
    protected void sendRestToServer(OperationInterface operation)
    {
        // Reports finish at once; no request is made.
        operation.onFinish();
    }
}
