/*
 * Starts the local servers once before a test class's first test and stops them after its last,
 * keeping them in SdkSupport's static fields.
 */
package com.ixroto.kandy;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/** Test classes of the SDK's jobs: the stand-ins run while the class runs (see SdkSupport). */
public abstract class SdkStandIns {

    @BeforeClass
    public static void startStandIns() throws Exception {
        SdkSupport.start();
    }

    @AfterClass
    public static void stopStandIns() throws Exception {
        SdkSupport.stop();
    }
}
