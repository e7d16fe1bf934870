package com.ixroto.mobile.api.services.call;

import android.content.Intent;
import android.hardware.Camera;

import com.ixroto.mobile.api.utilities.Constants;
import com.ixroto.mobile.api.utilities.VideoViewType;
import com.ixroto.mobile.api.utilities.exception.MobileException;
import com.ixroto.mobile.core.WebRTC.view.VideoView;
import com.ixroto.mobile.impl.services.call.CallState;
import com.ixroto.mobile.impl.services.call.MediaAttributes;

import java.beans.PropertyChangeListener;
import java.util.Map;

/**
 * Operations common to every call type. Most control methods return void and report their result
 * through CallApplicationListener instead.
 */
public interface CallInterface {

	/**
	 * Separate accessor from getCallId below. IncomingCallInterface also declares setId.
	 */
	String getId();
	
	/**
	 * Return the current state of the call 
	 * @return the CallState
	 */
	CallState getCallState ();

	/**
	 * Return the caller address for the call 
	 * @return the address of the caller
	 */
	String getCallerAddress ();

	/**
	 * Return the callee address for the call 
	 * @return the address of the callee
	 */
	String getCalleeAddress ();

	/**
	 * Return the call ID
	 * @return the id of the call
	 */
	String getCallId();

	/**
	 * Set the Callers name
	 * @param name - the name of the caller
	 */
	void setCallerName(String name);

	/**
	 * Set the remote video view to display remote video
	 * @param remoteVideoView - the view to set to display the remote video feed
	 */
	void setRemoteVideoView (VideoView remoteVideoView);
	
	/**
	 * Set the local video view to display local video
	 * @param localVideoView = the view to set to display the local video feed
	 */
	void setLocalVideoView (VideoView localVideoView);

	/**
	 * Send a DTMF tone over the call 
	 * @param tone - the DTMF tone to send (0-9, *, #, A, B, C, D)
	 */
	boolean sendDTMF (char tone);

	/**
	 * End the call
	 * @throws MobileException 
	 */
	void endCall () throws MobileException;
	
	/**
	 * End the call
	 * @param reason - use to keep "Decline" functionality.
	 * @throws MobileException
	 */
	void endCall(String reason) throws MobileException;
	

	/**
	 * Hold the call (Change the state of the call to HOLD)
	 */
	void holdCall ();
	
	/**
	 * UnHold the call (Change the state of the call from HOLD to TALK)
	 */
	void unHoldCall ();
	
	/**
	 * Mute the call (Muting the call only stops data to/from the CLIENT side)
	 */
	void mute ();
	
	/**
	 * UnMute the call (Allow data to/from the CLIENT side again after muting)
	 */
	void unMute ();
	
	/**
	 * Determine if a call has been muted or not
	 * @return true = muted | false = unmuted
	 */
	boolean isMute();
	
	/**
	 * Determine if a call has voice enabled
	 * @return true = voice enabled | false = voice not enabled
	 */
	boolean isVoiceEnabled();

	/**
	 * Voice and video are switched independently. isVoiceEnabled and isVideoEnabled read the flags
	 * back.
	 */
	void  setVoiceEnabled (boolean bEnabled);
	
	boolean isVideoEnabled();
	
	void setVideoEnabled (boolean bEnabled);
	
	void changeVideoResolution (int width, int height);

	/**
	 * Transfer the call to the entered destination
	 * @param transferDestination - the address to transfer the call to
	 */
	void transferCall (String transferDestination);
    
	/**
	 * Uses another existing call as the transfer target, unlike transferCall, which takes an
	 * address string.
	 */
	void consultativeTransfer(CallInterface call);

	/**
	 * Add a listener method for a given event 
	 * @param event - the event to add the listener to
	 * @param listener - the listener to add
	 */
	void addPropertyChangeListener(Constants.ChangeListenerKey event, PropertyChangeListener listener);

	/**
	 * Determine if video can be sent
	 * @return true = If video sending supported | false = video sending not supported
	 */
	public boolean canSendVideo ();

	/**
	 * Determine if video can be received
	 * @return - true = If video receiving supported | false = video receiving not supported
	 */
	public boolean canReceiveVideo ();
	
	/**
	 * Changes to these attributes are also pushed through
	 * CallApplicationListener.mediaAttributesChanged.
	 */
	public MediaAttributes getMediaAttributes ();
		
		/**
	 * Delivers an array of CallStatistic objects for the RTP streams to the given handler
	 */
	public void getRTPStatistics(RTPStatisticsHandler statisticHandler);
	
	
	/**
	 * Returns android.hardware.Camera.Size, whose width and height are in pixels.
	 */
	public Camera.Size getCameraResolution();
	
	/**
	 * Returns a camera id, the same kind of int that setCaptureDevice takes as idCamera.
	 */
	public int getActiveCamera();
	
	/**
	 * Both overloads finish asynchronously through ProcessListener. One selects a camera by id and
	 * size, the other works from an Intent.
	 */
	public void setCaptureDevice(int idCamera, Camera.Size resolution, ProcessListener responseListener);
	public void setCaptureDevice(Intent data, ProcessListener responseListener);
	
	//Set/get custom parameters to be passed to PBX.
	
		/**
	 * Set map of custom parameters to be send by PBX
	 */
	public void setCustomParameters(Map<String, String> customParameters) ;

        	/**
	 * Get map of custom parameters to be send by PBX
	 */

	public Map<String, String> getCustomParameters();
	
	/**
	*  bring video view to front
	*/
	void bringVideoViewToFront(VideoViewType videoViewType);
	
	/**
	 * Get remote video view on front
	 */
	VideoViewType getVideoViewOnFront();
	
	/**
	 * Send custom parameters to PBX
	 */
	void sendCustomParameters(Map<String, String> parameters);
	
	/**
	 * Take snapshot from local video
	 */
	public void takeLocalVideoSnapshot(Snapshot.TakeSnapshotCallback takeSnapshotCallback);
	
	/**
	 * Results arrive as videoStartSucceed/Failed and videoStopSucceed/Failed on
	 * CallApplicationListener.
	 */
	public void videoStart();
	
	public void videoStop();
}
