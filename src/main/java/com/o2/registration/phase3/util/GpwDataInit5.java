package com.o2.registration.phase3.util;

/**
 * Fills the trigram counts of GpwData whose first character is one of y to 3.
 */
class GpwDataInit5 {

	/**
	 * Indices 24 to 29, that is y, z and the digits 0 to 3.
	 */
	static void fill(GpwData data) {
		GpwTrigrams.fill(data, 24, 30);
	}

}
