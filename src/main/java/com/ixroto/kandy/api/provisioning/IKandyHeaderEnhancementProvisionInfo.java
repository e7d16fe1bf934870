package com.ixroto.kandy.api.provisioning;

import com.ixroto.kandy.api.services.calls.KandyRecord;

/**
 * Delivered to KandyHeaderEnhancementProvisionInfoResponceListener.onRequestSucceded after
 * IKandyProvisioning.getHeaderEnhancementProvisionInfo completes.
 */
public interface IKandyHeaderEnhancementProvisionInfo {

	/**
	 * The user id:
	 * 
	 * @return KandyRecord
	 */
	KandyRecord getUserId();

	/**
	 * The user access token:
	 * 
	 * @return String
	 */
	String getUserAccessToken();

	/**
	 * The user MSISDN:
	 * 
	 * @return String
	 */
	String getMSISDN();

	/**
	 * The user operator:
	 * 
	 * @return String
	 */
	String getOperator();

	/**
	 * Are IP 2 PSTN enabled:
	 * 
	 * @return boolean
	 */
	boolean isIp2PstnEnabled();

	/**
	 * Are IP 2 IP enabled:
	 * 
	 * @return boolean
	 */
	boolean isIp2IpEnabled();

	/**
	 * Are OTP required
	 * 
	 * @return boolean
	 */
	boolean isOtpRequired();
}
