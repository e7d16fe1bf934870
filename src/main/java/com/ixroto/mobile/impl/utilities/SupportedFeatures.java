/*
 * Sorts the feature names the application enables into two lists that the registration and call
 * code read later. Each setSupportedFeatures call replaces both lists, keeping the given order and
 * any duplicates.
 */
package com.ixroto.mobile.impl.utilities;

import com.ixroto.mobile.api.utilities.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * The optional features this client supports, split by where the server is told of them:
 * register features go into the subscription request, call features into the call start request.
 */
public class SupportedFeatures {
    private final List<String> callFeatures = new ArrayList<String>();
    private final List<String> registerFeatures = new ArrayList<String>();

    /**
     * Returns the list itself, not a copy, so callers see later replacements and can change its
     * contents.
     */
    public List<String> getCallFeatures() {
        return callFeatures;
    }

    public List<String> getRegisterFeatures() {
        return registerFeatures;
    }

    /**
     * Replaces both lists; ringing feedback is a register feature, every other one a call feature.
     */
    public void setSupportedFeatures(String[] features) {
        // Cleared first, so a null array leaves both lists empty rather than keeping earlier
        // features.
        callFeatures.clear();
        registerFeatures.clear();
        if (features == null) {
            return;
        }
        for (String feature : features) {
            // Compared by the enum's toString(), so only an exact, case-sensitive match counts as
            // ringing feedback.
            if (Constants.SupportedCallFeatures.RINGING_FEEDBACK.toString().equals(feature)) {
                registerFeatures.add(feature);
            } else {
                callFeatures.add(feature);
            }
        }
    }
}
