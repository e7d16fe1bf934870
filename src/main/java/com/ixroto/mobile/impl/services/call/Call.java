/*
 * Wraps one WebRTC call for the application: public call actions are handed to the dispatcher's
 * task thread and, where they need signalling, queued as operation objects on the call's
 * OperationExecutor, while WebRTC callbacks (ICE candidates, ICE state, media state, extra info)
 * come back in through the WebRTCCallInterface methods. Results and state changes reach the
 * CallApplicationListener through the dispatcher's notification and callback paths, or through the
 * requesting thread's Looper for statistics and capture-device results. The call keeps its own
 * state in callState, which setCallState stops changing once it is ENDED, and that state gates
 * mute, unmute and media notifications. Reaching IN_CALL starts a periodic audit whose repeated
 * failures dispose the call. Disposal removes the call from the call service, disposes the WebRTC
 * call and, for the last call, the shared sources, then stops the ICE sender and timer before
 * setting the end state.
 */
package com.ixroto.mobile.impl.services.call;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import com.ixroto.mobile.api.services.call.CallApplicationListener;
import com.ixroto.mobile.api.services.call.CallInterface;
import com.ixroto.mobile.api.services.call.ProcessListener;
import com.ixroto.mobile.api.services.call.RTPStatisticsHandler;
import com.ixroto.mobile.api.services.call.Snapshot;
import com.ixroto.mobile.api.utilities.Constants;
import com.ixroto.mobile.api.utilities.Constants.LogLevel;
import com.ixroto.mobile.api.utilities.LogManager;
import com.ixroto.mobile.api.utilities.MobileError;
import com.ixroto.mobile.api.utilities.VideoViewType;
import com.ixroto.mobile.api.utilities.exception.MobileException;
import com.ixroto.mobile.core.RestManager.RestResponse;
import com.ixroto.mobile.core.RestManager.RestResponseHandler;
import com.ixroto.mobile.core.WebRTC.WebRTCCall;
import com.ixroto.mobile.core.WebRTC.WebRTCCallInterface;
import com.ixroto.mobile.core.WebRTC.WebRTCCallManager;
import com.ixroto.mobile.core.WebRTC.WebRTCStatisticsHandler;
import com.ixroto.mobile.core.WebRTC.WebRTCVideoSnaphot;
import com.ixroto.mobile.core.WebRTC.utils.WebRTCMediaState;
import com.ixroto.mobile.core.WebRTC.view.VideoView;
import com.ixroto.mobile.impl.services.call.CallState.Type;
import com.ixroto.mobile.impl.services.call.adapters.RequestAdapterFactory;
import com.ixroto.mobile.impl.services.call.operations.CallUpdateOperation;
import com.ixroto.mobile.impl.services.call.operations.ConsultativeTransferOfferOperation;
import com.ixroto.mobile.impl.services.call.operations.DisposeCallOperation;
import com.ixroto.mobile.impl.services.call.operations.EndCallOperation;
import com.ixroto.mobile.impl.services.call.operations.HoldLocalOfferOperation;
import com.ixroto.mobile.impl.services.call.operations.OperationExecutor;
import com.ixroto.mobile.impl.services.call.operations.SendCustomParametersOperation;
import com.ixroto.mobile.impl.services.call.operations.TransferOfferOperation;
import com.ixroto.mobile.impl.services.call.operations.UnholdLocalOfferOperation;
import com.ixroto.mobile.impl.services.call.operations.VideoStartLocalOfferOperation;
import com.ixroto.mobile.impl.services.call.operations.VideoStopLocalOfferOperation;
import com.ixroto.mobile.impl.utilities.Config;
import com.ixroto.mobile.impl.utilities.concurency.ThreadManager;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.StatsReport;

/**
 * 
 * Class represents one call object. This class handles all operations available
 * on the call also wraping objects such as WebRTCCall etc.
 * 
 *
 */
public abstract class Call implements CallInterface, WebRTCCallInterface
{
    private static final String TAG = "Call";

    /**
     * Local identifier, a random UUID unless the constructor is given a non-null id; it is what
     * additionalInfo reports under the callId key, distinct from the server callId below.
     */
    protected String id = UUID.randomUUID().toString();
    
    /**
     * Server-side call id; null until setCallId, which also hands it to the WebRTC call and the
     * ICE sender.
     */
    private String callId = null;
    
    /**
     * Remote session description; canReceiveVideo and canSendVideo read its video section, and
     * both return false while it is null.
     */
    protected String remoteSDP = null;

    protected WebRTCCall webRTCCall;
    
    /**
     * Receives local ICE candidates from onIceCandidate; it is created with the still-null callId
     * and only gets a session id in setCallId.
     */
    protected IceCandidateSender iceSender;
    
    protected CallApplicationListener callApplicationInterface;
    
    /**
     * Assigned in dispose from CallServiceProvider just before the call removes itself from it.
     */
    private CallServiceBase callService;
    
    /**
     * This flag and isVoiceEnabled are only stored by their setters and returned by their getters;
     * nothing else in this class reads them.
     */
    private boolean isVideoEnabled;
    
    private boolean isVoiceEnabled;
    
    /**
     * True after a successful mute and false after a successful unMute; isMute reports it, while
     * mute and unMute decide from the WebRTC-reported local audio instead.
     */
    private boolean muted;
    
    /**
     * Queue for the signalling operations built by this class: hold, unhold, video start and stop,
     * transfers, custom parameters, ending, updating and disposing.
     */
    protected OperationExecutor operationExecutor;
    
    protected VideoView localVideoView;
    
    protected VideoView remoteVideoView;
    
