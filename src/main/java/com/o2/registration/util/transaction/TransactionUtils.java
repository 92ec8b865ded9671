package com.o2.registration.util.transaction;

import java.util.UUID;

/**
 * Transaction identifiers for logging and for messages sent to outside systems. Each thread has
 * its own transaction id, made when it is first asked for; the unique suffix form adds a number
 * that no other call in this JVM receives.
 */
public final class TransactionUtils {

	/**
	 * Counter behind the unique suffixes.
	 */
	private static long sequence = 0;

	/**
	 * The transaction id of each thread.
	 */
	private static final ThreadLocal TRANSACTION_ID = new ThreadLocal() {
		protected Object initialValue() {
			// Made on a thread's first get. Nothing here removes it, so a reused thread keeps the
			// same id.
			return UUID.randomUUID().toString();
		}
	};

	/**
	 * Static helpers only.
	 */
	private TransactionUtils() {
	}

	/**
	 * @return the transaction id of the current thread
	 */
	public static String getTransactionId() {
		return (String) TRANSACTION_ID.get();
	}

	/**
	 * @return the transaction id of the current thread followed by a suffix that is unique to
	 *         this call, e.g. "3f2c...-17"
	 */
	public static String getTransactionIdUniqueSuffix() {
		// The first call in a JVM ends in "-1", the next in "-2", whatever thread makes it.
		return getTransactionId() + "-" + nextSequence();
	}

	/**
	 * Synchronized so no two callers get the same number. The counter starts again at 1 in each
	 * JVM.
	 */
	private static synchronized long nextSequence() {
		return ++sequence;
	}

}
