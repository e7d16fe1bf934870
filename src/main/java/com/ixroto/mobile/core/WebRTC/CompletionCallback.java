/*
 * One-method callback that SdpNegotiationObserver passes to startIceCollection to learn when
 * gathering ends.
 */
package com.ixroto.mobile.core.WebRTC;

interface CompletionCallback {
	void onComplete();
}
