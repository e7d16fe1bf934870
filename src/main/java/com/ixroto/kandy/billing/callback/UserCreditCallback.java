/*
 * Contract with one method, which receives the listener for user-credit results.
 */
package com.ixroto.kandy.billing.callback;

import com.ixroto.kandy.api.services.billing.KandyUserCreditResponseListener;

public interface UserCreditCallback {
    public void notifyCredit(KandyUserCreditResponseListener listener);
}
