package com.ixroto.kandy.api.utils;

import java.io.IOException;

/**
 * This exception is thrown when the data transfer in a file operation was canceled.
 */
public class KandyTransferDataCanceledException extends IOException
{
    /**
     * Extends IOException, so IOException handlers also catch a cancel. Catch this type first to
     * tell a cancel apart from a failure.
     */
    private static final long serialVersionUID = -5024672854719710043L;

    /**
     * Default constructor
     */
    public KandyTransferDataCanceledException()
    {
        super();
    }
}
