/*
 * Encrypts a string into bytes and decrypts bytes back into a string, choosing the technique on
 * every call from the IS_NEW_VERSION entry in the orange config properties. In the new mode it
 * runs triple-DES in process through the Encryption singleton, using the key alias stored under
 * KName1. Otherwise it opens a socket to a local engine and sends a PasswordObject through
 * PasswordUtility. The reply carries either the result or a non-zero error code. Failures in
 * loading the properties, in the socket or in the exchange all reach the caller as
 * CryptoException.
 */
package com.o2.registration.phase2.util;

import com.o2.registration.phase2.exception.CryptoException;
import com.o2.registration.phase2.exception.NamePropertiesNotFoundException;

import java.io.IOException;
import java.net.Socket;

/**
 * This is the helper to decide w/c method/technique to use
 * in encrypting/decrypting data.
 */
public class EncryptionHelper {
    public EncryptionHelper() {
        super();
    }

    /**
     * Takes plaintext and returns the encrypted bytes; decryptValue mirrors it step for step, so a
     * change to either path usually belongs in both.
     */
    public static byte[] encryptValue(String theValue) throws CryptoException {
        // check if the New Encrytion package should be used.
        boolean isNew = isNewVersion();

        // Call the method where to the decryptor resides.
        if (isNew) {
            byte[] encryptedBytes = null;

            try {
                // If KName1 is absent, getProperty returns null and that null is passed on as the
                // alias.
                String keyAlias =
                    PropertyLoader.getProperties(OrangeConstants.ORANGE_PROPERTIES_ID).getProperty("KName1");
                encryptedBytes = Encryption.getInstance().tripleDESEncrypt(theValue, keyAlias);
            } catch (NamePropertiesNotFoundException ePropsNotFound) {
                throw new CryptoException("An error occurred whilst loading properties. ", ePropsNotFound);
            } catch (IOException ePropsNotFound) {
                throw new CryptoException("An error occurred whilst loading properties. ", ePropsNotFound);
            }
            return encryptedBytes;
        }
        else {
            // The engine port defaults to 8008. Integer.parseInt also throws NumberFormatException
            // on null, so a missing engine.port falls back to 8008 as well, while a missing
            // properties file raises CryptoException.
            int port = 8008;

            try {
                port =
 Integer.parseInt((String)PropertyLoader.getProperties(OrangeConstants.ORANGE_PROPERTIES_ID).getProperty("engine.port"));
            } catch (NamePropertiesNotFoundException ePropsNotFound) {
                throw new CryptoException("An error occurred whilst loading properties. ", ePropsNotFound);
            } catch (IOException ePropsNotFound) {
                throw new CryptoException("An error occurred whilst loading properties. ", ePropsNotFound);
            } catch (NumberFormatException eNumberFormat) {
                port = 8008;
            }
            Socket socket = null;

            try {
                // A new connection is opened for each call and is closed on both the success and
                // the failure paths below.
                socket = new Socket("localhost", port);
            } catch (IOException ioe) {
                throw new CryptoException("Error creating socket " + ioe.getMessage(), ioe);
            }
            try {
                PasswordUtility pswdUtil = new PasswordUtility(socket);
                PasswordObject pswdObj = new PasswordObject();
                // setDecryptedPassword nulls the encrypted field, so the request carries only the
                // plaintext and the engine is expected to fill in the encrypted bytes.
                pswdObj.setDecryptedPassword(theValue);
                pswdObj = pswdUtil.translatePassword(pswdObj);
                // translatePassword returns null when its I/O fails. getErrorCode then throws
                // NullPointerException, which the Throwable catch turns into CryptoException just
                // like a non-zero code.
                if (pswdObj.getErrorCode() != 0) {
                    throw new CryptoException("ErrorCode = " + pswdObj.getErrorCode(), new Exception());
                }
                pswdUtil = null;
                socket.close();
                return pswdObj.getEncryptedPassword();
            } catch (Throwable t) {
                try {
                    socket.close();
                } catch (IOException eClose) {
                }
                throw new CryptoException("Error encryption Password", new Exception());
            }
        }
    }

