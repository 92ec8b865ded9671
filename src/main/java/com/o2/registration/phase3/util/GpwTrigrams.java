package com.o2.registration.phase3.util;

import com.o2.registration.phase2.util.password.GpwWordList;

/**
 * Trigram counts over the 36-symbol alphabet of GpwData (a-z then 0-9), taken from the word list
 * of GpwWordList. GpwDataInit1 to GpwDataInit6 each copy the counts of a range of first
 * characters into a GpwData.
 */
class GpwTrigrams {

	private static final String ALPHABET = "abcdefghijklmnopqrstuvwxyz0123456789";

	/**
	 * Built on the first fill and shared by all six ranges, so the list is counted once.
	 */
	private static short[][][] counts = null;

	/**
	 * Synchronized so concurrent first calls count only once and each sees the finished table.
	 */
	private static synchronized short[][][] getCounts() {
		if (counts == null) {
			// WORDS holds no digits, so every cell involving indices 26 to 35 stays zero.
			counts = GpwWordList.countTrigrams(ALPHABET);
		}
		return counts;
	}

	/**
	 * Sets in data every non-zero count whose first character has an index from firstFrom
	 * (inclusive) to firstTo (exclusive).
	 */
	static void fill(GpwData data, int firstFrom, int firstTo) {
		short[][][] tris = getCounts();
		for (int c1 = firstFrom; c1 < firstTo; c1++) {
			for (int c2 = 0; c2 < ALPHABET.length(); c2++) {
				for (int c3 = 0; c3 < ALPHABET.length(); c3++) {
					// Zero counts are skipped, so data keeps whatever those cells already held.
					if (tris[c1][c2][c3] != 0) {
						data.set(c1, c2, c3, tris[c1][c2][c3]);
					}
				}
			}
		}
	}

}
