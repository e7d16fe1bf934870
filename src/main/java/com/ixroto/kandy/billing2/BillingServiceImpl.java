/*
 * Exposes the billing API as a single shared instance with no state of its own. The credit query
 * is handed straight to the billing service of the provider module that KandyCore holds, and the
 * answer reaches the caller only through the listener it supplied.
 */
package com.ixroto.kandy.billing2;

import com.ixroto.kandy.api.services.billing.IKandyBillingService;
import com.ixroto.kandy.api.services.billing.KandyUserCreditResponseListener;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.core.KandyCore;

final public class BillingServiceImpl implements IKandyBillingService {

    //---------------------------------------------
    // Static Methods
    //---------------------------------------------

    private static BillingServiceImpl instance = null;

    /**
     * Synchronized so that two threads making the first call together cannot each create an
     * instance; every later call returns the same object.
     */
    public synchronized static BillingServiceImpl getInstance() {
        if (instance == null) {
            instance = new BillingServiceImpl();
        }
        return instance;
    }

    //---------------------------------------------
    // Constructors
    //---------------------------------------------

    private BillingServiceImpl() {
        KandyLog.d("KandyBillingService", "initialize KandyBillingService");

    }

    //----------------------------------------------
    // Interface methods
    //----------------------------------------------

    @Override
    public final void getUserCredit(KandyUserCreditResponseListener kandyResponseListener) {
        // The core and its provider module are looked up again on each call rather than cached in
        // a field.
        KandyCore.getInstance().getProviderModule().getBillingService().notifyCredit(kandyResponseListener);
    }

}
