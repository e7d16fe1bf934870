/*
 * Builds one X509 trust manager over the platform's default trusted authorities on first use and
 * hands out the same one afterwards. The pinning check delegates its chain check to it.
 */
package com.ixroto.kandy.http.pinning.trust;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The platform's trusted certificate authorities, which a pinned certificate must chain to.
 */
public final class CertificateStore {

    private static CertificateStore instance;

    private final X509TrustManager trustManager;

    private CertificateStore() throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory load the runtime's default trusted certificates.
        factory.init((KeyStore) null);
        X509TrustManager found = null;
        // If several X509 managers come back, the last one found is kept.
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                found = (X509TrustManager) manager;
            }
        }
        trustManager = found;
    }

    public static synchronized CertificateStore getInstance() {
        if (instance == null) {
            try {
                instance = new CertificateStore();
            } catch (GeneralSecurityException e) {
                // Failure leaves instance null, so the next call tries again, and callers get an
                // unchecked exception.
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    public X509TrustManager getTrustManager() {
        return trustManager;
    }
}
