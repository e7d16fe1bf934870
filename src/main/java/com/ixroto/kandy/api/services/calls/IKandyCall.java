package com.ixroto.kandy.api.services.calls;

import android.content.Intent;
import android.hardware.Camera;

import com.ixroto.kandy.api.services.calls.statistics.IKandyCallStatistics;
import com.ixroto.kandy.api.services.common.KandyCameraInfo;
import com.ixroto.kandy.api.services.common.KandyResponseListener;
import com.ixroto.kandy.calls.api.CallMarker;
import com.ixroto.kandy.calls.api.CallType;
import com.ixroto.mobile.api.services.call.Snapshot;

import java.util.Date;
import java.util.Map;

/**
 * This interface represents a base call record instance.<br>
 * All types of calls represented by this interface, regardless of the call state (if the
 * call is available and active).
 *
 * 
 * 
 * <b>Also can get notification the call events by using
 * {@link KandyCallServiceNotificationListener}</b>
 */
public interface IKandyCall {
	
	/**
	 * Get the custom SIP headers which are original part of the SIP packet.
	 *
	 * @return the original SIP packet's custom heders. <br>
	 *         Can be empty.<br>
	 *         If the exception occurred the returned value is null.
	 */
	public Map<String, String> getCustomSIPHeaders();
	
	/**
	 * Gets the call via.
	 * The via is usually one of the SBC servers via which the call passed. The last one tells
	 * through which server the call has arrived to current device.
	 * 
	 * @return the call via. <br>
	 *         Can be empty.<br>
	 *         If the exception occurred the returned value is null.
	 */
	public String getVia();
	
	/**
	 * Sends a DTMF digit on this call (digits 0-9 or '#' and '*' symbols).<br>
	 * 
	 *
	 * @param digit the digit to send in the DTMF.
	 */
	public void sendDTMF(char digit);   
	
	/**
	 * Gets the call duration in format "hh:mm:ss" if call state is {@link KandyCallState#TALKING} or
	 * {@link KandyCallState#ON_HOLD}, else returns null.<br>
	 * <b>Hold time is not included (not counted) in this duration value</b>.
	 *
	 * @return the call duration.<br>
	 *         If the exception occurred or call is not in active call the returned value is null.
	 */
	public String getDurationString();   
	
	/**
	 *  Gets the call end time.
	 *
	 * @return the call end time in format <code>Date</code> ({@link Date}).<br>
	 *         If the exception occurred or call is not in active call the returned value is null.
	 */
	public Date getEndTime();
	
	/**
	 * Gets the call start time.
	 *
	 * @return the call start time in format <code>Date</code> ({@link Date}).<br>
	 *         If the exception occurred the returned value is null.
	 */
	public Date getStartTime();
	
	/**
	 * Gets the call duration.
	 *
	 * @return the call duration which counted in <code>seconds</code>.<br>
	 *         usage example:<br>
	 *         <code>
	 *         <pre>
	 *         long duration = call.getDuration();
	 *         String time = String.format("%02d:%02d", duration / 60, duration % 60);
	 *         //now "time" will be something like "05:21" (equals 5 minutes and 21 seconds)
	 *         </pre>
	 *         </code>
	 *         Hold time is not included (not counted) in this duration value.<br> 
	 *         <b>Can be -1 if not in active call. </b><br>
	 *         If the exception occurred the returned value is -1.
	 */
	public long getDuration();
	
	/**
	 * Gets the unique call identifier.
	 *
	 * @return the unique call identifier. <br>
	 *         If the exception occurred the returned value is null.
	 */
	public String getCallId();   
	
	/**
	 * Gets the current call state.
	 *
	 * @return the current call state.<br>
	 *         If the exception occurred the returned value is null.
	 */
	public KandyCallState getCallState();     
	
	/**
	 * Gets the call type.
	 *
	 * @return the call type.<br>
	 *         If the exception occurred the returned value is null.
	 */
	public CallType getCallType();  
	
