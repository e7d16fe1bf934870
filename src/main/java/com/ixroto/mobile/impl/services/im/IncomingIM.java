/*
 * Incoming instant message built from a server notification, with a reply method that answers it
 * through OutgoingIM.
 */
package com.ixroto.mobile.impl.services.im;

import com.ixroto.mobile.NotificationData;
import com.ixroto.mobile.api.services.im.IncomingImInterface;
import com.ixroto.mobile.impl.utilities.Config;

public class IncomingIM extends IMEntity implements IncomingImInterface {

	/** Construct an IncomingIM. */
	public IncomingIM() {
		//Empty on purpose
	}
	
	/**
	 * Every value comes from the "imnotificationParams" block; the sender's fullName is stored as
	 * the terminator display name, and the recipient is taken as the configured user name.
	 */
	public IncomingIM(NotificationData notiData) {
		String displayName = (String)notiData.getSubData("imnotificationParams", "fullName");
		String message = (String)notiData.getSubData("imnotificationParams", "msgText");
		String charSet = (String)notiData.getSubData("imnotificationParams", "charset");
		String primaryContact = (String) notiData.getSubData("imnotificationParams", "primaryContact");
		String clientType = (String)notiData.getSubData("imnotificationParams", "type");
		String remoteParty = (String)notiData.getSubData("imnotificationParams", "remoteParty");
		this.setRemoteParty(remoteParty);
		this.setClientType(clientType);
		this.setFromAddress(primaryContact);
		this.setCharSet(charSet);
		this.setMessage(message);
		this.setTerminatorDisplayName(displayName);
		this.setToAddress(Config.userName);
	}

	/* (non-Javadoc)
	 * @see com.ixroto.mobile.api.services.im.IncomingImInterface#reply(java.lang.String)
	 */
	@Override
	public void reply(String reply) {
		// The reply swaps the addresses and keeps charset, client type and listener; send returns
		// before the request is made, so results arrive only through the listener.
		OutgoingIM replyIM = new OutgoingIM((IncomingIM)this, reply);
		replyIM.send();
	}
}
