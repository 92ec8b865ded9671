package com.o2.registration.phase2.util;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

/**
 * Converts between bytes and their hexadecimal text, two characters a byte.
 */
public class HexUtils {

	/**
	 * Static helpers only.
	 */
	private HexUtils() {
	}

	/**
	 * @param bytes
	 *            the bytes to convert
	 * @return the bytes as lower case hexadecimal text
	 */
	public static String convert(byte[] bytes) {
		// Always two lower case characters a byte, so 3 bytes give 6 characters.
		return Hex.encodeHexString(bytes);
	}

	/**
	 * @param digits
	 *            hexadecimal text (either case), two characters a byte
	 * @return the bytes the text denotes
	 * @throws IllegalArgumentException
	 *             if the text is null, of odd length or holds a character that is not a
	 *             hexadecimal digit
	 */
	public static byte[] convert(String digits) {
		// Checked here so a null fails with the same IllegalArgumentException as bad digits.
		if (digits == null) {
			throw new IllegalArgumentException("No hexadecimal digits given");
		}
		try {
			return Hex.decodeHex(digits);
		} catch (DecoderException e) {
			// DecoderException is checked, so it is rewrapped to keep the signature free of it
			// while keeping the cause.
			throw new IllegalArgumentException("Not hexadecimal digits: " + e.getMessage(), e);
		}
	}

}
