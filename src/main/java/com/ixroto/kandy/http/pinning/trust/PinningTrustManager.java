/*
 * Checks a server in two steps: the platform's chain validation first, then a match of the leaf
 * certificate's digest against a list of pins. It rejects every client certificate.
 */
package com.ixroto.kandy.http.pinning.trust;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Accepts a server whose certificate chains to a trusted authority and whose own certificate's
 * SHA-1 thumbprint (hex) is one of the pinned ones.
 */
public final class PinningTrustManager implements X509TrustManager {

    private final CertificateStore store;

    private final String[] hashes;

    public PinningTrustManager(CertificateStore store, String[] hashes) {
        this.store = store;
        // With no pins, every server fails the second step even when its chain is valid.
        this.hashes = hashes == null ? new String[0] : hashes;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        throw new CertificateException("Client certificates are not trusted");
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Chain validation runs first, so an untrusted chain throws before any pin is compared.
        store.getTrustManager().checkServerTrusted(chain, authType);
        // In TLS order, chain[0] is the server's own certificate.
        String thumbprint = thumbprint(chain[0]);
        for (String hash : hashes) {
            // Pins may use colons and either case, so "AB:CD:..." matches the lowercase "abcd..."
            // digest.
            if (hash.replace(":", "").equalsIgnoreCase(thumbprint)) {
                return;
            }
        }
        throw new CertificateException("Server certificate " + thumbprint + " is not pinned");
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return store.getTrustManager().getAcceptedIssuers();
    }

    private static String thumbprint(X509Certificate certificate) throws CertificateException {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(certificate.getEncoded())) {
                // Two lowercase hex digits per byte give 40 characters for a SHA-1 digest.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Wrapped so that a missing digest algorithm fails the handshake as a certificate
            // error.
            throw new CertificateException(e);
        }
    }
}
