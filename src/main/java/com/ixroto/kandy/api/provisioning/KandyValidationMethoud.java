/*
 * The two ways a validation code can be requested: SMS or call.
 */
package com.ixroto.kandy.api.provisioning;

public enum KandyValidationMethoud {
	SMS, CALL
}
