/*
 * Shared state for instant messages: addresses, text, character set, client type, display names
 * and the listener that receives send results. IncomingIM fills it from a server notification, and
 * OutgoingIM fills it from caller input or from an incoming message it answers. Both subclasses
 * read the same fields, so a reply is built by copying these values with the addresses swapped.
 */
package com.ixroto.mobile.impl.services.im;

import com.ixroto.mobile.api.services.im.BaseImInterface;
import com.ixroto.mobile.api.services.im.ImApplicationListener;

public class IMEntity implements BaseImInterface{

	private String charSet;
	private String clientType;
	private String fromAddress;
	/**
	 * Not part of the interface; OutgoingIM calls this listener for send success or failure, and a
	 * reply copies it from the IncomingIM it answers.
	 */
	private ImApplicationListener imApplicationListener;
	private String message;
	private String originatorDisplayName;
	private String remoteParty;
	private String terminatorDisplayName;
	private String toAddress;

	@Override
	public String getCharSet() {
		return this.charSet;
	}
	@Override
	public String getClientType() {
		return this.clientType;
	}
	@Override
	public String getFromAddress() {
		return this.fromAddress;
	}
	public ImApplicationListener getImApplicationListener() {
		return this.imApplicationListener;
	}
	@Override
	public String getMessage() {
		return this.message;
	}
	@Override
	public String getOriginatorDisplayName() {
		return this.originatorDisplayName;
	}
	@Override
	public String getRemoteParty() {
		return this.remoteParty;
	}
	@Override
	public String getTerminatorDisplayName() {
		return this.terminatorDisplayName;
	}
	@Override
	public String getToAddress() {
		return this.toAddress;

	}
	@Override
	public void setCharSet(String charSet) {
		this.charSet = charSet;

	}
	@Override
	public void setClientType(String clientType) {
		this.clientType = clientType;
	}
	@Override
	public void setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
	}
	public void setImApplicationListener(ImApplicationListener imApplicationListener) {
		this.imApplicationListener = imApplicationListener;
	}
	@Override
	public void setMessage(String message) {
		this.message = message;
	}
	@Override
	public void setOriginatorDisplayName(String originatorDisplayName) {
		this.originatorDisplayName = originatorDisplayName;
	}
	/**
	 * Protected and not an interface override, so only this package and subclasses set it;
	 * IncomingIM does so from the notification's remoteParty.
	 */
	protected void setRemoteParty(String remoteParty) {
			this.remoteParty = remoteParty;
	}
	@Override
	public void setTerminatorDisplayName(String terminatorDisplayName) {
		this.terminatorDisplayName = terminatorDisplayName;
	}
	@Override
	public void setToAddress(String toAddress) {
		this.toAddress = toAddress;
	}
}
