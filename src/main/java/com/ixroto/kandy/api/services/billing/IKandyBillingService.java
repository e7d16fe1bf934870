package com.ixroto.kandy.api.services.billing;

/**
 * This interface defines methods that regard billing.<br>
 */
public interface IKandyBillingService {
	
	/**
	 * Request for user credit.
	 * 
	 * @param listener the listener to watch the response.
	 *                 {@link KandyUserCreditResponseListener#onRequestSuccess(IKandyCredit)} will
	 *                 hold the result.
	 */
	public void getUserCredit(KandyUserCreditResponseListener listener);

}
