/*
 * Singleton that creates outgoing instant messages, holds the application listener and tracks sent
 * messages by id. Building it subscribes a receiver named "spidr_im", so notifications start
 * flowing from the first getInstance call. A send's REST reply and its IMResponse notification can
 * arrive in either order. Whichever comes first leaves an entry in sentMsgList, and the second
 * finds that entry, fires sendSucceeded and removes it.
 */
package com.ixroto.mobile.impl.services.im;

import com.ixroto.mobile.api.services.im.ImApplicationListener;
import com.ixroto.mobile.api.services.im.ImServiceInterface;
import com.ixroto.mobile.api.utilities.Constants;
import com.ixroto.mobile.api.utilities.LogManager;
import com.ixroto.mobile.api.utilities.exception.MobileException;

import java.util.HashMap;

/** A service that provides methods to manage sending and receiving of Instant messages. */
public class IMService implements ImServiceInterface {
	private static final String TAG = "IMService";

	public static IMService instance;

	private ImApplicationListener applicationListener;
	// Map to store id of messages sent and waiting response
	private HashMap<String, OutgoingIM> sentMsgList = new HashMap<String, OutgoingIM>();
	/**
	 * Field initializers run before the constructor body, so the receiver exists when the
	 * constructor subscribes it; a subclass overriding createMessageSubscriber runs before its own
	 * fields are set.
	 */
	private IM_MessageReceiver im_MessageReceiver = createMessageSubscriber();

	private IMService() {
		im_MessageReceiver.subscribe();
	}

	public static IMService getInstance() {
		if(instance == null) {
			instance = new IMService();
			LogManager.log(Constants.LogLevel.INFO, TAG, "IM Service initialized");
		}
		return instance;
	}

	public void addIMtoList(OutgoingIM im) {
		sentMsgList.put(im.getId(), im);
	}

	protected IM_MessageReceiver createMessageSubscriber() {
		return new IM_MessageReceiver("spidr_im");
	}

	/* (non-Javadoc)
	 * @see com.ixroto.mobile.api.services.im.ImServiceInterface#createOutGoingIM(java.lang.String, java.lang.String)
	 */
	@Override
	public OutgoingIM createOutGoingIM(String message, String toAddress) throws MobileException {

		// Both message and address must be non-null and non-empty; for example ("hi", "") skips
		// this block and throws error 4006.
		if ((message != null) && (message.length()!=0) && toAddress != null && (toAddress.length() != 0)) {
			OutgoingIM im = new OutgoingIM(toAddress, message);
			im.setCharSet("UTF-8");
			im.setClientType("A2");
			// The listener is captured now, so a later setIMApplication call does not change
			// messages already created.
			im.setImApplicationListener(applicationListener);			
			return im;
		}
		throw new MobileException(4006, "Invalid parameters for outgoingIM");
	}

	/* (non-Javadoc)
	 * @see com.ixroto.mobile.api.services.im.ImServiceInterface#createOutGoingIM(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public OutgoingIM createOutGoingIM(String message, String toAddress, String charSet, String clientType) throws MobileException {
		OutgoingIM im = createOutGoingIM(message, toAddress);
		// Only "UTF-8" and "A2" pass, matching the defaults the two-argument form sets; a null
		// charSet or clientType makes equals throw NullPointerException.
		if (!charSet.equals("UTF-8") || (!clientType.equals("A2"))) throw new MobileException(4006, "Invalid parameters for outgoingIM");
		return im;
	}

	protected ImApplicationListener getApplicationListener() {
		return applicationListener;
	}

	public HashMap<String, OutgoingIM> getSentMsgList() {
		return sentMsgList;
	}

	public boolean isIMinSentMessageList(String messageId) {
		return sentMsgList.containsKey(messageId);
	}

	protected void removeMessageFromList(String key) {
		sentMsgList.remove(key);
	}

	/* (non-Javadoc)
	 * @see com.ixroto.mobile.api.services.im.ImServiceInterface#setIMApplication(com.ixroto.mobile.api.services.im.ImApplicationListener)
	 */
	@Override
	public void setIMApplication(ImApplicationListener applicationListener) {
		this.applicationListener = applicationListener;
	}
}
