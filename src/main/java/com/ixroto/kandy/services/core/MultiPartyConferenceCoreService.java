/*
 * A single shared service turns each multi-party conference operation into one HTTP request to the
 * host URL held in the global settings. Each method first fetches the user access token, then
 * checks its ids and inputs. It then builds a RequestConfig from the token, adds conference_id and
 * other query parameters, and passes the reply to a handler built around the caller's listener.
 * Any check that fails calls onRequestFailed (10510 for the token, 2002 for most bad input) and
 * returns before any network call, and a null listener is tolerated at each of these points.
 * createConference is createAndInviteConference with no invitees, and getRoomPath gives the same
 * path for creating and ending a room.
 */
package com.ixroto.kandy.services.core;

import android.text.TextUtils;

import com.ixroto.kandy.api.services.common.KandyResponseListener;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceAnnotation;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceCreateAndInviteListener;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceCreateListener;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceFailedInvitees;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceInviteListener;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceInvitees;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceOrientation;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceParticipantActionParmas;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceRoom;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceRoomDetailsListener;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceSuccessfullInvitees;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceUpdateParticipantActionsListener;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.core.mpv.MultiPartyConferenceServiceBase;
import com.ixroto.kandy.core.mpv.handlers.CreateAndInviteResponseHandler;
import com.ixroto.kandy.core.mpv.handlers.InviteResponseHandler;
import com.ixroto.kandy.core.mpv.handlers.RoomDetailsResponseHandler;
import com.ixroto.kandy.core.mpv.handlers.UpdateParticipantActionsResponseHandler;
import com.ixroto.kandy.http.AccessTokenProvider;
import com.ixroto.kandy.http.HttpClient;
import com.ixroto.kandy.http.RequestConfig;
import com.ixroto.kandy.response.SuccessResponseHandler;
import com.ixroto.kandy.response.UrlPathBuilder;
import com.ixroto.kandy.settings.KandyGlobalSettings;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MultiPartyConferenceCoreService extends MultiPartyConferenceServiceBase {

	private static final String TAG = "KandyMultiPartyConferenceCoreService";

	/**
	 * Created on the first getInstance call, which is synchronized so that concurrent first calls
	 * share one object.
	 */
	private static MultiPartyConferenceCoreService instance = null;

	private MultiPartyConferenceCoreService() {
		
	}

	public static synchronized MultiPartyConferenceCoreService getInstance() {
		if (instance == null) {
			instance = new MultiPartyConferenceCoreService();
		}
		return instance;
	}

	@Override
	public void createAndInviteConference(Boolean pinRequest, KandyMultiPartyConferenceAnnotation annotation, KandyMultiPartyConferenceInvitees invitees,
			KandyMultiPartyConferenceOrientation orientation, final KandyMultiPartyConferenceCreateAndInviteListener listener) {

		KandyLog.d(TAG, "createRoomAndInvite: annotation: " + annotation + " invitees: " + invitees + " listener: " + listener);

		// The token is checked first, so a missing token is reported even when the other arguments
		// are also bad.
		final String accessToken = AccessTokenProvider.getAccessToken(AccessTokenProvider.AccessTokenType.USER);
		if (accessToken == null) {
			String msg = "invalid access token";
			KandyLog.e(TAG, "createRoomAndInvite:  invalid accessToken");
			if (listener != null) {
				listener.onRequestFailed(10510, msg);
			}
			return;
		}

		RequestConfig rc = AccessTokenProvider.createRequestConfig(accessToken);
		// The annotation's string form goes out as the annotate query parameter, not in the body.
		rc.addParameter("annotate", annotation.toString());

		// pin_request and orientation are sent beside the invitees JSON; with no invitees (a room
		// created alone) the body holds only them. When toJson returns null, the POST has no body.
		JSONObject inviteesJson = new JSONObject();
		if (invitees != null) {
			inviteesJson = invitees.toJson();
		}

		if (inviteesJson != null) {
			try {
				// A failure to put pin_request aborts with 2002 before the POST is sent.
				inviteesJson.put("pin_request", pinRequest);
			}
			catch (JSONException e) {
				KandyLog.e(TAG, "createRoomAndInvite:  " + e.getLocalizedMessage());
				if (listener != null) {
					listener.onRequestFailed(2002, "invalid pinRequest parameter");
				}
				return;
			}

			// Orientation is optional. A failure to add it is only logged as a warning, and the
			// request still goes out without it, unlike a pin_request failure, which aborts.
			if(orientation != null){
				JSONObject orientationJson = orientation.toJson();
				try {
					inviteesJson.put("orientation", orientationJson);
				}
				catch (JSONException e) {
					KandyLog.w(TAG, "createRoomAndInvite:  " + e.getLocalizedMessage());
				}
			}
		}

		// The same room path is used here and for the DELETE in endConference.
		// CreateAndInviteResponseHandler reports the room together with the lists of invitees that
		// succeeded and failed.
		HttpClient.post(KandyGlobalSettings.getInstance().getKandyHostURL(), getRoomPath(), rc, inviteesJson, new CreateAndInviteResponseHandler(listener));

	}

	@Override
	public void createConference(Boolean pinRequest, KandyMultiPartyConferenceAnnotation annotation, KandyMultiPartyConferenceOrientation orientation, final KandyMultiPartyConferenceCreateListener listener) {

		KandyLog.d(TAG, "createRoom: annotation: " + annotation + " listener: " + listener);

		// Passing null invitees gives a body holding only pin_request and orientation. The adapter
		// drops both invitee lists and forwards only the room, and it passes failures on
		// unchanged.
		createAndInviteConference(pinRequest, annotation, null,orientation, new KandyMultiPartyConferenceCreateAndInviteListener() {

			@Override
			public void onRequestSuceeded(KandyMultiPartyConferenceRoom createdRoom, KandyMultiPartyConferenceSuccessfullInvitees successfulInvitees, KandyMultiPartyConferenceFailedInvitees failedInvitees) {
				if (listener != null) {
					listener.onRequestSuceeded(createdRoom);
				}
			}

			@Override
			public void onRequestFailed(int responseCode, String err) {
				if (listener != null) {
					listener.onRequestFailed(responseCode, err);
				}
			}

		});
	}

	@Override
	public void endConference(String roomId, final KandyResponseListener listener) {

		KandyLog.d(TAG, "destroyRoom: roomId: " + roomId + " listener: " + listener);

		final String accessToken = AccessTokenProvider.getAccessToken(AccessTokenProvider.AccessTokenType.USER);
		if (accessToken == null) {
			String msg = "invalid access token";
			KandyLog.e(TAG, "getPersonalAddressBook:  invalid accessToken");
			if (listener != null) {
				listener.onRequestFailed(10510, msg);
			}
			return;
		}

		RequestConfig rc = AccessTokenProvider.createRequestConfig(accessToken);

		// The room id is sent as a query parameter on a DELETE that has no body. It is not checked
		// for emptiness, unlike the id in inviteParticipants.
		rc.addParameter("conference_id", roomId);

		HttpClient.delete(KandyGlobalSettings.getInstance().getKandyHostURL(), getRoomPath(), rc, new SuccessResponseHandler(listener));

	}

	/**
	 * Checks run in order: token (10510), empty conference id (2002), null participants
	 * (2002), then invitees that fail to convert to JSON (10501).
	 */
	@Override
	public void inviteParticipants(String conferenceId, KandyMultiPartyConferenceInvitees participants, final KandyMultiPartyConferenceInviteListener listener) {

		KandyLog.d(TAG, "invite: conferenceId: " + conferenceId + " invitees: " + participants + " listener: " + listener);

		final String accessToken = AccessTokenProvider.getAccessToken(AccessTokenProvider.AccessTokenType.USER);
		if (accessToken == null) {
			String msg = "invalid access token";
			KandyLog.e(TAG, "getPersonalAddressBook:  invalid accessToken");
			if (listener != null) {
				listener.onRequestFailed(10510, msg);
			}
			return;
		}

		if (TextUtils.isEmpty(conferenceId)) {
			String msg = "room id can not be null";
			KandyLog.e(TAG, "inviteUsersToRoom:  invalid room id");
			if (listener != null) {
				listener.onRequestFailed(2002, msg);
			}
			return;
		}

		RequestConfig rc = AccessTokenProvider.createRequestConfig(accessToken);

		// conference_id is added before the participants check. If that check fails, the config is
		// simply dropped.
		rc.addParameter("conference_id", conferenceId);
		
		if(participants==null){
			String msg = "missing invitees";
			KandyLog.e(TAG, "inviteUsersToRoom:  " + msg);
			if (listener != null) {
				listener.onRequestFailed(2002, msg);
			}
			return;
		}
		
		JSONObject jsonInvitees = participants.toJson();
		
		if(jsonInvitees==null){
			String msg = "failed to parse invitees";
			KandyLog.e(TAG, "inviteUsersToRoom:  missing invitees");
			if (listener != null) {
				listener.onRequestFailed(10501, msg);
			}
			return;
		}


		// The body is the invitees' JSON as given, and the path is built fresh from UrlPathBuilder
		// on each call.
		HttpClient.post(KandyGlobalSettings.getInstance().getKandyHostURL(), new UrlPathBuilder().base().users().mpv().invite().build(), rc, jsonInvitees, new InviteResponseHandler(listener));

	}

	@Override
	public void getRoomDetails(String roomId, final KandyMultiPartyConferenceRoomDetailsListener listener) {

		KandyLog.d(TAG, "getRoomDetails: conferenceId: " + roomId + " listener: " + listener);

		final String accessToken = AccessTokenProvider.getAccessToken(AccessTokenProvider.AccessTokenType.USER);
		// TextUtils.isEmpty rejects both a null and an empty token, where endConference and
		// leaveConference reject only null.
		if (TextUtils.isEmpty(accessToken)) {
			String msg = "invalid access token";
			KandyLog.e(TAG, "getRoomDetails:  invalid accessToken");
			if (listener != null) {
				listener.onRequestFailed(10510, msg);
			}
			return;
		}
		if (TextUtils.isEmpty(roomId)) {
			String errorMsg = "missing conference id";
			KandyLog.e(TAG, "getRoomDetails:  invalid " + errorMsg);
			if (listener != null) {
				listener.onRequestFailed(2002, errorMsg);
			}
			return;
		}
		RequestConfig rc = AccessTokenProvider.createRequestConfig(accessToken);
		rc.addParameter("conference_id", roomId);

		// This is a GET with no body, and the room is named only by the conference_id query
		// parameter.
		HttpClient.get(KandyGlobalSettings.getInstance().getKandyHostURL(), new UrlPathBuilder().base().users().mpv().status().build(), rc, new RoomDetailsResponseHandler(listener));

	}

	@Override
	public void removeParticipant(String conferenceId, String nickName, final KandyResponseListener listener) {
		KandyLog.d(TAG, "join: conferenceId: " + conferenceId + " nickName: " + nickName + " listener: " + listener);

		final String accessToken = AccessTokenProvider.getAccessToken(AccessTokenProvider.AccessTokenType.USER);
		if (accessToken == null) {
			String msg = "invalid access token";
			KandyLog.e(TAG, "getPersonalAddressBook:  invalid accessToken");
			if (listener != null) {
				listener.onRequestFailed(10510, msg);
			}
			return;
		}

		if (TextUtils.isEmpty(conferenceId)) {
			String errorMsg = "missing conference id";
			KandyLog.e(TAG, "getPersonalAddressBook:  invalid " + errorMsg);
			if (listener != null) {
				listener.onRequestFailed(2002, errorMsg);
			}
			return;
		}
		RequestConfig rc = AccessTokenProvider.createRequestConfig(accessToken);
		rc.addParameter("conference_id", conferenceId);
		// The nickname is sent only when it is non-empty. register_for_event is always sent as the
		// string "true".
		if (!TextUtils.isEmpty(nickName)) {
			rc.addParameter("user_nick_name", nickName);
		}
		rc.addParameter("register_for_event", Boolean.toString(true));

		// The POST has a null body, so every value travels as a query parameter, and the path is
		// built with join().
		HttpClient.post(KandyGlobalSettings.getInstance().getKandyHostURL(), new UrlPathBuilder().base().users().mpv().join().build(), rc, null, new SuccessResponseHandler(listener));

	}

	@Override
	public void changeParticipantName(String conferenceId, String participantId, String nickname, final KandyResponseListener listener) {
		KandyLog.d(TAG, "updateParticipantName: conferenceId: " + conferenceId + " participantId: " + participantId + " nickname: " + nickname + " listener: " + listener);

		final String accessToken = AccessTokenProvider.getAccessToken(AccessTokenProvider.AccessTokenType.USER);
		if (TextUtils.isEmpty(accessToken)) {
			String msg = "invalid access token";
			KandyLog.e(TAG, "updateParticipantName:  invalid accessToken");
			if (listener != null) {
				listener.onRequestFailed(10510, msg);
			}
			return;
		}

		if (TextUtils.isEmpty(conferenceId)) {
			String errorMsg = "missing conference id";
			KandyLog.e(TAG, "updateParticipantName:  invalid " + errorMsg);
			if (listener != null) {
				listener.onRequestFailed(2002, errorMsg);
			}
			return;
		}
		if (TextUtils.isEmpty(participantId)) {
			String errorMsg = "missing participant id";
			KandyLog.e(TAG, "updateParticipantName:  invalid " + errorMsg);
			if (listener != null) {
				listener.onRequestFailed(2002, errorMsg);
			}
			return;
		}
		RequestConfig rc = AccessTokenProvider.createRequestConfig(accessToken);
		rc.addParameter("conference_id", conferenceId);
		rc.addParameter("participant_id", participantId);
		// The nickname is not checked and is passed on as given, even when null or empty.
		rc.addParameter("name", nickname);

		// This is a PUT with no body, and all three values go as query parameters.
		HttpClient.put(KandyGlobalSettings.getInstance().getKandyHostURL(), new UrlPathBuilder().base().users().mpv().participant().name().build(), rc, null, new SuccessResponseHandler(listener));

	}

	@Override
	public void updateParticipantActions(String conferenceId, List<KandyMultiPartyConferenceParticipantActionParmas> participantActionParmas, final KandyMultiPartyConferenceUpdateParticipantActionsListener listener) {
		KandyLog.d(TAG, "updateParticipantActions: conferenceId: " + conferenceId + " participantActionParams: " + participantActionParmas + " listener: " + listener);

		final String accessToken = AccessTokenProvider.getAccessToken(AccessTokenProvider.AccessTokenType.USER);
		if (TextUtils.isEmpty(accessToken)) {
			String msg = "invalid access token";
			KandyLog.e(TAG, "updateParticipantActions:  invalid accessToken");
			if (listener != null) {
				listener.onRequestFailed(10510, msg);
			}
			return;
		}

		if (TextUtils.isEmpty(conferenceId)) {
			String errorMsg = "missing conference id";
			KandyLog.e(TAG, "updateParticipantActions:  invalid " + errorMsg);
			if (listener != null) {
				listener.onRequestFailed(2002, errorMsg);
			}
			return;
		}
		// A null or empty list fails with 2002, so the request body never holds an empty
		// control_participants array.
		if ((participantActionParmas == null) || (participantActionParmas.size() <= 0)) {
			String errorMsg = "invalid participant action params";
			KandyLog.e(TAG, "updateParticipantActions:  " + errorMsg);
			if (listener != null) {
				listener.onRequestFailed(2002, errorMsg);
			}
			return;
		}

		JSONObject postBody = new JSONObject();
		JSONArray jArray = new JSONArray();

		// Each param becomes one array element, in list order. For example, a list of two params
		// gives a control_participants array of two objects.
		for (KandyMultiPartyConferenceParticipantActionParmas params : participantActionParmas) {
			jArray.put(params.toJson());
		}
		try {
			postBody.put("control_participants", jArray);
		}
		catch (JSONException e) {
			KandyLog.e(TAG, "updateParticipantActions:  " + e.getLocalizedMessage());
			if (listener != null) {
				listener.onRequestFailed(2002, "invalid participant action params");
			}
			return;
		}

		RequestConfig rc = AccessTokenProvider.createRequestConfig(accessToken);
		rc.addParameter("conference_id", conferenceId);

		// UpdateParticipantActionsResponseHandler receives the caller's listener to report the
		// result of the control POST.
		HttpClient.post(KandyGlobalSettings.getInstance().getKandyHostURL(), new UrlPathBuilder().base().users().mpv().control().build(), rc, postBody, new UpdateParticipantActionsResponseHandler(listener));

	}

	@Override
	public void leaveConference(String conferenceId, final KandyResponseListener listener) {
		KandyLog.d(TAG, "leave: conferenceId: " + conferenceId + " listener: " + listener);

		final String accessToken = AccessTokenProvider.getAccessToken(AccessTokenProvider.AccessTokenType.USER);
		if (accessToken == null) {
			String msg = "invalid access token";
			KandyLog.e(TAG, "getPersonalAddressBook:  invalid accessToken");
			if (listener != null) {
				listener.onRequestFailed(10510, msg);
			}
			return;
		}

		RequestConfig rc = AccessTokenProvider.createRequestConfig(accessToken);
		// conferenceId is not checked here and is passed on as given, which can mean null or
		// empty.
		rc.addParameter("conference_id", conferenceId);

		HttpClient.post(KandyGlobalSettings.getInstance().getKandyHostURL(), new UrlPathBuilder().base().users().mpv().leave().build(), rc, null, new SuccessResponseHandler(listener));

	}

	/**
	 * The path is built fresh on each call, and both createAndInviteConference and endConference
	 * use it.
	 */
	private static String getRoomPath() {
		return new UrlPathBuilder().base().users().mpv().conference().build();
	}

}
