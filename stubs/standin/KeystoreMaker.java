/*
 * Setup helper (not a stand-in of outside code): makes the triple DES keystore that
 * com.o2.registration.phase2.util.Encryption reads, the way Encryption.main's option 1
 * ("Generate Triple DES key") does, with Encryption's own calls: Encryption.getInstance() loads the
 * JCE provider and keystore named by /orange_config.properties (JCEProvider, KsType, KsDirPath),
 * and its generateAndStoreKey(provider, "DESede", alias, store) makes the key under alias KName1
 * and writes the store to <KsDirPath>/o2keystore.keystore. Nothing is done when the store already
 * holds that key. KsDirPath is relative to the working directory (target/keystore in the project's
 * settings). Run it before the container starts (java standin.KeystoreMaker) or call
 * KeystoreMaker.makeIfAbsent() in the JVM that runs the container; with the JDK's SunJCE the JVM
 * needs --add-exports java.base/com.sun.crypto.provider=ALL-UNNAMED.
 */
package standin;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.KeyStore;
import java.security.Provider;
import java.util.Properties;

import com.o2.registration.phase2.util.Encryption;
import com.o2.registration.phase2.util.PropertyLoader;

public final class KeystoreMaker {

    /** Name Encryption gives the keystore file inside KsDirPath. */
    private static final String STORE_NAME = "o2keystore.keystore";

    /** Key algorithm of Encryption.main's option 1. */
    private static final String ALGORITHM = "DESede";

    private KeystoreMaker() {
    }

    public static void main(String[] args) throws Exception {
        File store = makeIfAbsent();
        System.out.println("Triple DES keystore: " + store.getAbsolutePath());
    }

    /**
     * Makes the keystore with a triple DES key under alias KName1 unless it holds that key already.
     *
     * @return the keystore file
     */
    public static synchronized File makeIfAbsent() throws Exception {
        Properties props = PropertyLoader.getProperties("/orange_config.properties");
        String alias = props.getProperty("KName1");
        File dir = new File(props.getProperty("KsDirPath"));
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IllegalStateException("Cannot make the keystore directory " + dir.getAbsolutePath());
        }

        Encryption crypto = Encryption.getInstance();
        KeyStore store = (KeyStore) field("store").get(crypto);
        if (!store.isKeyEntry(alias)) {
            Provider provider = (Provider) field("provider").get(crypto);
            Method generate = Encryption.class.getDeclaredMethod("generateAndStoreKey",
                    Provider.class, String.class, String.class, KeyStore.class);
            generate.setAccessible(true);
            try {
                generate.invoke(null, provider, ALGORITHM, alias, store);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                throw cause instanceof Exception ? (Exception) cause : e;
            }
        }
        return new File(dir, STORE_NAME);
    }

    private static Field field(String name) throws NoSuchFieldException {
        Field f = Encryption.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
