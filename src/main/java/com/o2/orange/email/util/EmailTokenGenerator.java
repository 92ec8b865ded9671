package com.o2.orange.email.util;

import java.security.SecureRandom;

import org.apache.commons.lang.RandomStringUtils;

public class EmailTokenGenerator {
	
	/**
	 * Codes are 200 characters drawn from letters and digits.
	 */
	private static final int EMAIL_TOKEN_LENGTH = 200;

	// Tokens act as secrets, so they are drawn from a cryptographically strong source
	private static final SecureRandom RANDOM = new SecureRandom();

	public static final String generate() {
		// A range of 0 to 0 makes RandomStringUtils pick from the full letter and digit range with
		// the given SecureRandom.
		return RandomStringUtils.random(EMAIL_TOKEN_LENGTH, 0, 0, true, true, null, RANDOM);
	}
}
