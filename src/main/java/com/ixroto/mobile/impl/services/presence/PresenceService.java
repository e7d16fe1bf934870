/*
 * Sends the user's own presence changes and watch requests for other contacts to a REST server,
 * and turns server presence values into PresenceStates constants, reporting results to one
 * PresenceApplicationListener. Each public request method does its work inside a Runnable handed
 * to the shared PresenceServiceThreadDispatcher with dispatchTask, so it returns before anything
 * is sent, and each listener call goes back through dispatchCallback. The single instance made by
 * getInstance subscribes a Presence_MessageReceiver when it is constructed, and that receiver
 * reads the listener and the state mapping back from this service. retrievePresence logs instead
 * of calling back when no listener is set.
 */
package com.ixroto.mobile.impl.services.presence;

import com.ixroto.mobile.api.services.presence.PresenceApplicationListener;
import com.ixroto.mobile.api.services.presence.PresenceServiceInterface;
import com.ixroto.mobile.api.utilities.Constants.LogLevel;
import com.ixroto.mobile.api.utilities.Constants.PresenceStates;
import com.ixroto.mobile.api.utilities.LogManager;
import com.ixroto.mobile.api.utilities.MobileError;
import com.ixroto.mobile.api.utilities.exception.MobileException;
import com.ixroto.mobile.core.RestManager.RestManager;
import com.ixroto.mobile.core.RestManager.RestPostRequest;
import com.ixroto.mobile.core.RestManager.RestResponse;
import com.ixroto.mobile.core.RestManager.RestResponseHandler;
import com.ixroto.mobile.impl.utilities.Config;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PresenceService implements PresenceServiceInterface {

	// Used for Logging
	private static final String TAG = "PresenceService";
	
	/**
	 * Values the server uses in the status and activity fields; only openActivityString is
	 * compared against status, the others only against activity in
	 * getStateByActivityAndStatusAndNote.
	 */
	private static final String openActivityString = "open";
	private static final String unknownActivityString = "unknown";
	private static final String awayActivityString = "away";
	private static final String lunchActivityString = "lunch";
	private static final String onThePhoneActivityString = "on_the_phone";
	private static final String vacationActivityString = "vacation";
	private static final String busyActivityString = "busy";
	
	/**
	 * Created the JSONObject response based on the presence state passed as
	 * parameter
	 * 
	 * @param presenceState
	 *            - The PresenceStates enum
	 * @return - JSONObject - The result JSONObject
	 * @throws JSONException
	 */
	private JSONObject createJsonObject(PresenceStates presenceState)
			throws JSONException {

		// Builds a body such as {"presenceRequest":{"status":...,"activity":...,"note":...}}, with
		// status and activity taken from the enum constant and the note key left out when the
		// constant holds no note.
		JSONObject mainPresenceRequestJsonObj = new JSONObject();
		JSONObject presenceRequestJsonObj = new JSONObject();

		presenceRequestJsonObj.put("status", presenceState.getStatus());
		presenceRequestJsonObj.put("activity", presenceState.getActivity());
		if (presenceState.getNote() != null) {
			presenceRequestJsonObj.put("note", presenceState.getNote());
		}

		mainPresenceRequestJsonObj.put("presenceRequest",
				presenceRequestJsonObj);

		return mainPresenceRequestJsonObj;
	}

	/**
	 * The single instance of this service
	 */
	private static PresenceService instance;

	/**
	 * Method which returns the single instance of this service
	 * 
	 * @return - The instance
	 */
	public static PresenceService getInstance() {

		// The instance is made on the first call, and its constructor subscribes the message
		// receiver, so that subscription happens once per created instance.
		if (instance == null) {
			instance = new PresenceService();
			LogManager.log(LogLevel.INFO, TAG,
					"service is initialized");
		}

		return instance;
	}

	/**
	 * This is the listener for receiving the application events
	 */
	private PresenceApplicationListener presenceApplicationListener;

	/**
	 * Used to receive the notification messages from the core
	 */
	private Presence_MessageReceiver presenceMessageReceiver = new Presence_MessageReceiver(
			"spidr_presence");

	/**
	 * This is the thread where the callbacks will be dispatched
	 */
	private PresenceServiceThreadDispatcher threadDispatcher;

	/**
	 * Private constructor
	 */
	private PresenceService() {
		// The receiver field is initialized before this body runs, so subscribe acts on a built
		// receiver; that receiver reaches this service through getInstance when a notification
		// arrives.
		this.presenceMessageReceiver.subscribe();
		this.threadDispatcher = PresenceServiceThreadDispatcher.getInstance();
	}

	/**
	 * Send the retrieve failed callback in the right thread
	 * 
	 * @param mobileError
	 *            - the error
	 */
	private void retrieveFailed(final MobileError mobileError) {
		// Wraps the listener call so it runs through dispatchCallback; the listener is not checked
		// for null here, and every caller checks it first.
		this.threadDispatcher.dispatchCallback(new Runnable() {
			@Override
			public void run() {

				PresenceService.this.presenceApplicationListener
						.retrieveFailed(mobileError);
			}
		});
	}

	// ============================================================================================================
	// Interface methods...

	/**
	 * {@inheritDoc}
	 * 
	 * @param presenceState
	 */
	@Override
	public void changePresenceStatus(final PresenceStates presenceState,
			final String note) throws MobileException {
		// Neither outcome reaches the listener: onFinish does nothing, and server failures as well
		// as errors while building or executing the request are only logged.
		this.threadDispatcher.dispatchTask(new Runnable() {
			@Override
			public void run() {
				// Example: with Config.userName "alice" the request is posted to
				// Config.getUrlPrefix() + Config.getBaseUrl() +
				// "/rest/version/1/user/alice/presence/".
				String path = "/rest/version/1/user/" + Config.userName
						+ "/presence/";
				RestResponseHandler restResponseHandler = new RestResponseHandler(
						"presenceResponse", "PresenceResponseHandler") {

					@Override
					public void onFinish(RestResponse response) {
						// nothing to do
					}

					@Override
					public void onFail(MobileError mobileError) {

						LogManager.log(LogLevel.ERROR, TAG,
								"changePresenceStatus() :: Failed to change presence ::"
										+ mobileError.getErrorCode() + " - "
										+ mobileError.getErrorMessage());
					}
				};

				// Add the note the presence state
				// The note is stored on the shared PresenceStates value, so later uses of that state
				// carry it too. A null or empty note clears any earlier note.
				presenceState.setNote((note != null) && (note.length() != 0) ? note : null);

				// Catches the JSONException from createJsonObject as well as anything execute
				// throws, so a failed request ends the task with a log line only.
				try {
					RestPostRequest restPostRequest = new RestPostRequest(
							createJsonObject(presenceState),
							Config.getUrlPrefix() + Config.getBaseUrl() + path);

					PresenceService.this.getRestManager().execute(
							restPostRequest, restResponseHandler);
				} catch (Exception e) {
					LogManager.log(LogLevel.ERROR, TAG,
							"Failed to change presence. " + e.getMessage());
				}

			}
		});
	}

	/**
	 * Read by Presence_MessageReceiver on each notification, so a listener set later is picked up
	 * by the next notification.
	 */
	protected PresenceApplicationListener getPresenceApplicationListener() {
		return this.presenceApplicationListener;
	}

	
	/**
	 * used to wrap the rest managers singleton call
	 * @return The rest manager
	 */
	 public RestManager getRestManager() {
		return RestManager.getInstance();
	}

	protected RestPostRequest getRestPostRequestForPresence(
			List<String> contactName, String actionType) {

		// Example: contactName ["bob","carol"] with actionType "get" gives
		// {"presenceWatcherRequest":{"action":"get","userList":["bob","carol"]}}, posted to the
		// user's presenceWatcher path; an empty list gives an empty userList.
		JSONObject mainPresenceRequestJsonObj = new JSONObject();
		JSONObject presenceRequestJsonObj = new JSONObject();
		JSONArray userListJsonArray = null;

		userListJsonArray = new JSONArray();

		for (String name : contactName) {

			userListJsonArray.put(name);
		}

		try {

			presenceRequestJsonObj.put("action", actionType);
			presenceRequestJsonObj.put("userList", userListJsonArray);
			mainPresenceRequestJsonObj.put("presenceWatcherRequest",
					presenceRequestJsonObj);
		} catch (JSONException e) {
			// A null return makes retrievePresence send nothing and report nothing to the
			// listener.
			return null;
		}

		return new RestPostRequest(mainPresenceRequestJsonObj,
				Config.getUrlPrefix() + Config.getBaseUrl() + "/rest/version/1/user/"
						+ Config.userName + "/presenceWatcher");
	}

	/**
	 * Status "open" selects the online variant and any other status, null included, the offline
	 * one. Example: status "open" with activity "lunch" gives OUT_TO_LUNCH, status "closed" with
	 * "lunch" gives OUT_TO_LUNCH_OFFLINE; an unlisted activity gives CONNECTED when open and
	 * UNAVAILABLE otherwise.
	 */
	protected PresenceStates getStateByActivityAndStatusAndNote(
			String activity, String status, String note) {

		PresenceStates presenceState = null;

		if (openActivityString.equals(status)) {

			if (unknownActivityString.equals(activity)) {
				presenceState = PresenceStates.CONNECTED;
			} 
			else if (awayActivityString.equals(activity)) {
				presenceState = PresenceStates.AWAY;
			} 
			else if (lunchActivityString.equals(activity)) {
				presenceState = PresenceStates.OUT_TO_LUNCH;
			} 
			else if (onThePhoneActivityString.equals(activity)) {
				presenceState = PresenceStates.ON_THE_PHONE;
			} 
			else if (vacationActivityString.equals(activity)) {
				presenceState = PresenceStates.ON_VACATION_ONLINE;
			} 
			else if (busyActivityString.equals(activity)) {
				presenceState = PresenceStates.BUSY_ONLINE;
			} 
			else {
				// by default consider an open status
				presenceState = PresenceStates.CONNECTED;
			}
		}
		else { // status is not open
			if (unknownActivityString.equals(activity)) {
				presenceState = PresenceStates.UNAVAILABLE;
			} 
			else if (awayActivityString.equals(activity)) {
				presenceState = PresenceStates.AWAY_OFFLINE;
			}
			else if (lunchActivityString.equals(activity)) {
				presenceState = PresenceStates.OUT_TO_LUNCH_OFFLINE;
			}
			else if (onThePhoneActivityString.equals(activity)) {
				presenceState = PresenceStates.ON_THE_PHONE_OFFLINE;
			}
			else if (vacationActivityString.equals(activity)) {
				// For vacation the offline variant is the unsuffixed ON_VACATION and the online
				// one is ON_VACATION_ONLINE, the reverse of the lunch and phone pairs.
				presenceState = PresenceStates.ON_VACATION;
			}
			else if (busyActivityString.equals(activity)) {
				presenceState = PresenceStates.BUSY;
			} 
			else {
				presenceState = PresenceStates.UNAVAILABLE;
			}
		}
		// Add the note to the presence
		// A null note clears any note the shared state already holds.
		presenceState.setNote(note);

		// The result is the enum constant itself, so the note just set is seen by every holder of
		// that constant.
		return presenceState;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @param contactName
	 */
	@Override
	public void retrievePresence(String contactName) {

		// Wraps the single name so both overloads share one request path.
		List<String> contactNameList = new ArrayList<String>();
		contactNameList.add(contactName);

		retrievePresence(contactNameList);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @param contactNameList
	 */
	@Override
	public void retrievePresence(final List<String> contactNameList) {

		// The response handler reports only whether the server accepted the request; presence
		// values reach the listener through Presence_MessageReceiver's onPresenceStateChanged.
		this.threadDispatcher.dispatchTask(new Runnable() {
			@Override
			public void run() {

				RestResponseHandler resetRestResponseHandler = new RestResponseHandler(
						"presenceWatcherResponse", "PresenceWatcherResponseHandler") {

					@Override
					public void onFail(MobileError mobileError) {
						if (PresenceService.this.presenceApplicationListener == null) {
							LogManager.log(
									LogLevel.ERROR,
									TAG,
									"Presence application Listener is null",
									new NullPointerException());
						} 
						else {
							retrieveFailed(mobileError);
						}
					}

					@Override
					public void onFinish(RestResponse response) {

						if (PresenceService.this.presenceApplicationListener == null) {

							LogManager.log(
									LogLevel.ERROR,
									TAG,
									"Presence application Listener is null",
									new NullPointerException());
						} 
						else {
							try {

								// Expects a body like
								// {"presenceWatcherResponse":{"statusCode":0}}; 0 means success,
								// while any other value, a missing key or an unparsable body ends
								// in retrieveFailed with code 4004.
								int statusCode = new JSONObject(response
										.getResponseBody()).getJSONObject(
										"presenceWatcherResponse").getInt(
										"statusCode");

								if (statusCode == 0) {

									PresenceService.this.threadDispatcher
											.dispatchCallback(new Runnable() {

												@Override
												public void run() {
													PresenceService.this.presenceApplicationListener
															.retrieveSucceeded();
												}
											});
								} 
								else {
									retrieveFailed(new MobileError(4004,
											"Retrieve presence failed"));
								}

							}

							catch (JSONException e) {
								retrieveFailed(new MobileError(4004,
										"Retrieve presence failed :: "
												+ e.getMessage()));
							}

						}

					}
				};

				RestPostRequest restPostRequest = PresenceService.this
						.getRestPostRequestForPresence(contactNameList, "get");

				if (restPostRequest != null) {

					try {
						PresenceService.this.getRestManager().execute(
								restPostRequest, resetRestResponseHandler);
					} catch (Exception e) {

						// Exceptions from execute become retrieveFailed with code 4004 and the
						// exception message, behind the same listener null check the handler uses.
						if (PresenceService.this.presenceApplicationListener == null) {

							LogManager.log(
									LogLevel.ERROR,
									TAG,
									"Presence application Listener is null",
									new NullPointerException());
						} 
						else {
							retrieveFailed(new MobileError(4004,
									"Retrieve presence failed :: "
											+ e.getMessage()));
						}
					}

				}
			}
		});
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @param presenceApplicationListener
	 */
	@Override
	public void setPresenceApplicationListener(
			PresenceApplicationListener presenceApplicationListener) {
		this.presenceApplicationListener = presenceApplicationListener;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @param contactNameList
	 */
	@Override
	public void startWatch(final List<String> contactNameList) {

		// This is the caller's list, not a copy, so changes made to it before the task runs show
		// up in the message and in the callback.
		final List<String> startContactNameList = contactNameList;

		this.threadDispatcher.dispatchTask(new Runnable() {
			@Override
			public void run() {

				JSONObject uNMObj = new JSONObject();

				JSONObject notificationMessage = new JSONObject();

				try {

					// Builds
					// {"notificationMessage":{"eventType":"renewalServiceBinder","eventData":"startPresence","eventDataList":[{"eventKey":name},...]}},
					// with one object per name.
					notificationMessage.put("eventType",
							"renewalServiceBinder");
					notificationMessage.put("eventData", "startPresence");

					notificationMessage.put("eventDataList", new JSONArray());

					for (String presentName : startContactNameList) {

						JSONObject eventDataListJsonObj = new JSONObject();
						eventDataListJsonObj.put("eventKey", presentName);

						notificationMessage.getJSONArray("eventDataList")
								.put(eventDataListJsonObj);

					}

					uNMObj.put("notificationMessage", notificationMessage);

					// startWatchSucceeded is dispatched once the message is built, with the list
					// passed in; a JSON error gives startWatchFailed with code 4010 instead.
					PresenceService.this.threadDispatcher
							.dispatchCallback(new Runnable() {

								@Override
								public void run() {

									PresenceService.this.presenceApplicationListener
											.startWatchSucceeded(startContactNameList);

								}
							});

				}

				catch (JSONException e) {

					PresenceService.this.threadDispatcher
							.dispatchCallback(new Runnable() {

								@Override
								public void run() {

									PresenceService.this.presenceApplicationListener
											.startWatchFailed(new MobileError(
													4010, e.getMessage()),
													startContactNameList);

								}
							});

				}

			}
		});

	}

	/**
	 * {@inheritDoc}
	 * 
	 * @param contactNameList
	 */
	@Override
	public void stopWatch(final List<String> contactNameList) {

		final List<String> stopContactNameList = contactNameList;

		this.threadDispatcher.dispatchTask(new Runnable() {
			@Override
			public void run() {

				JSONObject uNMObj = new JSONObject();

				JSONObject notificationMessage = new JSONObject();

				try {

					notificationMessage.put("eventType",
							"renewalServiceBinder");
					notificationMessage.put("eventData", "stopPresence");

					notificationMessage.put("eventDataList", new JSONArray());

					// Unlike startWatch, names go into eventDataList as bare strings rather than
					// {"eventKey":...} objects.
					for (String presentName : stopContactNameList) {

						notificationMessage.getJSONArray("eventDataList").put(
								presentName);

					}

					uNMObj.put("notificationMessage", notificationMessage);

				}

				catch (JSONException e) {

					// Only a JSON error leads to a callback in stopWatch: stopWatchFailed with
					// code 4010 and the list passed in.
					PresenceService.this.threadDispatcher
							.dispatchCallback(new Runnable() {

								@Override
								public void run() {

									PresenceService.this.presenceApplicationListener
											.stopWatchFailed(new MobileError(
													4010, e.getMessage()),
													stopContactNameList);

								}
							});

				}

			}
		});
	}

	public static enum RESPONSE_MODE {

		update,

		retrieve

	}

}