    /**
     * Fires callerAddress and calleeAddress changes to listeners added through
     * addPropertyChangeListener.
     */
    private PropertyChangeSupport propertyChangeSupport;

    /**
     * Stored by setCustomParameters as the given reference, without a copy, and returned as that
     * same reference.
     */
    private Map<String,String> customParameters;

    /**
     * Non-null only while an audit schedule exists; initializeSendingAudit checks it to avoid a
     * second timer and stopAudit nulls it.
     */
    private Timer auditTimer = null;
    
    /**
     * Baseline for the elapsed-time logging in dumpDetailedInfo; it stays 0 until a callCreate or
     * incomingCall info event arrives.
     */
    private long callCreateTime;
    
    private String callerName = "";

    /**
     * Set by didChangeIceConnectionState; restartICE queues an update only while it is true.
     */
    private boolean shouldICERestart = false;
    
    private String callerAddress;
    
    private String calleeAddress;

    /**
     * the state of the call in the last callback
     */
    private CallState callState = new CallState(Type.INITIAL,"Reason not provided",9900);
    
    /**
     * Media the user asked for: mute and unMute change its local audio, unHoldCall passes its
     * audio and video to the unhold operation, and setCaptureDevice passes its local video on.
     */
    public MediaAttributes preferedMediaAttributes = new MediaAttributes();
    
    /**
     * Media as last accepted from WebRTC in webRTCMediaStateChanged; replaced with a new object on
     * each accepted change.
     */
    private MediaAttributes mediaAttributes = new MediaAttributes();
    
    
    protected CallServiceThreadDispatcher threadDispatcher = CallServiceThreadDispatcher.getInstance();
    
    /**
     * The default constructor for the Call object.
     */
    Call()
    {
        // Both constructors pass through here, so the executor, ICE sender and property support
        // exist before any other method runs.
        operationExecutor = new OperationExecutor();
        iceSender = new IceCandidateSender(callId);
        propertyChangeSupport = new PropertyChangeSupport(this);
    }
    
    /**
     * The default constructor for the Call object.
     * 
     * @param id
     *            - predefined id for the call if null generate new id
     */
    Call(String id)
    {
        this();
        
        // A null id keeps the UUID already assigned by the field initializer.
        if(id != null)
        {
            this.id = id;
        }
    }

    /**
     * Logs how long after call creation each info event happened, then dumps every entry of the
     * map at TRACE level.
     */
    private void dumpDetailedInfo(final Map<String,String> info)
    {
        long timeCreatedWebRTC = Long.parseLong(info.get("time"));
        String actionType = info.get("action");
        String statsType = info.get("type");
        String callId = info.get("callId");

        long timeDifferenceFromCallStart=0;

        // A callCreate or incomingCall event resets the baseline, so its own difference is 0; e.g.
        // callCreate at 1000 then a later event at 1450 logs 450. Events arriving before any
        // baseline log their raw time minus 0.
        if(statsType.equals("callCreate")||statsType.equals("incomingCall"))
        {
            callCreateTime = timeCreatedWebRTC;
        }
        timeDifferenceFromCallStart = timeCreatedWebRTC - callCreateTime;
        LogManager.log(Constants.LogLevel.INFO, TAG, "Time from creating call till "+ statsType + " is "+ timeDifferenceFromCallStart +"for callId"+ callId);
        StringBuilder sb = new StringBuilder();
        sb.append("{");

        // Builds a brace-wrapped text of key:value pairs, one per line, in the HashMap's iteration
        // order.
        Iterator<Entry<String, String>> it = info.entrySet().iterator();
        while (it.hasNext())
        {
            Map.Entry<String, String> pairs = (Map.Entry<String, String>) it.next();
            sb.append(pairs.getKey()).append(":").append(pairs.getValue()).append(",\n");
    
        }
        sb.append("}");

        LogManager.log(Constants.LogLevel.TRACE, TAG, "Detailed info is " + sb.toString());
    }
    
    /**
     * Adds ice candidates from the server.
     * @param iceCandidates list of ice candidates
     */
    public void addIceCandidate(ArrayList<HashMap<String, Object>> iceCandidates)
    {
        // Passes the server's candidates straight to the WebRTC call on the caller's thread,
        // without going through the dispatcher.
        webRTCCall.addIceCandidate(iceCandidates);
    }

    /**
     * Adds a listener for a specific property.
     * 
     * @param property
     *            -The property on which update are required.
     * @param listener
     *            -The listener which will be notified whenever there is a
     *            change in property value.
     */
    @Override
    public void addPropertyChangeListener(Constants.ChangeListenerKey property, PropertyChangeListener listener)
    {
        // Listeners are registered under the enum's toString, so they only receive events fired
        // under that exact property name.
        propertyChangeSupport.addPropertyChangeListener(property.toString(), listener);
    }

    @Override
    public void additionalInfo(final String action, final String type, final long time)
    {
        // The map is filled before logging and captured by the notification runnable, so the
        // listener receives the same entries that were logged.
        final Map<String,String> info = new HashMap<String, String>();
        info.put("action",action);
        info.put("type",type);
        // The callId entry carries the local id from getId, not the server callId.
        info.put("callId",getId());
        info.put("time",Long.toString(time));

        dumpDetailedInfo(info);
        threadDispatcher.dispatchNotification(new Runnable()
        {
            public void run()
            {
                getCallApplicationInterface().callAdditionalInfoChanged(Call.this, info);
            };
        });
    }
    
