/*
 * A checked exception that carries, besides its message, an integer code set once at construction
 * and read back through getCode.
 */
package com.ixroto.kandy.api.utils;

/**
 * Base of the SDK's checked exceptions; carries the error code that listeners are given.
 */
public class KandyException extends Exception
{
    private final int code;

    public KandyException(int code, String message)
    {
        super(message);
        this.code = code;
    }

    public int getCode()
    {
        return code;
    }
}
