package com.ixroto.kandy.api.services.common;

/**
 * Success delivers a KandyUserProvisionInfo; failures go through the inherited onRequestFailed.
 */
public abstract class KandyProvisionInfoResponseListener extends KandyBaseResponseListener {

    /**
     * Method that notifies the user that provisioned info retrieve succeed.
     *
     * @param userProvisionInfo {@link KandyUserProvisionInfo} object contains the provision data.
     */
    public abstract void onRequestSucceded(KandyUserProvisionInfo userProvisionInfo);
}
