/*
 * Base for request operations that holds the EventListSender given to setConfig and returns it
 * from getConfig; it is null until set, and the send methods stay abstract.
 */
package com.ixroto.kandy.service.base;

import com.ixroto.kandy.core2.EventListSender;
import com.ixroto.kandy.service.operation.RequestOperation;

public abstract class ConfiguredOperation  implements RequestOperation {

    private EventListSender config;

    public final EventListSender getConfig() {
        return config;
    }

    @Override
    public final void setConfig(final EventListSender config) {
        this.config = config;
    }
}
