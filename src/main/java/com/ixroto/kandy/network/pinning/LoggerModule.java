/*
 * PinningConfig fulfils this contract: setTrustedThumbprints stores the list and
 * getCertificateHashes hands it back.
 */
package com.ixroto.kandy.network.pinning;

import org.json.JSONArray;

/**
 * Keeps the certificate thumbprints that the server trusts, as the login answer gives them.
 */
public interface LoggerModule {

    void setTrustedThumbprints(JSONArray thumbprints);

    String[] getCertificateHashes();
}