    @Override
    public void bringVideoViewToFront(final VideoViewType viewType)
    {
        // The view change runs on the dispatcher's task thread, so it happens after this method
        // has returned.
        threadDispatcher.dispatchTask(new Runnable() {
            @Override
            public void run()
            {
                LogManager.log(Constants.LogLevel.TRACE, TAG, "Bringing the "+ String.valueOf(viewType) + "view to front");
                webRTCCall.bringVideoViewToFront(viewType);
            }
        });
    }
    
    /**
     * Checks if call is able to receive video from remote
     * @return true if remote can receive video, false otherwise
     */
    @Override
    public boolean canReceiveVideo()
    {
        if(null == remoteSDP)
        {
            return false;
        }
        else {
            // Looks inside an m=video section, stopping before the next m= line, for a sendrecv or
            // sendonly direction; e.g. a video section ending in a=sendonly gives true, while
            // a=recvonly or a=inactive gives false. DOTALL lets the match span the SDP's lines,
            // and the tempered (?!m=) step keeps a direction from a later audio section from
            // counting.
            String regExForRemoteSDP="m=video(?:(?!m=).)*a=(sendrecv|sendonly)(?:\\r|\\n)";
            return Pattern.compile(regExForRemoteSDP, Pattern.DOTALL).matcher(remoteSDP).find();           
        }
    }

    /**
     * Checks if call is able to send video to remote
     * @return true if remote can receive video, false otherwise
     */
    @Override
    public boolean canSendVideo()
    {
        if(null == remoteSDP)
        {
            return false;
        }
        else
        {
            // Mirror of canReceiveVideo: a remote sendrecv or recvonly in the video section means
            // the remote accepts our video, so a=recvonly gives true here and false there.
            String regExForRemoteSDP="m=video(?:(?!m=).)*a=(sendrecv|recvonly)(?:\\r|\\n)";
            return Pattern.compile(regExForRemoteSDP, Pattern.DOTALL).matcher(remoteSDP).find();       
        }
    }

    @Override
    public void changeVideoResolution(final int width, final int height)
    {
        // Unlike the signalling actions, this is applied directly to the WebRTC call on the task
        // thread, with no queued operation.
        threadDispatcher.dispatchTask( new Runnable()
        {
            @Override
            public void run()
            {
                webRTCCall.changeVideoResolution(width, height);
            }
        });
    }
    
    @Override
    public void consultativeTransfer(final CallInterface callForTransfer)
    {
        threadDispatcher.dispatchTask(new Runnable()
        {

            @Override
            public void run()
            {
                LogManager.log(LogLevel.TRACE, TAG, "Consultative Transfer is triggered from call " + Call.this.getCallId());
                // The transfer is queued as one operation holding both this call and the call to
                // transfer to.
                ConsultativeTransferOfferOperation transferOperation = new ConsultativeTransferOfferOperation(Call.this, callForTransfer);
                operationExecutor.addOperationToQueue(transferOperation);
            }
        });        
    }
    
    @Override
    public void didChangeIceConnectionState(WRTCConnectionState newState)
    {
        // The flag reflects only the latest state: any state reported after FAILED clears it
        // again.
        shouldICERestart = (newState == WRTCConnectionState.FAILED);
    }
    
    /**
     * Disposes the call and its resources.
     */
    public void dispose(CallState endState)
    {
        LogManager.log(LogLevel.TRACE, TAG, "Disposing call " + Call.this.getCallId());
        // The call removes itself from the service before the WebRTC call is disposed, so the
        // active-call count checked below no longer includes it.
        callService = CallServiceProvider.createCallService();
        if(callService != null)
        {
            callService.removeCall(this);
        }
        webRTCCall.dispose();
        
        //Last call, time to dispose static objects
        if(callService.getActiveCalls().count() == 0)
        {
            // Shared WebRTC sources are released only when no active call remains.
            WebRTCCallManager.getInstance().releaseSources();
        }
        // The views are dropped after the WebRTC call has been disposed.
        localVideoView = null;
        remoteVideoView = null;
        iceSender.stopListening();

        stopAudit();
        // The end state is applied last; setCallState discards it if the call is already ENDED, so
        // no second ENDED notification is sent.
        setCallState(endState);
        LogManager.log(LogLevel.TRACE, TAG, "Call is disposed!");
    }
    
    @Override
    public void endCall() throws MobileException
    {
        // Ends with the default reason, status 9901 and sendNotification false.
        endCall(new CallState(Type.ENDED,"Reason not provided",9901),false);
    }

    protected void endCall(final CallState endCallState, boolean sendNotification) throws MobileException
    {
        LogManager.log(LogLevel.TRACE, TAG, "endCall api triggered with callId:" + callId+ " and call state: "+callState.getType());
        // Uses ThreadManager rather than the call's dispatcher, so the EndCallOperation is only
        // queued once that thread runs the task.
        ThreadManager.getInstance().dispatch((new Runnable()
        {
            @Override
            public void run()
            {
                LogManager.log(LogLevel.TRACE, TAG, "endCall is called for call " + Call.this.getCallId());
                // The true argument and sendNotification are passed to the operation unchanged.
                EndCallOperation operation = new EndCallOperation(Call.this, endCallState, true, sendNotification);
                operationExecutor.addOperationToQueue(operation);
            }

        }));
    }
    
    
    @Override
    public void endCall(String description) throws MobileException
    {
        // A null description falls back to endCall(), which passes sendNotification false; a given
        // description becomes the ENDED reason with sendNotification true.
        if(description == null)
        {
            endCall();
        }
        else
        {
            endCall(new CallState(Type.ENDED, description,9901),true);
        }
    }

    @Override
    public int getActiveCamera()
    {
        return webRTCCall.getCurrentCameraPosition();
    }
    
