package com.o2.reclaim.util;

import com.o2.reclaim.exception.CryptoException;
import com.o2.reclaim.exception.InvalidPropertiesException;
import com.o2.reclaim.exception.PropertyUtilsException;
import com.o2.registration.util.LogHelper;
import com.o2.registration.util.LogInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;

/**
 * PropertyUtils will load in the required properties and encrypt and write back any which are
 * not already in an encrypted format. Once the unencrypted properties have been encrypted they
 * can then be loaded in and the encrypted properties will be decrypted.
 */
public class PropertyUtils {

    /**
     * Text passed to LogHelper.logSystemError with every system fault this class logs.
     */
    protected static final String CR_CARD_SYSTEM_FAULT = "  PFBSOAALARM system fault ";

    protected static final String WS_PROPERTIES = "CredentialReminderWS.properties";

    protected static final String CREDENTIALREMINDER_PROPERTIES = "SelfCare.properties";

    /**
     * The string "!!" indicates that a property in a properties file is unencrypted.
     * <p/>
     * When a property is unencrypted it starts with ENCYPTION_PREFIX (i.e. "!!"). It will be encrypted and
     * the prefix will be replaced with the suffix (i.e. "!!").
     */
    protected static final String ENCRYPTION_PREFIX = "!!";

    /**
     * The string "!!" indicates that a property in a properties file is encrypted.
     * <p/>
     * When a property is encrypted it ends with ENCYPTION_SUFFIX (i.e. "!!"). It will be decrypted and
     * the suffix will be removed.
     */
    protected static final String ENCRYPTION_SUFFIX = "!!";

    /**
     * Directory in which property files live
     */
    protected static final String DIR_PROPERTIES = "./properties";

    /**
     * System fault message prefix string
     */
    private static final String PUTILS = "PropertyUtils - ";

    /**
     * PropertyUtils is a singleton class, so this is the instance!
     */
    private static PropertyUtils instance;

    /**
     * The config properties for CustomerWebservices
     */
    private static Properties wsProperties;

    /**
     * The config properties for CredentialReminder
     */
    private static Properties credentialRemindersProperties;

    /**
     * Message displayed when a property is not found in the loaded properties.
     */
    private static final String PROPERTY_NOT_FOUND = "Property Not Found key: ";

    /**
     * Protected so that callers go through getInstance() and subclasses can still construct it.
     */
    protected PropertyUtils() {
    }

    /**
     * Loads the required properties files needed for the CredentialReminder application.
     * Encrypts any unencrypted properties and writes to the relevant properties files
     * for later loading.
     */
    protected void initialiseProperties() throws PropertyUtilsException {
        try
        {
            // logInfo is set first so that failures while loading go to LogHelper and not to
            // stderr.
            logInfo = new LogInfo("ServiceClientAdapter", null);

            // Each file is loaded into a fresh Properties object, so values left from an earlier
            // load are dropped.
            wsProperties = new Properties();
            processPropertyInit(WS_PROPERTIES, wsProperties);

            credentialRemindersProperties = new Properties();
            processPropertyInit(CREDENTIALREMINDER_PROPERTIES, credentialRemindersProperties);
        }
        catch (PropertyUtilsException pue)
        {
            // The failure is logged here and then rethrown, so getInstance() sees the same
            // exception.
            logError(pue);
            throw pue;
        }
    }

    /**
     * Get an instance of PropertyUtils.
     *
     * @return instance of CredentialReminder property utils
     */
    public synchronized static PropertyUtils getInstance() throws PropertyUtilsException {
        // Lazy creation under the class lock, so at most one thread builds the instance. Both
        // property sets are static, so every caller shares them.
        if (instance == null)
        {
            PropertyUtils newInstance = new PropertyUtils();
            // Loading, encrypting and writing back all run inside this synchronized call.
            newInstance.initialiseProperties();
            instance = newInstance;
        }

        return instance;
    }

    /**
     * Returns the value of the property for the given Customer Webservices (CustomerWS) key from the
     * loaded properties, or throws an exception if the property is not found.
     *
     * @param key Search key for the required property
     *
     * @return value of the desired property.
     *
     * @throws InvalidPropertiesException Exception thrown if property is not found
     */
    public String getWSProperty(String key) throws InvalidPropertiesException {
        String property = wsProperties.getProperty(key);

        // Properties.getProperty returns null only for an absent key. An empty value is returned
        // as "".
        if (null == property)
        {
            throw new InvalidPropertiesException(
                    "CredentialReminder PropertyUtils:getWSProperty " + PROPERTY_NOT_FOUND + key);
        }

        return property;
    }

