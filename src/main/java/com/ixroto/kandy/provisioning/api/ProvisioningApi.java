package com.ixroto.kandy.provisioning.api;

import com.ixroto.kandy.api.provisioning.KandyHeaderEnhancementProvisionInfoResponceListener;
import com.ixroto.kandy.api.provisioning.KandyProvsionResponseListener;
import com.ixroto.kandy.api.provisioning.KandyUserExistenceResponseListener;
import com.ixroto.kandy.api.provisioning.KandyValidationMethoud;
import com.ixroto.kandy.api.provisioning.KandyValidationResponseListener;
import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.services.common.KandyOTPRequestResponseListener;
import com.ixroto.kandy.api.services.common.KandyProvisionDataResponseListener;
import com.ixroto.kandy.api.services.common.KandyProvisionInfoResponseListener;
import com.ixroto.kandy.api.services.common.KandyResponseListener;
import com.ixroto.kandy.provisioning.response.DomainAccessTokenListener;

/**
 * The interface for provisioning API
 */
public interface ProvisioningApi {
	/**
	 * Provision the user session
	 *
	 * @param phoneNumber The user contact phone number
	 * @param listener Event listener to receive: {@link KandyProvsionResponseListener#onRequestSuccess(KandyUser)}
	 */
	void provision(String phoneNumber, KandyProvsionResponseListener listener);

	/**
	 * Signs this device off: the session is dropped and the device is deleted on the server. It
	 * reports through the generic KandyResponseListener.
	 */
	void signoff(KandyResponseListener listener);

	/**
	 * Retrieve domain access token
	 *
	 * @param countryCode Country code
	 * @param phoneNumber Phone number
	 * @param listener Event listener to receive: {@link DomainAccessTokenListener#onDomainAccessTokenReceived(ValidationToken)}
	 */
	void requestDomainAccessToken(String countryCode, String phoneNumber, DomainAccessTokenListener listener);

	/**
	 * Request One Time Password
	 *
	 * @param requestType One of the {@link KandyValidationMethoud} values
	 * @param userName User name
	 * @param countryCode Country code
	 * @param phoneNumber Phone number
	 * @param listener Event listener to receive the request result
	 */
	void requestOtp(KandyValidationMethoud requestType, String userName, String countryCode, String phoneNumber, KandyOTPRequestResponseListener listener);

	/**
	 * Validate provisioning
	 *
	 * @param token Token
	 * @param extendedToken Extended token
	 * @param domainToken Domain token
	 * @param listener Event listener to receive: {@link com.ixroto.kandy.api.provisioning.KandyValidationResponseListener#onRequestSuccess(ValidationResponse)}
	 */
	void validateUser(String token, String extendedToken, String domainToken, KandyValidationResponseListener listener);

	/**
	 * See if user already exists
	 *
	 * @param userId User Id
	 * @param domainToken Domain token
	 * @param listener Event listener to receive: {@link KandyUserExistenceResponseListener#onRequestSuccess(BooleanHolder)}
	 */
	void checkUserExistence(String userId, String domainToken, KandyUserExistenceResponseListener listener);

	/**
	 * Get Kandy provisioning information
	 *
	 * @param version Version ID
	 * @param domainToken Domain token
	 * @param listener Event listener to receive: {@link com.ixroto.kandy.api.services.common.KandyProvisionInfoResponseListener#onRequestSucceded(KandyUserProvisionInfo)}
	 */
	void getProvisionInfo(String version, String domainToken, KandyProvisionInfoResponseListener listener);

	/**
	 * Get user provision data
	 *
	 * @param kandyRecord KandyRecord
	 * @param listener Event listener to receive: {@link KandyProvisionDataResponseListener#onRequestSucceded(KandyUserProvisionData)}
	 */
	void getProvisionData(KandyRecord kandyRecord, KandyProvisionDataResponseListener listener);

	/**
	 * Get Header enhancement provisioning information
	 *
	 * @param listener Event listener to receive the header enhancement provision info
	 */
	void getHeaderEnhancementProvisionInfo(KandyHeaderEnhancementProvisionInfoResponceListener listener);
}