	/**
	 * Check if the call is video call (have video traffic).
	 *
	 * @return true, if it is video call. <b>Means that on this call video traffic could be
	 *         sent\received or not</b> <br>
	 *         If the exception occurred the returned value is false.
	 */
	public boolean isVideoCall();
	
	/**
	 * Checks if the call was started with video.
	 *
	 * @return true, if the call was started with video, otherwise false.
	 */
	public boolean isCallStartedWithVideo();
	
	/**
	 * Gets the audio only status of this call.
	 *
	 * @return true, if this call is audio call only (does not support video at all).
	 *         If exception is occur then the return value is set to false.
	 */
	public boolean isAudioOnlyCall();     
	
	/**
	 * Gets the termination reason of a call which already ended or failed.
	 * If call not been ended or failed yet the termination reason will be null. 
	 *
	 * @return the termination reason if call have ended or failed, otherwise <b>null</b>.
	 *         If the exception occurred the returned value is null.
	 */
	public KandyCallTerminationReason getTerminationReason();
	
	/**
	 * Checks if this call is incoming.
	 *
	 * @return true if call is incoming, otherwise false.
	 *         If the exception occurred the returned value is false.
	 */
	public boolean isIncomingCall();   
	
	/**
	 * Checks if this call is missed.
	 *
	 * @return true if call is missed, otherwise false.
	 *         If the exception occurred the returned value is false.
	 */
	public boolean isMissedCall();
	
	/**
	 * Checks if call is currently on hold.
	 *
	 * @return true, if on hold otherwise false.
	 *         If the exception occurred the returned value is false.
	 */
	public boolean isOnHold();   
	
	/**
	 * Checks if call is muted now.
	 *
	 * @return true, if is muted otherwise false.
	 */
	public boolean isMute();     
	
	/**
	 * Checks if other participant of this call is on hold.
	 *
	 * @return true, if is remote on hold otherwise false.
	 */
	public boolean isOtherParticipantOnHold();
	
	/**
	 * Checks if call is a conference call.
	 *
	 * @return true, if call is a conference call, otherwise false.
	 */
	public boolean isConferenceCall();

	/**
	 * Get call record for the party that made the call (Caller).<br>
	 *
	 * @return the callers record.<br>
	 *           If the exception occurred the returned value is null.<br>
	 *           <b>Can be empty</b>
	 */
	public KandyRecord getCaller();
	
	/**
	 * Get call record for target party of the call (Callee).<br>
	 *
	 * @return the callee record.<br>
	 *           If the exception occurred the returned value is null.<br>
	 *           <b>Can be empty</b>
	 */
	public KandyRecord getCallee();  
	
	/**
	 * Gets the callee display name.
	 *
	 * @return the callee display name.<br>
	 *         If the exception occurred the returned value is null.<br>
	 *         <b>Can be Empty</b>
	 */
	public String getCalleeDisplayName();
	
	/**
	 * Checks if the remote record of this call has the given uri.
	 *
	 * @param uri the uri to compare with.
	 * @return true, if the remote record is the same, otherwise false.
	 */
	public boolean hasSameRemoteRecord(String uri);
	
	/**
	 * Gets the the call record from which the call activity (CallMarker) source information.
	 *
	 * @return the call record from which the call activity (CallMarker)
	 *         source information.<br>
	 *         If the exception occurred the returned value is null.<br>
	 *         <b>Can be empty</b>
	 */
	public CallMarker getCallActivityRecord();
	
	/**
	 * Gets the Did that the call was made on (if available).
	 *
	 * @return the Did that the call was made on (if available).<br>
	 *         If the exception occurred the returned value is null.
	 */
	public String getDidIn();
	
	/**
	 * Gets the quality statistics of the call.<br>
	 *
	 * @return the call statistics. <br> 
	 *         If the exception occurred the returned value is null.
	 */
	public IKandyCallStatistics getQualityCallStatistics();   
	
