/*
 * Maps the four DTLS role tokens to constants; toString returns the lowercase token and fromString
 * matches it exactly and case-sensitively, returning null for unknown text or null.
 */
package com.ixroto.mobile.core.WebRTC;

/**
 * 
 * WebRTC DTLS role
 * 
 */
public enum DTLSRole {
	ACTPASS("actpass"), ACTIVE("active"), PASSIVE("passive"), HOLDCONN("holdconn");

	private String role;

	private DTLSRole(String role) {
		this.role = role;
	}

	

	public static DTLSRole fromString(String text) {
		for (DTLSRole b : DTLSRole.values()) {
			if (b.toString().equals(text)) {
				return b;
			}
		}
		return null;
	}



	@Override
	public final String toString() {
		return this.role;
	}

}
