package com.ixroto.kandy.provisioning;

import com.ixroto.kandy.provisioning.api.ProvisioningApi;

/**
 * The abstract class that implement the internal provisioning services
 */
public abstract class BaseProvisioningApi implements ProvisioningApi {
}