    /**
     * Takes encrypted bytes and returns plaintext, choosing the mode with the same isNewVersion
     * test as encryptValue.
     */
    public static String decryptValue(byte[] theValue) throws CryptoException {
        // check if the New Encrytion package should be used.
        boolean isNew = isNewVersion();

        // Call the method where to the decryptor resides.
        if (isNew) {
            String decryptedStr = null;

            try {
                String keyAlias =
                    PropertyLoader.getProperties(OrangeConstants.ORANGE_PROPERTIES_ID).getProperty("KName1");
                byte[] decryptedBytes = Encryption.getInstance().tripleDESDecrypt(theValue, keyAlias);
                // The bytes are decoded with the platform default charset.
                decryptedStr = new String(decryptedBytes);
            } catch (NamePropertiesNotFoundException ePropsNotFound) {
                throw new CryptoException("An error occurred whilst loading properties. ", ePropsNotFound);
            } catch (IOException ePropsNotFound) {
                throw new CryptoException("An error occurred whilst loading properties. ", ePropsNotFound);
            }
            return decryptedStr;
        }
        else {
            int port = 8008;

            try {
                port =
 Integer.parseInt((String)PropertyLoader.getProperties(OrangeConstants.ORANGE_PROPERTIES_ID).getProperty("engine.port"));
            } catch (NamePropertiesNotFoundException ePropsNotFound) {
                throw new CryptoException("An error occurred whilst loading properties. ", ePropsNotFound);
            } catch (IOException ePropsNotFound) {
                throw new CryptoException("An error occurred whilst loading properties. ", ePropsNotFound);
            } catch (NumberFormatException eNumberFormat) {
                port = 8008;
            }
            Socket socket = null;

            try {
                socket = new Socket("localhost", port);
            } catch (IOException ioe) {
                throw new CryptoException("Error creating socket " + ioe.getMessage(), ioe);
            }
            try {
                PasswordUtility pswdUtil = new PasswordUtility(socket);
                PasswordObject pswdObj = new PasswordObject();
                // setEncryptedPassword nulls the decrypted field, so the engine's reply is
                // expected to fill in the plaintext.
                pswdObj.setEncryptedPassword(theValue);
                pswdObj = pswdUtil.translatePassword(pswdObj);
                if (pswdObj.getErrorCode() != 0) {
                    throw new CryptoException("ErrorCode = " + pswdObj.getErrorCode(), new Exception());
                }
                pswdUtil = null;
                socket.close();
                return pswdObj.getDecryptedPassword();
            } catch (Throwable t) {
                try {
                    socket.close();
                } catch (IOException eClose) {
                }
                throw new CryptoException("Error encryption Password", new Exception());
            }
        }
    }

    /**
     * Returns true only when IS_NEW_VERSION equals "Yes", ignoring case: "YES" gives true, while
     * null, "", "No", "y" or any failure while loading give false.
     */
    private static boolean isNewVersion() {
        // Check if we are using the old encryption mechanism or
        // the new one.
        boolean isNew = false;

        try {
            String isEncrytionNew =
                PropertyLoader.getProperties(OrangeConstants.ORANGE_PROPERTIES_ID).getProperty("IS_NEW_VERSION");
            if (isEncrytionNew == null || isEncrytionNew.equals("") || isEncrytionNew.equalsIgnoreCase("No")) {
                isNew = false;
            } else if (PropertyLoader.getProperties(OrangeConstants.ORANGE_PROPERTIES_ID).getProperty("IS_NEW_VERSION").equalsIgnoreCase("Yes")) {
                isNew = true;
            }
        } catch (Throwable t) {
            isNew = false;
        }
        return isNew;
    }
}
