package com.o2.registration.master;

import java.io.UnsupportedEncodingException;

/**
 * Holds static helpers only; the private constructor blocks instantiation.
 */
public class PasswordHandler {
	private PasswordHandler() {
	}
	public static String encodePassword(String passwd) {
		// Null string and empty strings will not be encoded
		if (passwd == null || passwd.length() == 0) {
			return passwd;
		}

		try {
			byte[] bytes = passwd.getBytes("UTF-8");
			int len = bytes.length;
			byte[] encodedBytes = new byte[len];

			for (int i = 0; i < len; i++) {
				// Reverses the bytes and subtracts each output index, wrapping modulo 256. For
				// example, "ab" (0x61 0x62) becomes 0x62 0x60, which is "b`".
				encodedBytes[i] = (byte) (bytes[len - i - 1] - i);
			}
			// Create a new string of the reversed array.
			return new String(encodedBytes, "UTF-8");
		} catch (UnsupportedEncodingException ex) {
			return passwd;
		}
	}

	public static String decodePassword(String passwd) {
		// Null string and empty strings will not be decoded
		if (passwd == null || passwd.length() == 0) {
			return passwd;
		}
		try {
			byte[] encodedBytes = passwd.getBytes("UTF-8");
			int len = encodedBytes.length;
			byte[] bytes = new byte[len];

			for (int i = 0; i < len; i++) {
				// Reverses the encode step byte by byte, adding back the index. For example, "b`"
				// gives 0x60+1 and 0x62+0, which is "ab".
				bytes[i] = (byte) (encodedBytes[len - i - 1] + len - i - 1);
			}

			// Create a new string of the reversed array.
			return new String(bytes, "UTF-8");
		} catch (UnsupportedEncodingException ex) {
			return passwd;
		}
	}
}
