package com.o2.registration.util;

import java.util.Date;

/**
 * Produces ids from the current clock time.
 */
public class IdentityIdCreator {

	private static IdentityIdCreator instance;

	private IdentityIdCreator() {
	}

	/**
	 * Not synchronized. Since the class keeps no state, a duplicate instance generates ids the
	 * same way.
	 */
	public static IdentityIdCreator getInstance() {
		if (instance == null) {
			instance = new IdentityIdCreator();
		}

		return instance;
	}

	public String generateId() {
		// Milliseconds since the epoch as a decimal string. Two calls in the same millisecond
		// return the same id.
		return "" + (new Date()).getTime();
	}

}
