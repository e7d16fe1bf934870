package com.ixroto.kandy.api.services.push;

/**
 * Represents supported Push notification provider
 *
 */
public enum EPushServiceProvider {
	/**
	 * Firebase Cloud Messaging.
	 */
	FCM,
	/**
	 * Baidu push service.
	 */
	BAIDU
}