	/**
	 * Checks if call can receive video traffic.<br>
	 * <b>Note</b> This method is not relevant to GSM calls.
	 *
	 * @return true if this call can receive (play incoming) video.
	 *         If exception occurred then the return value is set to false.
	 */
	public boolean canReceiveVideo();     
	
	/**
	 * Gets the sending video flag state for this call.
	 * <b>Note</b> This method is not relevant to GSM calls.
	 *
	 * @return true if the local video being sent in this call, otherwise false.
	 *         If exception occurred then value is set to false.
	 */
	public boolean isSendingVideo();     
	
	/**
	 * Gets the receiving video flag state for this call.
	 * <b>Note</b> This method is not relevant to GSM calls.
	 *
	 * @return true if the remote video being received in this call, otherwise false.
	 *         If the exception occurred the returned value is set to false.
	 */
	public boolean isReceivingVideo();  
	
	/**
	 * Holds this call.
	 *
	 * @param listener the listener to watch events of hold request.
	 *                 {@link KandyCallResponseListener#onRequestSucceeded(IKandyCall)} and
	 *                 {@link KandyCallResponseListener#onRequestFailed(IKandyCall, int, String)}
	 *                 will hold the result.
	 */
	public void hold(KandyCallResponseListener listener);   
	
	/**
	 * Takes this call off hold.
	 *
	 * @param listener the listener to watch events of unhold request.
	 *                 {@link KandyCallResponseListener#onRequestSucceeded(IKandyCall)} and
	 *                 {@link KandyCallResponseListener#onRequestFailed(IKandyCall, int, String)}
	 *                 will hold the result.
	 */
	public void unhold(KandyCallResponseListener listener); 
	
	/**
	 * Mutes this call from local party (current device).
	 * Mute will block audio from all local media resources
	 * like microphone, video camera, audio file, etc.
	 *
	 * @param listener the listener to watch events of mute request.
	 *                 {@link KandyCallResponseListener#onRequestSucceeded(IKandyCall)} and
	 *                 {@link KandyCallResponseListener#onRequestFailed(IKandyCall, int, String)}
	 *                 will hold the result.
	 */
	public void mute(KandyCallResponseListener listener);  
	
	/**
	 * Un mutes this call.
	 *
	 * @param listener the listener to watch events of unmute request.
	 *                 {@link KandyCallResponseListener#onRequestSucceeded(IKandyCall)} and
	 *                 {@link KandyCallResponseListener#onRequestFailed(IKandyCall, int, String)}
	 *                 will hold the result.
	 */
	public void unmute(KandyCallResponseListener listener); 
	
	/**
	 * Transfers this call to target URI. (3-d party control). 
	 * This method is intended to have {@link #hold} call performed before it.<br>
	 * <b>Note</b> Blind transfer is not relevant to GSM calls.
	 *
	 * @param targetUri the target uri (callee on other side to transfer to).
	 * @param listener the listener to watch events of transfer request.
	 *                 {@link KandyCallResponseListener#onRequestSucceeded(IKandyCall)} and
	 *                 {@link KandyCallResponseListener#onRequestFailed(IKandyCall, int, String)}
	 *                 will hold the result.
	 */
	public void transfer(String targetUri, KandyCallResponseListener listener);   
	
	/**
	 * Terminates (ends) this call.<br>
	 *
	 * @param listener the listener to watch events of hangup request.
	 *                 {@link KandyCallResponseListener#onRequestSucceeded(IKandyCall)} and
	 *                 {@link KandyCallResponseListener#onRequestFailed(IKandyCall, int, String)}
	 *                 will hold the result.
	 */
	public void hangup(KandyCallResponseListener listener);  
	
