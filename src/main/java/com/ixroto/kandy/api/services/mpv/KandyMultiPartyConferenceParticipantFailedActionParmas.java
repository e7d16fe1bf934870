package com.ixroto.kandy.api.services.mpv;

import com.ixroto.kandy.api.utils.KandyError;

/**
 * Holds a participant action that failed together with its error.
 */
public class KandyMultiPartyConferenceParticipantFailedActionParmas {
	
	/**
	 * Package-private, so other classes in this package can read and replace these fields without
	 * the setters.
	 */
	KandyMultiPartyConferenceParticipantActionParmas mParticipantAction;
	KandyError mError;
	
	/**
	 * Instantiates with params.
	 *
	 * @param aParticipantAction the participant action
	 * @param aError the error
	 */
	public KandyMultiPartyConferenceParticipantFailedActionParmas(
			KandyMultiPartyConferenceParticipantActionParmas aParticipantAction,
			KandyError aError) {
		// Both arguments are stored as given; neither is checked for null or copied.
		super();
		this.mParticipantAction = aParticipantAction;
		this.mError = aError;
	}

	/**
	 * Gets the error.
	 *
	 * @return the error
	 */
	public KandyError getError() {
		return mError;
	}

	/**
	 * Gets the participant action.
	 *
	 * @return the participant action
	 */
	public KandyMultiPartyConferenceParticipantActionParmas getParticipantAction() {
		return mParticipantAction;
	}

	/**
	 * Sets the error.
	 *
	 * @param aError the new error
	 */
	public void setError(KandyError aError) {
		this.mError = aError;
	}

	/**
	 * Sets the participant action.
	 *
	 * @param aParticipantAction the new participant action
	 */
	public void setParticipantAction(
			KandyMultiPartyConferenceParticipantActionParmas aParticipantAction) {
		this.mParticipantAction = aParticipantAction;
	}

	@Override
	public String toString() {
		return "FailedActionParmas [ParticipantAction=" + mParticipantAction
				+ ", Error=" + mError + "]";
	}
}