    /**
     * Returns the value of the property for the given Credential Reminder (CredentialReminder) key from the loaded
     * properties, or throws an exception if the property is not found.
     *
     * @param key Search key for required property
     *
     * @return value of the desired property
     *
     * @throws InvalidPropertiesException Exception thrown if property is not found
     */
    public String getCredentialReminderProperty(String key) throws InvalidPropertiesException {
        String property = credentialRemindersProperties.getProperty(key);

        if (null == property)
        {
            throw new InvalidPropertiesException(
                    "CredentialReminder PropertyUtils:getCredentialReminderProperty " + PROPERTY_NOT_FOUND + key);
        }

        return property;
    }

    /**
     * Returns the boolean value of the property for the given Customer Webservices (CustomerWS) key
     * from the loaded properties or throws an exception if the property is not found.
     *
     * @param key Search key for the required property
     *
     * @return value of the desired property
     *
     * @throws InvalidPropertiesException Exception thrown if property is not found
     */
    public boolean isWSProperty(String key) throws InvalidPropertiesException {
        String property = getWSProperty(key);

        // getWSProperty already throws for a missing key, so this branch is never reached.
        if (null == property)
        {
            throw new InvalidPropertiesException(
                    "CredentialReminder PropertyUtils:isWSProperty " + PROPERTY_NOT_FOUND + key);
        }

        // Boolean.valueOf is true only for "true" in any case. Anything else, such as "yes" or
        // "1", gives false.
        return Boolean.valueOf(property);
    }

    /**
     * Returns the boolean value of the property for the given Credential Reminder (CredentialReminder) key from the loaded
     * properties or throws an exception if the property is not found.
     *
     * @param key Search key for the required property
     *
     * @return value of the desired property
     *
     * @throws InvalidPropertiesException Exception thrown if property is not found
     */
    public boolean isCRProperty(String key) throws InvalidPropertiesException {
        String property = getCredentialReminderProperty(key);

        if (null == property)
        {
            throw new InvalidPropertiesException(
                    "CredentialReminder PropertyUtils:isCRProperty " + PROPERTY_NOT_FOUND + key);
        }

        // Same parsing as isWSProperty: only "true", ignoring case, gives true.
        return Boolean.valueOf(property).booleanValue();
    }

    /**
     * Returns a Properties object containing properties, or throws an exception if the properties
     * cannot be found.
     *
     * @return properties loaded from WS_PROPERTIES file
     */
    protected synchronized static Properties getWsProperty() throws PropertyUtilsException {
        // Loads WS_PROPERTIES on first use when getInstance() has not run yet. Later calls return
        // the same shared object.
        if (null == wsProperties)
        {
            wsProperties = new Properties();

            try
            {
                processPropertyInit(WS_PROPERTIES, wsProperties);
            }
            catch (PropertyUtilsException pue)
            {
                logInfo.setSystemErrorInfo(PUTILS, pue);
                LogHelper.logSystemError(logInfo, CR_CARD_SYSTEM_FAULT);
                throw pue;
            }
        }

        return wsProperties;
    }

    /**
     * Returns true if the value of property with the given key is unencrypted and requires
     * encryption. Returns false if the property is already encrypted.
     *
     * @param key        key of the property for which you want to check the encryption status
     * @param properties the properties object for this properties file
     *
     * @return <code>true</code> if the property requires encryption, <code>false</code> if it does not
     */
    protected static boolean isUnencryptedProperty(String key, Properties properties) {
        // StringUtils.startsWith is null-safe, so a missing key gives false. For example,
        // "!!secret" needs encryption.
        return StringUtils.startsWith(properties.getProperty(key), ENCRYPTION_PREFIX);
    }

    /**
     * Returns true if the value of property with the given key is encrypted and require decryption.
     * returns false otherwise.
     *
     * @param key        key of property for which you want to check its encryption status
     * @param properties the properties object for this property file
     *
     * @return <code>true</code> property needs decryption <code>false</code> when property does not need decryption
     */
    protected static boolean isEncryptedProperty(String key, Properties properties) {
        // Any value ending in "!!" is treated as encrypted, including a plain value that happens
        // to end that way, such as "abc!!". That value is then passed to decrypt.
        return StringUtils.endsWith(properties.getProperty(key), ENCRYPTION_SUFFIX);
    }

