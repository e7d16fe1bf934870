/*
 * Initializes the SDK before every test, on top of the servers that SdkStandIns starts once per
 * class.
 */
package com.ixroto.kandy;

import org.junit.Before;

/** Test classes whose tests each begin with the SDK initialized against the stand-ins. */
public abstract class SdkInitialized extends SdkStandIns {

    @Before
    public void initialize() {
        SdkSupport.initialize();
    }
}
