package com.o2.registration.phase2.util.password;

/**
 * Holds trigram counts over the 26 letters a-z, indexed in that order, taken from the word list
 * of GpwWordList.
 */
class GpwData {

	private static final String ALPHABET = "abcdefghijklmnopqrstuvwxyz";

	/**
	 * 26 by 26 by 26 counts, indexed by position in ALPHABET.
	 */
	private final short[][][] tris;

	private final long sigma;

	GpwData() {
		tris = GpwWordList.countTrigrams(ALPHABET);
		long total = 0;
		for (int c1 = 0; c1 < ALPHABET.length(); c1++) {
			for (int c2 = 0; c2 < ALPHABET.length(); c2++) {
				for (int c3 = 0; c3 < ALPHABET.length(); c3++) {
					total += tris[c1][c2][c3];
				}
			}
		}
		// The table is never changed after construction, so this total computed once stays valid.
		sigma = total;
	}

	/**
	 * @return how often the three letters occur in a row
	 */
	long get(int x1, int x2, int x3) {
		// Each index must be 0 to 25. Anything else throws ArrayIndexOutOfBoundsException.
		return tris[x1][x2][x3];
	}

	/**
	 * @return the sum of all the counts
	 */
	long getSigma() {
		return sigma;
	}

}
