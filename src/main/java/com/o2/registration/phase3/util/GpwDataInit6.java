package com.o2.registration.phase3.util;

/**
 * Fills the trigram counts of GpwData whose first character is one of 4 to 9.
 */
class GpwDataInit6 {

	/**
	 * Indices 30 to 35, the digits 4 to 9. The end index 36 is the alphabet's length.
	 */
	static void fill(GpwData data) {
		GpwTrigrams.fill(data, 30, 36);
	}

}
