package com.ixroto.kandy.api.provisioning;

import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.services.common.KandyOTPRequestResponseListener;
import com.ixroto.kandy.api.services.common.KandyProvisionDataResponseListener;
import com.ixroto.kandy.api.services.common.KandyProvisionInfoResponseListener;
import com.ixroto.kandy.api.services.common.KandyResponseListener;

/**
 * Reached through Kandy.getProvisioning(). Every method returns immediately, and results arrive
 * only through the listener passed in. Each operation has its own listener type, so the success
 * payload differs per call. For example, checkUserExists yields a BooleanHolder and
 * validateAndProvision yields an IKandyValidationResponse. requestCode has one overload without a
 * password and one with it. getUserProvisionInfo identifies the handshake scheme before
 * validateAndProvision is called.
 */
public interface IKandyProvisioning {

	/**
	 * Get user provision data.
	 * 
	 * @param userId
	 *            The Kandy record.
	 * @param listener
	 *            The callback listener.
	 */
	void getUserProvisionData(KandyRecord userId,
			KandyProvisionDataResponseListener listener);

	/**
	 * Validate and provision user according to the specific handshake scheme.
	 * 
	 * @param userName
	 *            The user name.
	 * @param domainName
	 *            The domain of the user.
	 * @param password
	 *            The password of the user.
	 * @param listener
	 *            The callback.
	 */
	void validateAndProvision(String userName, String domainName,
			String password, KandyValidationResponseListener listener);

	/**
	 * Get provision info, in order to identify handshake scheme.
	 * 
	 * @param userName
	 *            The name of the user.
	 * @param domainName
	 *            The domain of the user.
	 * @param listener
	 *            The callback.
	 */
	void getUserProvisionInfo(String userName, String domainName,
			KandyProvisionInfoResponseListener listener);

	/**
	 * Check user if existing in Kandy system.
	 * 
	 * @param userName
	 *            The user name.
	 * @param domainName
	 *            The domain of the user.
	 * @param callback
	 *            The callback.
	 */
	void checkUserExists(String userName, String domainName,
			KandyUserExistenceResponseListener callback);

	/**
	 * Request a validation code.
	 * 
	 * @param method
	 *            The type of requested validation method: SMS or Call.
	 * @param userName
	 *            The name of the user.
	 * @param domainName
	 *            The domain of the user.
	 * @param callback
	 *            The callback.
	 */
	void requestCode(KandyValidationMethoud method, String userName,
			String domainName, KandyOTPRequestResponseListener callback);

	/**
	 * Request a validation code.
	 * 
	 * @param method
	 *            The type of requested validation method: SMS or Call.
	 * @param userName
	 *            The name of the user.
	 * @param domainName
	 *            The domain of the user.
	 * @param password
	 *            The password of the user.
	 * @param callback
	 *            The callback.
	 */
	void requestCode(KandyValidationMethoud method, String userName,
			String domainName, String password,
			KandyOTPRequestResponseListener callback);

	/**
	 * Provision header enhancement.
	 * 
	 * @param callback
	 *            The callback.
	 */
	void getHeaderEnhancementProvisionInfo(
			KandyHeaderEnhancementProvisionInfoResponceListener callback);

	/**
	 * Deactivate the given user
	 * 
	 * @param callback
	 *            The callback.
	 */
	void deactivate(KandyResponseListener callback);

	/**
	 * Looks a user up by name only, with no domain argument. The result arrives as an IKandyUser
	 * through KandyProvsionResponseListener.onRequestSuccess.
	 */
	void getUserDetails(String userName, KandyProvsionResponseListener listener);
}
