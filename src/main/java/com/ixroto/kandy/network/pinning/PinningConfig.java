/*
 * Holds one shared pinning state. init reads the on or off flag from the global settings, and each
 * setTrustedThumbprints call replaces the whole thumbprint list.
 */
package com.ixroto.kandy.network.pinning;

import com.ixroto.kandy.settings.KandyGlobalSettings;

import org.json.JSONArray;

/**
 * Certificate pinning: whether it is on (the global setting, read by load) and the thumbprints of
 * the certificates that a pinned connection accepts.
 */
public final class PinningConfig implements LoggerModule {

    private static PinningConfig instance;

    /**
     * False until load runs, so pinning counts as off before init is called.
     */
    private boolean enabled;

    private String[] hashes = new String[0];

    private PinningConfig() {
    }

    public static synchronized PinningConfig getInstance() {
        if (instance == null) {
            instance = new PinningConfig();
        }
        return instance;
    }

    public static void init() {
        getInstance().load();
    }

    public static boolean isPinningEnabled() {
        return getInstance().enabled;
    }

    public void load() {
        enabled = KandyGlobalSettings.getInstance().isCertificatePinningEnabled();
    }

    @Override
    public synchronized void setTrustedThumbprints(JSONArray thumbprints) {
        // A null array yields an empty list, and each entry is read as text with optString.
        String[] read = new String[thumbprints == null ? 0 : thumbprints.length()];
        for (int i = 0; i < read.length; i++) {
            read[i] = thumbprints.optString(i);
        }
        hashes = read;
    }

    @Override
    public synchronized String[] getCertificateHashes() {
        // Returns a copy, so a caller that changes the returned array cannot alter the stored
        // hashes.
        return hashes.clone();
    }
}