    /**
     * Gets the call application interface.
     * 
     * @return the call application interface
     */
    protected CallApplicationListener getCallApplicationInterface()
    {
        return callApplicationInterface;
    }

    public CallApplicationListener getCallApplicationListener()
    {
        return callApplicationInterface;
    }

    @Override
    public String getCallId()
    {
        return callId;
    }

    @Override
    public CallState getCallState()
    {
        return callState;
    }
    
    @Override
    public String getCalleeAddress()
    {
        return calleeAddress;
    }

    @Override
    public String getCallerAddress()
    {
        return callerAddress;
    }

    public String getCallerName()
    {
        return callerName;
    }

    @Override
    public Camera.Size getCameraResolution()
    {
        return webRTCCall.getCurrentVideoResolution();
    }

    @Override
    public Map<String, String> getCustomParameters()
    {
        return customParameters;
    }

    @Override
    public String getId()
    {
        return id;
    }

    public VideoView getLocalVideoView()
    {
        return localVideoView;
    }
    
    @Override
    public MediaAttributes getMediaAttributes()
    {
        // An ended call reports a fresh MediaAttributes object instead of the last WebRTC state.
        return getCallState().getType() == CallState.Type.ENDED ? new MediaAttributes() : mediaAttributes;
    }

    public OperationExecutor getOperationExecutor()
    {
        return operationExecutor;
    }
  
    @Override
    public void getRTPStatistics(final RTPStatisticsHandler handler)
    {
      // Captures the requesting thread's Looper so the converted report can be posted back to it.
      final Looper looper = Looper.myLooper();
      WebRTCStatisticsHandler rtpStatisticsHandler = new WebRTCStatisticsHandler()
      {
          
          @Override
          public void onReportReceived(StatsReport[] reports)
          {
              // Each StatsReport is copied field by field into a CallStatistic, keeping the
              // array's order and length.
              final CallStatistic[] callStatistics = new CallStatistic[reports.length]; 
              for(int i=0;i<reports.length;i++)
              {
                  CallStatistic callStatistic = new CallStatistic(reports[i].id, reports[i].type,
                          reports[i].timestamp, reports[i].values);
                  callStatistics[i] = callStatistic;
              }
              // Posting to the captured Looper delivers the results on the requester's thread
              // rather than the thread the report arrived on.
              threadDispatcher.dispatchToThisLooper(looper, new Runnable()
              {
                  
                  @Override
                  public void run()
                  {
                      handler.onReportReceived(callStatistics);
                  }
              });
          }
      };
      
      // The WebRTC stats request itself runs on the dispatcher's task thread.
      threadDispatcher.dispatchTask(new Runnable() {
        
        @Override
        public void run()
        {
            webRTCCall.getRTPStatistics(rtpStatisticsHandler);        
        }
    });
}
    
    public VideoView getRemoteVideoView()
    {
        return remoteVideoView;
    }

    public CallServiceThreadDispatcher getThreadDispatcher()
    {
        return threadDispatcher;
    }

    @Override
    public VideoViewType getVideoViewOnFront()
    {
        return webRTCCall.getVideoViewOnFront();
    }
    
    public WebRTCCall getWebRTCCall()
    {
        return webRTCCall;
    }
    
    @Override
    public void holdCall()
    {
        threadDispatcher.dispatchTask(new Runnable()
        {
            @Override
            public void run()
            {
                LogManager.log(LogLevel.TRACE, TAG, "holdCall is called for call " + Call.this.getCallId());
                // Like the other signalling actions, the hold is built and queued on the task
                // thread instead of run directly.
                HoldLocalOfferOperation holdCallOperation = new HoldLocalOfferOperation(Call.this);
                operationExecutor.addOperationToQueue(holdCallOperation);
            }
        });
    }

    /**
     * Initializes the sending of a audit in a timer
     */
    public void initializeSendingAudit()
    {
        // Does nothing if a timer already exists, so repeated IN_CALL states start only one
        // schedule.
        if (auditTimer == null)
        {
            if (Config.isAudit && Config.auditFrequence > 0)
            {
                // Config.auditFrequence is in seconds; e.g. 30 gives a 30000 ms period.
                int auditFrequency = Config.auditFrequence * 1000;
                // Counts consecutive failures; it is shared by every run of the task and reset to
                // 0 by each success.
                final AtomicInteger retryCount = new AtomicInteger(0);

                auditTimer = new Timer();
                TimerTask task = new TimerTask()
                {
                    public void run()
                    {
                        RequestAdapterFactory.createRequestAdapter()
                                .sendAuditCallRequest(Call.this, new RestResponseHandler("callControlResponse", "CallService.CallAuditResponse")
                                {

                                    @Override
                                    public void onFail(MobileError mobileError)
                                    {
                                        LogManager.log(LogLevel.ERROR, TAG, "Audit send failed!: " + mobileError.getErrorMessage() + " Code:" + mobileError.getErrorCode() + " callId: " + getCallId());

                                        // Error code 42, which the log names
                                        // REST_RESOURCE_IDENTIFIER_DOES_NOT_EXIST, disposes the
                                        // call at once with status 9906, without waiting for
                                        // another failure.
                                        if (mobileError.getErrorCode() == 42)
                                        {
                                            LogManager.log(LogLevel.WARNING, TAG, "Ending call since audit returns REST_RESOURCE_IDENTIFIER_DOES_NOT_EXIST. Error: "
                                                    + mobileError.getErrorMessage() + " Error Code:" + mobileError.getErrorCode());
                                            CallState state = new CallState(Type.ENDED, "Call does not exist on server",
                                                    9906);
                                            Call.this.dispose(state);

                                            return;
                                        }

                                        // Other failures are tolerated once: the first makes the
                                        // count 1 and the schedule continues, a second in a row
                                        // makes it 2 and disposes the call.
                                        if (retryCount.incrementAndGet() > 1)
                                        {
                                            LogManager.log(LogLevel.WARNING, TAG, "Ending call because of audit error, FailCount:" + retryCount.get());
                                            CallState auditEndState = new CallState(Type.ENDED, "Audit could not be sent within interval",
                                                    9906);
                                            Call.this.dispose(auditEndState);
                                        }
                                    }

                                    @Override
                                    public void onFinish(RestResponse restResponse)
                                    {
                                        retryCount.set(0);
                                        LogManager.log(LogLevel.TRACE, TAG, "Audit sent successfully  callId: " + getCallId());
                                    }

                                });
                    }
                };

                LogManager.log(LogLevel.TRACE, TAG, "Initializing send call audit ");
                // A delay of 0 sends the first audit immediately, then once per period on the
                // Timer's own thread.
                auditTimer.schedule(task, 0, auditFrequency);
            }
            else
            {
                // The audit is skipped when it is disabled or its frequency is zero or negative.
                LogManager.log(LogLevel.WARNING, TAG, "Call audit can not be initialized. because of audit configuration ");
            }
        }
    }
    
