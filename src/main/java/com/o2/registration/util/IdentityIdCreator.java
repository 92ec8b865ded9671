package com.o2.registration.util;

import java.util.Date;

/**
 * Produces ids from the current clock time.
 */
public class IdentityIdCreator {

	private static IdentityIdCreator instance;

	private static long lastId;

	private IdentityIdCreator() {
	}

	/**
	 * Not synchronized. Since the last issued id is kept in a static field, a duplicate instance
	 * generates ids the same way.
	 */
	public static IdentityIdCreator getInstance() {
		if (instance == null) {
			instance = new IdentityIdCreator();
		}

		return instance;
	}

	public String generateId() {
		// Milliseconds since the epoch as a decimal string. Calls in the same millisecond are
		// moved past the last issued id, so each call returns a distinct id.
		long id = (new Date()).getTime();
		synchronized (IdentityIdCreator.class) {
			if (id <= lastId) {
				id = lastId + 1;
			}
			lastId = id;
		}
		return "" + id;
	}

}