    /**
     * This method encrypts the value of the property with the given key, writes back the encrypted
     * value into the properties object and then writes that property object back to the property file.
     *
     * @param key                  of the property to encrypt and write out the property to file
     * @param properties           the properties for the given property file
     * @param propertiesFilename   the property filename
     *
     * @throws com.o2.reclaim.exception.PropertyUtilsException If there is a problem encrypting the property
     */
    protected static void encryptAndWriteBackProperty (String key, String propertiesFilename, Properties properties)
                                                                                        throws PropertyUtilsException {
        // Drops only the leading "!!". For example, "!!secret" becomes "secret" before encryption.
        String propertyToEncrypt = StringUtils.removeStart(properties.getProperty(key), ENCRYPTION_PREFIX);

        try
        {
            propertyToEncrypt = EncryptionUtils.encrypt(propertyToEncrypt);
            // The suffix marks the stored value as encrypted. The later decrypt loop relies on it,
            // and so does any reload, which then skips encryption.
            propertyToEncrypt = propertyToEncrypt + ENCRYPTION_SUFFIX; // Append "!!" suffix to string
        }
        catch (CryptoException ce)
        {
            logInfo.setSystemErrorInfo(PUTILS, ce);
            LogHelper.logSystemError(logInfo, CR_CARD_SYSTEM_FAULT);

            throw new PropertyUtilsException(
                    "CredentialReminder CryptoException thrown when encrypting property with key: " + key, ce);
        }

        // Only the value changes and the key set stays the same, so the key Enumeration in
        // processPropertyInit stays usable.
        properties.setProperty(key, propertyToEncrypt);
        // The whole file is rewritten once per encrypted key. Three "!!" entries mean three full
        // writes of the file.
        writeProperty(propertiesFilename, properties);
    }


    /**
     * This method decrypts the value of an encrypted property with the given key and updates
     * the properties object with the value that has been decrypted.
     *
     * @param key        of the property to decrypt and set the decrypted value into the properties object
     * @param properties the properties for the given property file
     *
     * @throws PropertyUtilsException
     */
    protected static void decryptAndUpdateProperty(String key, Properties properties)
                                                                                        throws PropertyUtilsException {
        String propertyToDecrypt = StringUtils.removeEnd(properties.getProperty(key), ENCRYPTION_SUFFIX);

        try
        {
            propertyToDecrypt = EncryptionUtils.decrypt(propertyToDecrypt);
        }
        catch (CryptoException ce)
        {
            logInfo.setSystemErrorInfo(PUTILS, ce);
            LogHelper.logSystemError(logInfo, CR_CARD_SYSTEM_FAULT);

            throw new PropertyUtilsException(
                    "CredentialReminder Crypto exception thrown when decrypting property with key: " + key, ce);
        }

        properties.setProperty(key, propertyToDecrypt);
    }

    /**
     * Writes the encrypted properties for this properties file to a property file.
     *
     * @param propertiesFilename   the name of the property file
     * @param properties           the properties for this property file
     *
     * @throws PropertyUtilsException
     */
    protected static void writeProperty(String propertiesFilename, Properties properties)
                                                                                        throws PropertyUtilsException {

        FileOutputStream fos = null;

        try
        {
            // The target is the same system class loader resource that processPropertyInit read.
            // It must resolve to a writable plain file for url.getFile() to work.
            URL url = ClassLoader.getSystemResource(propertiesFilename);
            if (url == null)
            {
                throw new FileNotFoundException(
                        "CredentialReminder URL is null so property will not be encrypted");
            }

            File file = new File(URI.create(url.toString()).getSchemeSpecificPart());
            fos = new FileOutputStream(file);
            // store() writes every entry in the object, with a timestamp header and no comment.
            // Earlier comments and key order in the file are lost.
            properties.store(fos, null);
        }
        catch (FileNotFoundException fnf)
        {
            logError(fnf);
            throw new PropertyUtilsException(
                        "CredentialReminder FileNotFoundException thrown when writing to property file: "
                        + DIR_PROPERTIES + propertiesFilename, fnf);
        }
        catch (IOException ioe)
        {
            logError(ioe);
            throw new PropertyUtilsException(
                    "CredentialReminder IOException thrown when writing to property file: "
                    + DIR_PROPERTIES + propertiesFilename, ioe);
        }
        finally
        {
            // close() runs whether or not the write succeeded. A close failure is also reported as
            // a PropertyUtilsException.
            try
            {
                if (fos != null)
                {
                    fos.close();
                }
            }
            catch (IOException ioe)
            {
                logError(ioe);
                throw new PropertyUtilsException(
                        "CredentialReminder IOException thrown when closing resources: "
                        + DIR_PROPERTIES + propertiesFilename, ioe);
            }
        }
    }