	/**
	 * Starts video stream sending (to the remote party).<br>
	 *
	 * @param listener the listener to watch events of start video sharing request.
	 *                 {@link KandyCallResponseListener#onRequestSucceeded(IKandyCall)} and
	 *                 {@link KandyCallResponseListener#onRequestFailed(IKandyCall, int, String)}
	 *                 will hold the result.
	 */
	public void startVideoSharing(KandyCallResponseListener listener);   
	
	/**
	 *  Stops video stream sending (to the remote party).<br>
	 *
	 * @param listener the listener to watch events of stop video sharing request.
	 *                 {@link KandyCallResponseListener#onRequestSucceeded(IKandyCall)} and
	 *                 {@link KandyCallResponseListener#onRequestFailed(IKandyCall, int, String)}
	 *                 will hold the result.
	 */
	public void stopVideoSharing(KandyCallResponseListener listener);  
	
	/**
	 * Gets the local video view.
	 *
	 * @return the local video view. <br>
	 *         If the exception occurred the returned value is null.
	 */
	public KandyView getLocalVideoView();    
	
	/**
	 * Sets the local video view.
	 *
	 * @param localVideoView the local video view to use in the video call.
	 */
	public void setLocalVideoView(KandyView localVideoView);   
	
	/**
	 * Gets the remote video view.
	 *
	 * @return the remote video view. <br>
	 *         If the exception occurred the returned value is null.
	 */
	public KandyView getRemoteVideoView();    
	
	/**
	 * Sets the remote video view.
	 *
	 * @param remoteVideoView the remote video view to use in the video call.
	 */
	public void setRemoteVideoView(KandyView remoteVideoView);   
	
	/**
	 *  Bring to front (as needed) video view.
	 *
	 * @param videoViewType type of the video view to bring to front.
	 */
	public void bringVideoViewToFront(KandyVideoViewType videoViewType);  
	
	/**
	 * Gets the type of the video view which is currently on front.
	 *
	 * @return the type of the video view on front.
	 */
	public KandyVideoViewType getVideoViewOnFront();
	
	/**
	 * Gets the camera used for the video of this call.
	 *
	 * @return the camera used for video.
	 */
	public KandyCameraInfo getCameraForVideo();
	
	/**
	 * Allows to takes snapshot of the self video camera view.
	 *
	 * @param listener the listener to watch events of take local video snapshot request.
	 */
	public void takeLocalVideoSnapshot(Snapshot.TakeSnapshotCallback listener);
	
	/**
	 * Allows to switch between back and front camera. <br>
	 * <b>Note:</b> Applicable for video calls only and only for Android.<br>
	 *
	 * @param intentCameraSettings the {@link Intent} with the camera settings.
	 * @param listener        the listener to watch events of switchCamera operation.
	 *                        {@link KandyResponseListener#onErrorOccurred(int, String)}
	 *                        will hold the result.
	 */
	public void switchCamera(Intent intentCameraSettings, KandyResponseListener listener);     
	
	/**
	 * Switches the camera used for video with the given resolution.<br>
	 * <b>Note:</b> Applicable for video calls only and only for Android.
	 *
	 * @param cameraToSwitch the camera position which need to switch 
	 * @param videoResolution the video resolution to use.
	 * @param listener the listener to watch events of switchCamera operation.
	 */
	public void switchCamera(KandyCameraInfo cameraToSwitch, Camera.Size videoResolution, KandyResponseListener listener);     
	
	/**
	 * Allows to change the video resolution for the current call.
	 * <p>
	 * <b>Note:</b> Applicable for video calls only and only for Android.
	 * </p>
	 *
	 * @param width image width.
	 * @param height image height.
	 */
	public void changeVideoResolution(int width, int height);  

	/**
	 * Requests RTP statistics for this call.<br>
	 * The RTP statistics are asynchronously returned to the listener.
	 *
	 * @param listener       the listener of the request for to call back the requesting
	 *                       {@link IKandyCall} with the returned statistics.
	 *
	 */
	public void getRTPStatistics(KandyCallRTPStatisticsListener listener);

}