    @Override
    public boolean isMute()
    {
        return muted;
    }
    
    @Override
    public boolean isVideoEnabled()
    {
        return isVideoEnabled;
    }
    
    @Override
    public boolean isVoiceEnabled()
    {
        return isVoiceEnabled;
    }
    
    @Override
    public void mute()
    {
        threadDispatcher.dispatchTask(new Runnable()
        {
            @Override
            public void run()
            {
                LogManager.log(LogLevel.TRACE, TAG, "mute is called for call " + Call.this.getCallId());
                // The already-muted check reads the WebRTC-reported local audio from
                // getMediaAttributes, not the muted field.
                if(!getMediaAttributes().getLocalAudio())
                {
                    muteFailed(new MobileError(4005,"current state is already mute"));
                }
                else if(getCallState().getType() == CallState.Type.IN_CALL || getCallState().getType() == CallState.Type.REMOTELY_HELD)
                {
                    // Only IN_CALL and REMOTELY_HELD calls reach WebRTC; the boolean it returns
                    // decides between success and failure 4013.
                    boolean muted = webRTCCall.setAudioEnabled(false);
                    if (muted)
                    {
                        muteSucceeded();
                    }
                    else
                    {
                        muteFailed(new MobileError(4013,"mute failed from webRTC"));
                    }
                }
                else
                {
                    muteFailed(new MobileError(4005,"mute is not suitable operation for current call state :" + getCallState().getType()));
                }
            }
        });
    }
    
    private void muteFailed(final MobileError error)
    {
        LogManager.log(Constants.LogLevel.ERROR, TAG, "Mute call can not be done. Error : " + error.getErrorMessage());
        // Failures are reported through the dispatcher's callback path, with this call passed
        // along.
        threadDispatcher.dispatchCallback(new Runnable()
        {
            @Override
            public void run()
            {
                callApplicationInterface.muteCallFailed(Call.this, error);
            }
        }, this);
    }
    
    private void muteSucceeded()
    {
        LogManager.log(Constants.LogLevel.TRACE, TAG, "Mute call succeeded local audio state :" + Call.this.getMediaAttributes().getLocalAudio());
        // Clearing the preferred audio keeps the call muted when unHoldCall later builds its
        // operation from the preferred attributes.
        muted = true;
        preferedMediaAttributes.setLocalAudio(false);
        threadDispatcher.dispatchCallback(new Runnable()
        {
            @Override
            public void run()
            {
                callApplicationInterface.muteCallSucceed(Call.this);
            }
        }, this);
    }
    
    /**
     * This method is called when local PCObserverTrickle peer connection wants to send local ice candiate created to peer.
     *
     * @param candidate
     *            the candidate as a JSON object
     */
    @Override
    public void onIceCandidate(JSONObject candidate)
    {
        LogManager.log(Constants.LogLevel.TRACE, TAG, "Ice candidate received from PCObserverTrickle");
        // Only an IncomingCall still INITIAL or RINGING is held back; outgoing calls and answered
        // incoming calls forward every candidate.
        boolean shouldAccumulateIceCandidates = ((this instanceof IncomingCall) && (callState.getType() == Type.INITIAL || callState.getType() == Type.RINGING));
        
        //an incoming call that is not answered yet does not pass its candidates on
        if (!shouldAccumulateIceCandidates)
        {
            iceSender.addCandidate(candidate);
            LogManager.log(Constants.LogLevel.TRACE, TAG, "Ice candidate received added to ICESender");
        }
    }

    public boolean paused()
    {
        // Always false here; subclasses can override it, and resumed behaves the same way.
        return false;
    }
    
    public void restartICE()
    {
        // Only a call whose last ICE state was FAILED queues an update operation, with true as its
        // second argument.
        if(shouldICERestart)
        {
            CallUpdateOperation callUpdateOperation = new CallUpdateOperation(Call.this, true);
            operationExecutor.addOperationToQueue(callUpdateOperation);
        }
        else
        {
            LogManager.log(LogLevel.TRACE, TAG, "Restart has been triggered but condition is not valid for ICE restart"  + Call.this.getCallId());
        }
    }

    public boolean resumed()
    {
        return false;
    }

