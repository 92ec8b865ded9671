package com.o2.reclaim.util;

import com.o2.reclaim.exception.CryptoException;
import com.o2.registration.phase2.util.EncryptionHelper;
import com.o2.registration.phase2.util.HexUtils;

/**
 * Encrypts and decrypts property values. The encryption is that of EncryptionHelper; the
 * encrypted bytes are written as upper case hexadecimal text so they can be held in a property
 * file.
 */
public class EncryptionUtils {

	/**
	 * Static helpers only.
	 */
	private EncryptionUtils() {
	}

	/**
	 * @param plainText
	 *            the value to encrypt
	 * @return the encrypted value as hexadecimal text
	 * @throws CryptoException
	 *             if the value cannot be encrypted
	 */
	public static String encrypt(String plainText) throws CryptoException {
		try {
			// Upper case gives each stored value one spelling; decrypt takes the text as it
			// stands.
			return HexUtils.convert(EncryptionHelper.encryptValue(plainText)).toUpperCase();
		} catch (com.o2.registration.phase2.exception.CryptoException e) {
			// The registration CryptoException is wrapped in this package's exception of the same
			// name, with the cause kept.
			throw new CryptoException(e);
		}
	}

	/**
	 * @param encryptedText
	 *            a value made by encrypt
	 * @return the decrypted value
	 * @throws CryptoException
	 *             if the value is not hexadecimal text or cannot be decrypted
	 */
	public static String decrypt(String encryptedText) throws CryptoException {
		try {
			return EncryptionHelper.decryptValue(HexUtils.convert(encryptedText));
		} catch (IllegalArgumentException e) {
			throw new CryptoException(e);
		} catch (com.o2.registration.phase2.exception.CryptoException e) {
			throw new CryptoException(e);
		}
	}

}
