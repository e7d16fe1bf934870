package com.ixroto.kandy.api.provisioning;

/**
 * Passed to KandyValidationResponseListener.onRequestSuccess once validateAndProvision succeeds.
 */
public interface IKandyValidationResponse {
	/**
	 * Get user name.
	 * 
	 * @return userName
	 */
	String getUser();

	/**
	 * Get domain name.
	 * 
	 * @return domainName
	 */
	String getDomainName();

	/**
	 * Get user id.
	 * 
	 * @return userId
	 */
	String getUserId();

	/**
	 * Get user password.
	 * 
	 */
	String getUserPassword();

}
