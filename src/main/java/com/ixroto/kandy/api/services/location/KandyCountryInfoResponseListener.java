/*
 * Callback base for a country lookup, whose success delivers an IKandyAreaCode while failures go
 * through KandyBaseResponseListener.
 */
package com.ixroto.kandy.api.services.location;

import com.ixroto.kandy.api.services.common.KandyBaseResponseListener;

public abstract class KandyCountryInfoResponseListener extends KandyBaseResponseListener {
    public abstract void onRequestSuccess(IKandyAreaCode kandyAreaCode);
}
