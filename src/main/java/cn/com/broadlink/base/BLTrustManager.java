/*
 * The trust the SDK's HTTPS calls use: the platform's default trust store.
 */
package cn.com.broadlink.base;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Hands every certificate check to the platform's X509 trust manager, which the constructor finds
 * once. checkServerTrusted and checkClientTrusted throw CertificateException whenever the platform
 * rejects a chain, and getAcceptedIssuers returns the platform's list.
 */
public class BLTrustManager implements X509TrustManager {
    private final X509TrustManager platform;

    public BLTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trusted certificates.
            factory.init((KeyStore) null);
            X509TrustManager found = null;
            // If the factory lists more than one X509TrustManager, the last one is kept.
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    found = (X509TrustManager) tm;
                }
            }
            platform = found;
        } catch (Exception e) {
            // Any failure to build the factory makes construction fail instead of leaving a
            // half-built manager.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platform.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platform.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return platform.getAcceptedIssuers();
    }
}
