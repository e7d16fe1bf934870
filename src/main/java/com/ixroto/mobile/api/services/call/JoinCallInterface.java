/*
 * Call type that adds no members beyond CallInterface.
 */
package com.ixroto.mobile.api.services.call;

public interface JoinCallInterface extends CallInterface {
	
}
