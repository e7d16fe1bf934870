package com.ixroto.kandy.api.services.common;

/**
 * Success delivers a KandyUserProvisionData; failures go through the inherited onRequestFailed.
 */
public abstract class KandyProvisionDataResponseListener extends KandyBaseResponseListener {
	/**
     * Method that notifies the user that provisioned data was retrieved successfully.
     *
     * @param userProvisionData {@link KandyUserProvisionData} object contains the provision user data.
     */
    public abstract void onRequestSucceded(KandyUserProvisionData userProvisionData);
}
