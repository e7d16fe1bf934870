/*
 * Signals a bad argument through KandyException, always passing error code 10501.
 */
package com.ixroto.kandy.api.utils;

public class KandyIllegalArgumentException extends KandyException
{
    private static final long serialVersionUID = 8806934996551816395L;

    public KandyIllegalArgumentException(String message)
    {
        super(10501, message);
    }
}