    /**
     * Loads in properties objects from the specified property file. Once the properties have been loaded physically
     * from the property file the method should be used to initialise the properties. This method will encrypt and
     * unencrypted properties and will also write the encrypted value back the relevant property file. Once a file
     * has been encrypted the method will decrypt any encrypted properties ready to be used in the application.
     *
     * @param propertiesFilename   name of property file
     * @param properties           object to hold properties after they have been loaded and encrypted / decrypted
     *
     * @throws PropertyUtilsException
     */
    protected static void processPropertyInit(String propertiesFilename, Properties properties)
                                                                                        throws PropertyUtilsException {
        InputStream is = null;

        try
        {
            logDebug("[CredentialReminder PropertyUtils.processPropertyInit] Loading properties: " + propertiesFilename);

            // The file is looked up on the system class path, not under DIR_PROPERTIES.
            // DIR_PROPERTIES only appears in error messages.
            URL url = ClassLoader.getSystemResource(propertiesFilename);
            if (url == null)
            {
                throw new FileNotFoundException(
                        "CredentialReminder URL is null so properties will not be loaded");
            }

            File file = new File(URI.create(url.toString()).getSchemeSpecificPart());
            is = new FileInputStream (file);

            if (null == is)
            {
                throw new PropertyUtilsException(
                        "CredentialReminder Unable to load properties files");
            }

            // Values are loaded raw here, so they still carry the "!!" markers that the two loops
            // below act on.
            properties.load(is);

            /** Encrypt any unencrypted properties first **/
            Enumeration unencryptedKeys = properties.keys();

            String currentKey;

            // Encryption must run before decryption. A value just encrypted in this loop gains the
            // "!!" suffix and is decrypted by the second loop in the same call. The file on disk
            // keeps only the encrypted form, while memory holds plain text.
            while (unencryptedKeys.hasMoreElements())
            {
                currentKey = unencryptedKeys.nextElement().toString();

                if (isUnencryptedProperty(currentKey, properties))
                {
                    logDebug("[CredentialReminder PropertyUtils.processPropertyInit] Property with key : "
                            + currentKey + " requires encryption");
                    encryptAndWriteBackProperty(currentKey, propertiesFilename, properties);
                }
            }

            /** Then decrypt any encrypted properties ready to use in the application **/
            Enumeration encryptedKeys = properties.keys();

            // After this loop, every value that ended in "!!" holds its decrypted text in memory
            // only. It is never written back.
            while (encryptedKeys.hasMoreElements())
            {
                currentKey = encryptedKeys.nextElement().toString();

                if (isEncryptedProperty(currentKey, properties))
                {
                    logDebug("[CredentialReminder PropertyUtils.processPropertyInit] Property with key : "
                            + currentKey + " requires decryption");

                    decryptAndUpdateProperty(currentKey, properties);
                }
            }

        }
        catch (IOException ioe)
        {
            // Missing files arrive here as FileNotFoundException, a subclass of IOException.
            logError(ioe);
            throw new PropertyUtilsException(
                    "CredentialReminder Unable to load properties files", ioe);
        }
        finally
        {
            try
            {
                if (is != null)
                {
                    is.close();
                }
            }
            catch (IOException ioe)
            {
                logError(ioe);
                throw new PropertyUtilsException(
                        "CredentialReminder PropertyUtils.processPropertyInit " +
                        "IOException thrown when closing resources: " +
                        DIR_PROPERTIES + propertiesFilename, ioe);
            }
        }
    }

    /**
     * Log component
     */
    private static LogInfo logInfo;

    /**
     * Before initialiseProperties sets logInfo, errors go to stderr so they are not lost.
     */
    private static void logError(Throwable error) {
        if (logInfo == null) {
            System.err.print("CredentialReminder PropertyUtils : " + error.getMessage() + "\n");
        } else {
            logInfo.setSystemErrorInfo(PUTILS, error);
            LogHelper.logSystemError(logInfo);
        }
    }

    /**
     * Debug output also falls back to stderr until logInfo exists.
     */
    private static void logDebug(String message) {
        if (logInfo == null) {
            System.err.print( message + "\n");
        } else {
            LogHelper.logDebugMessage(message);
        }
    }
}