    @Override
    public void sendCustomParameters(final Map<String, String> customParameters)
    {
        threadDispatcher.dispatchTask(new Runnable()
        {
            @Override
            public void run()
            {
                LogManager.log(LogLevel.TRACE, TAG, "sendCustomParameters is called for call " + Call.this.getCallId());
                // The map is passed to the operation as given; this does not change the stored
                // customParameters field.
                SendCustomParametersOperation sendCustomParamsOperation = new SendCustomParametersOperation(Call.this, customParameters);
                operationExecutor.addOperationToQueue(sendCustomParamsOperation);
            }
        });
    }

    /* Method which is responsible for sending DMTF tones over the WebRTC */
    @Override
    public boolean sendDTMF(char toneChar)
    {
        // Runs synchronously on the caller's thread and returns the WebRTC call's result directly.
        return webRTCCall.sendDTMF(toneChar);
    }

    /**
     * Sets the call application interface.
     * 
     * @param callApplicationInterface
     *            the new call application interface
     */
    protected void setCallApplicationInterface(CallApplicationListener callApplicationInterface)
    {
        this.callApplicationInterface = callApplicationInterface;
    }
    
    /**
     * Sets the call id.
     * 
     * @param callId
     *            the new call id
     * @return false if the call is black listed and is being disposed, true otherwise
     */
    public boolean setCallId(String callId)
    {
        // The id goes to the WebRTC call and the ICE sender before the field is set, and the
        // sender's flush is scheduled once it has a session id.
        webRTCCall.setCallId(callId);
        boolean ret = true;
        
        iceSender.setSessionId(callId);
        iceSender.scheduleFlush();
        this.callId = callId;
        
        //check is call in the black list, if it's there dispose it
        if(CallService.getInstance().isBlackListed(callId))
        {
            // The id is stored even for a black-listed call; disposal is only queued, with ENDED
            // status 9901, and the false return tells the caller.
            LogManager.log(Constants.LogLevel.TRACE, TAG, "Call is in the black list it will be dispose, callId: " + callId);

            DisposeCallOperation disposeCallOperation = new DisposeCallOperation(this, new CallState(Type.ENDED, "Ended by local user",9901), true);
            getOperationExecutor().addOperationToQueue(disposeCallOperation);
            
            ret = false;
        }
        return ret;
    }

    public void setCallState(Type callStateType)
    {
        setCallState(callStateType,"Reason not provided",9900); 
    }
    
    public void setCallState(Type newState,String reason, int statusCode)
    {
        // IN_CALL starts the audit before the transition check; initializeSendingAudit's own timer
        // check keeps it to one schedule.
        if(newState == Type.IN_CALL)
        {
            initializeSendingAudit();
        }
        
        // A change is applied when the type differs and the call is not ENDED, or when the call is
        // still INITIAL; e.g. RINGING to IN_CALL applies, IN_CALL to IN_CALL is discarded, and
        // nothing leaves ENDED.
        if((callState.getType() != newState && callState.getType() != Type.ENDED) || callState.getType() == Type.INITIAL)
        {
            LogManager.log(Constants.LogLevel.TRACE, TAG, "Setting call state " +  newState+ " for call " + this.getCallId());
            // A separate snapshot goes to the listener because callState is updated in place and
            // can change again before the notification runs.
            final CallState newCallState = new CallState(newState,reason,statusCode);
            
            callState.setType(newState);
            callState.setReason(reason);
            callState.setStatusCode(statusCode);
            threadDispatcher.dispatchNotification(new Runnable()
            {
                @Override
                public void run()
                {
                    callApplicationInterface.callStatusChanged(Call.this, newCallState);
                }
            });
        }
        else
        {
            LogManager.log(Constants.LogLevel.TRACE, TAG, "Discarding to set call state to " + newState + " because of current state is " + callState.getType() + " for call " + this.getCallId());
        }
        
    }

    public void setCallState(Type newState,String reason, String statusCode)
    {
        int code = 9900;
        // Accepts an optional minus sign and one to ten digits; e.g. "486" gives 486, while null
        // or "busy" keeps the default 9900.
        if(null != statusCode && statusCode.matches("^-?\\d{1,10}$")) 
        {
            code = Integer.parseInt(statusCode);    
        }
        
        setCallState(newState,reason,code);
    }
    
    public void setCallState(CallState newCallState)
    {
        setCallState(newCallState.getType(),newCallState.getReason(),newCallState.getStatusCode());
    }

    public void setCalleeAddress(String calleeAddress)
    {
        if(calleeAddress != null && !calleeAddress.equals(this.calleeAddress) )
        {
            // Null and unchanged values are ignored; the event carries the old value and is fired
            // before the field is updated.
            propertyChangeSupport.firePropertyChange("calleeAddress", this.calleeAddress, calleeAddress);
            this.calleeAddress = calleeAddress;
        }
    }

    public void setCallerAddress(String callerAddress)
    {
        if(callerAddress != null && !callerAddress.equals(this.callerAddress) )
        {
            propertyChangeSupport.firePropertyChange("callerAddress", this.callerAddress, callerAddress);
            this.callerAddress = callerAddress;
        }
    }

    @Override
    public void setCallerName(String callerName)
    {
        this.callerName = callerName;
    }

    @Override
    public void setCaptureDevice(int cameraPosition, Camera.Size cameraResolution, ProcessListener listener)
    {
        // Camera selection passes no projection, and screen capture passes position -1 with no
        // resolution, so the private method can tell the two apart.
        setCaptureDevice(cameraPosition, null, cameraResolution, listener);
    }
    
    @Override
    public void setCaptureDevice(Intent mediaProjection, ProcessListener listener)
    {
        setCaptureDevice(-1, mediaProjection, null, listener);
    }
    
