/*
 * Stand-in for WebLogic's weblogic.webservice.client.WLSSLAdapter: the SSL settings of a web
 * service client for two-way SSL, i.e. the local identity (a keystore with the client's key and
 * certificate) and the trusted certificates. Only the members the project calls; the stores are
 * read with the JDK's KeyStore/KeyManagerFactory/TrustManagerFactory.
 */
package weblogic.webservice.client;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * This stub only builds key and trust managers; unlike WebLogic's adapter, it opens no connection
 * and hands them to no SSL socket.
 */
public class WLSSLAdapter
{
    private KeyManager[] keyManagers;

    private TrustManager[] trustManagers;

    public WLSSLAdapter()
    {
    }

    /**
     * Loads the client identity from a keystore stream protected by the given password.
     */
    public void loadLocalIdentity(InputStream stream, char[] password) throws KeyManagementException, IOException
    {
        try {
            KeyStore identity = KeyStore.getInstance(KeyStore.getDefaultType());
            identity.load(stream, password);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(identity, password);
            keyManagers = kmf.getKeyManagers();
        }
        catch (GeneralSecurityException e) {
            throw new KeyManagementException("Cannot load the local identity: " + e.getMessage(), e);
        }
    }

    /**
     * Loads the trusted certificates from the keystore file at the given path.
     */
    public void setTrustedCertificatesFile(String trustedCertificatesFile)
    {
        try (InputStream in = new FileInputStream(trustedCertificatesFile)) {
            KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            trusted.load(in, null);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trusted);
            trustManagers = tmf.getTrustManagers();
        }
        catch (IOException | GeneralSecurityException e) {
            throw new IllegalArgumentException("Cannot load trusted certificates from " + trustedCertificatesFile
                                               + ": " + e.getMessage(), e);
        }
    }
}
