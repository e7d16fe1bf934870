/*
 * Wraps a Boolean, possibly null, set once at construction and read back.
 */
package com.ixroto.kandy.provisioning.validation;

public final class BooleanHolder {

    private Boolean value;

    public BooleanHolder(Boolean value) {
        this.value = value;
    }

    public Boolean getValue() {
        return value;
    }
}