    private void setCaptureDevice(final int cameraPosition, final Intent mediaProjection, final Camera.Size cameraResolution, final ProcessListener listener)
    {
        LogManager.log(LogLevel.TRACE, TAG, "setCaptureDevice for call " + getCallId());
        // Captured on the calling thread so the result can be posted back there.
        final Looper looper = Looper.myLooper();
        threadDispatcher.dispatchTask(new Runnable()
        {
            @Override
            public void run()
            {
                // Only -1, 0 and 1 are accepted positions; anything else fails with 4006 before
                // WebRTC is touched.
                if(cameraPosition != -1 && cameraPosition != 0 && cameraPosition != 1)
                {
                    LogManager.log(LogLevel.ERROR, TAG, "Invalid camera position, mobilesdk supports only front and back camera");
                    triggerSetCaptureDeviceCallback(listener, looper, new MobileError(4006, "Invalid camera position."));
                }
                else
                {
                    try
                    {
                        // A camera position without a projection switches camera; the result comes
                        // from the switch handler, so the early return avoids a second success
                        // callback.
                        if(cameraPosition >= 0 && mediaProjection == null)
                        {
                            webRTCCall.setCaptureDevice(preferedMediaAttributes.getLocalVideo(), cameraPosition, cameraResolution, new CameraVideoCapturer.CameraSwitchHandler()
                            {
                                @Override
                                public void onCameraSwitchDone(boolean isFrontCamera)
                                {
                                   triggerSetCaptureDeviceCallback(listener, looper, null);
                                }
                                
                                @Override
                                public void onCameraSwitchError(String errorDescription)
                                {
                                    LogManager.log(LogLevel.ERROR, TAG, errorDescription);
                                    triggerSetCaptureDeviceCallback(listener, looper, new MobileError(4006, errorDescription));
                                    return;
                                }
                            });
                            return;
                        }
                        else if(cameraPosition == -1 )
                        {
                            // Screen capture has no completion handler, so success is reported
                            // once this call returns without throwing.
                            webRTCCall.setCaptureDevice(mediaProjection);
                        }
                        else
                        {
                            // A camera position combined with a projection is rejected with 4006.
                            triggerSetCaptureDeviceCallback(listener, looper, new MobileError(4006, "Invalid setCaptureDevice parameter"));
                            return;
                        }
                    }
                    catch (MobileException e)
                    {
                        // A MobileException from either capture call becomes a failure callback.
                        triggerSetCaptureDeviceCallback(listener, looper, new MobileError(e));
                        return;
                    }
                    triggerSetCaptureDeviceCallback(listener, looper, null);
                }
            }
        });
    }
    
    private void triggerSetCaptureDeviceCallback(final ProcessListener listener, final Looper looper, final MobileError error)
    {
        // A null listener means no result is delivered at all.
        if(listener != null)
        {
            threadDispatcher.dispatchToThisLooper(looper, new Runnable()
            {
                @Override
                public void run()
                {
                    if(error != null)
                    {
                        listener.onFailed(error);
                    }
                    else
                    {
                        listener.onSuccess();
                    }
                }
            });
        }
    }

    @Override
    public void setCustomParameters(Map<String, String> params)
    {
        this.customParameters = params;
    }
    
    @Override
    public void setLocalVideoView(final VideoView localVideoView)
    {
        threadDispatcher.dispatchTask(new Runnable()
        {
            @Override
            public void run()
            {
                LogManager.log(LogLevel.TRACE, TAG, "Setting local view for call " + Call.this.getCallId());
                // The field is set on the task thread, so getLocalVideoView can still return the
                // old view right after this method returns; the remote view setter works the same
                // way.
                Call.this.localVideoView = localVideoView;
                webRTCCall.setLocalVideoView(localVideoView);
            }
        });
    }

    @Override
    public void setRemoteVideoView(final VideoView remoteVideoView)
    {
        threadDispatcher.dispatchTask(new Runnable()
        {
            @Override
            public void run()
            {
                LogManager.log(LogLevel.TRACE, TAG, "Setting remote view for call " + Call.this.getCallId());
                Call.this.remoteVideoView= remoteVideoView;
                webRTCCall.setRemoteVideoView(remoteVideoView);
            }
        });
    }
    
    @Override
    public void setVideoEnabled(boolean isVideoEnabled)
    {
        this.isVideoEnabled = isVideoEnabled;
    }

    @Override
    public void setVoiceEnabled(boolean isVoiceEnabled)
    {
        this.isVoiceEnabled = isVoiceEnabled;
    }
    
    /**
     * Stops the timer which was sending audits
     */
    public void stopAudit()
    {
        if (auditTimer != null)
        {
            LogManager.log(LogLevel.TRACE, TAG, "Stopping send call audit ");
            // Cancelling stops future audits; nulling the field lets initializeSendingAudit start
            // a new timer later.
            auditTimer.cancel();
            auditTimer = null;
        }
    }
    //Snapshot Operations
    @Override
    public void takeLocalVideoSnapshot(final Snapshot.TakeSnapshotCallback callback)
    {
        // Runs on the caller's thread: without local video the error callback fires synchronously
        // with 4013, otherwise onSuccess is called from the WebRTC snapshot callback with the
        // converted snapshot.
        if(getMediaAttributes().getLocalVideo())
        {
            webRTCCall.takeSnapshot(new WebRTCVideoSnaphot.WebRTCVideoSnaphotCreationCallback()
            {
                
                @Override
                public void onCreation(WebRTCVideoSnaphot snaphot)
                {
                    callback.onSuccess(VideoSnaphot.convert(snaphot));
                }
            });
        }
        else
        {
            callback.onError(new MobileError(4013, "Local video is not available. Cannot capture a snapshot."));
        }
    }

