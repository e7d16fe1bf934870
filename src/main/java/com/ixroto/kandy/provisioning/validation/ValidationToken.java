/*
 * Holds a token string set once at construction and returned unchanged by getToken.
 */
package com.ixroto.kandy.provisioning.validation;

public final class ValidationToken {

    private String token;

    public ValidationToken(String code) {
        this.token = code;
    }

    public final String getToken() {
        return token;
    }

}
