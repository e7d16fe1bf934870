/*
 * Abstract base for billing requests, adding nothing to the user-credit callback contract.
 */
package com.ixroto.kandy.billing;

import com.ixroto.kandy.billing.callback.UserCreditCallback;

public abstract class BillingRequestBase implements UserCreditCallback {

}