    @Override
    public void transferCall(final String contact)
    {
        threadDispatcher.dispatchTask(new Runnable()
        {
            @Override
            public void run()
            {
                LogManager.log(LogLevel.TRACE, TAG, "Transfer is triggered from call " + Call.this.getCallId());
                // The transfer to the given contact is queued as an operation on the task thread.
                TransferOfferOperation transferOperation = new TransferOfferOperation(Call.this, contact);
                operationExecutor.addOperationToQueue(transferOperation);
            }
        });
    }

    @Override
    public void unHoldCall()
    {
        threadDispatcher.dispatchTask(new Runnable()
        {
            @Override
            public void run()
            {
                LogManager.log(LogLevel.TRACE, TAG, "unHoldCall is called for call " + Call.this.getCallId());
                // Unhold re-offers the preferred audio and video, so a mute done before the hold
                // carries over.
                UnholdLocalOfferOperation unHoldCallOperation = new UnholdLocalOfferOperation(Call.this, preferedMediaAttributes.getLocalAudio(),
                        preferedMediaAttributes.getLocalVideo());
                operationExecutor.addOperationToQueue(unHoldCallOperation);
            }
        });
    }
    
    @Override
    public void unMute()
    {
        threadDispatcher.dispatchTask(new Runnable()
        {
            @Override
            public void run()
            {
                LogManager.log(LogLevel.TRACE, TAG, "unMute is called for call " + Call.this.getCallId());
                // Mirror of mute: fails with 4005 when WebRTC already reports local audio or the
                // state is not IN_CALL or REMOTELY_HELD, and with 4013 when WebRTC refuses.
                if(getMediaAttributes().getLocalAudio())
                {
                    unMuteFailed(new MobileError(4005,"current state is already unmute"));
                }
                else if(getCallState().getType() == CallState.Type.IN_CALL || getCallState().getType() == CallState.Type.REMOTELY_HELD)
                {
                    boolean unmuted = webRTCCall.setAudioEnabled(true);
                    if (unmuted)
                    {
                        unMuteSucceeded();
                    }
                    else
                    {
                        unMuteFailed(new MobileError(4013, "unMute failed from webRTC"));
                    }
                }
                else
                {
                    unMuteFailed(new MobileError(4005,"unMute is not suitable operation for current call state :" + getCallState().getType()));
                }
            }
        });
    }
    
    private void unMuteFailed(final MobileError error)
    {
        LogManager.log(Constants.LogLevel.ERROR, TAG, "unMute call can not be done. Error : " + error.getErrorMessage());
        threadDispatcher.dispatchCallback(new Runnable()
        {
            @Override
            public void run()
            {
                callApplicationInterface.unMuteCallFailed(Call.this, error);
            }
        }, this);
    }

    private void unMuteSucceeded()
    {
        LogManager.log(Constants.LogLevel.TRACE, TAG, "unMute call succeeded local audio state :" + Call.this.getMediaAttributes().getLocalAudio());
        muted = false;
        // Restores the preferred local audio so a later unhold re-offers audio.
        preferedMediaAttributes.setLocalAudio(true);
        threadDispatcher.dispatchCallback(new Runnable()
        {
            @Override
            public void run()
            {
                callApplicationInterface.unMuteCallSucceed(Call.this);
            }
        }, this);
    }
    
    @Override
    public void videoStart()
    {
        threadDispatcher.dispatchTask(new Runnable()
        {
            @Override
            public void run()
            {
                LogManager.log(LogLevel.TRACE, TAG, "videoStart is called for call " + Call.this.getCallId());
                // Video start and stop only queue offer operations; whatever media change follows
                // arrives through webRTCMediaStateChanged.
                VideoStartLocalOfferOperation startLocalOfferOperation = new VideoStartLocalOfferOperation(Call.this);
                operationExecutor.addOperationToQueue(startLocalOfferOperation);
            }
        });        
    }

    @Override
    public void videoStop()
    {
        threadDispatcher.dispatchTask(new Runnable()
        {
            @Override
            public void run()
            {
                LogManager.log(LogLevel.TRACE, TAG, "VideoStop is called for call " + Call.this.getCallId());
                VideoStopLocalOfferOperation stopLocalOfferOperation = new VideoStopLocalOfferOperation(Call.this);
                operationExecutor.addOperationToQueue(stopLocalOfferOperation);
            }
        });
    }
    
    @Override
    public void webRTCMediaStateChanged(WebRTCMediaState newMediaState)
    {
        // Only a real change is handled, judged against the last accepted WebRTC state.
        if(!mediaAttributes.isEqualToCurrentMediaAttributes(newMediaState))
        {
            // An IncomingCall that is INITIAL or RINGING neither stores nor reports the change, so
            // the first state after it leaves those states is compared against the older
            // attributes.
            boolean shouldSendNotification = (!(this instanceof IncomingCall) || (callState.getType() != Type.RINGING && callState.getType() != Type.INITIAL));
            if(shouldSendNotification)
            {
                mediaAttributes = new MediaAttributes(newMediaState);
                
                threadDispatcher.dispatchNotification(new Runnable()
                {
                    public void run()
                    {
                        // The listener gets its own MediaAttributes built when the notification
                        // runs, from whatever mediaAttributes holds at that moment.
                        Call.this.getCallApplicationInterface().mediaAttributesChanged(Call.this, new MediaAttributes(mediaAttributes));
                    };
                });
            }
        }
    }
}
