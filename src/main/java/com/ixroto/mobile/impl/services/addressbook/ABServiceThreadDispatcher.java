/*
 * Single dispatcher created eagerly and reachable only through getInstance because the constructor
 * is private; the address book service runs its tasks and callbacks through it.
 */
package com.ixroto.mobile.impl.services.addressbook;

import com.ixroto.mobile.impl.utilities.concurency.ThreadDispatcher;

public class ABServiceThreadDispatcher extends ThreadDispatcher {
    private static ABServiceThreadDispatcher instance = new ABServiceThreadDispatcher();

    private ABServiceThreadDispatcher() {
    }

    public static ABServiceThreadDispatcher getInstance() {
        return instance;
    }
}
