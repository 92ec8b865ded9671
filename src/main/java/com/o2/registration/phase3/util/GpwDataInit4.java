package com.o2.registration.phase3.util;

/**
 * Fills the trigram counts of GpwData whose first character is one of s to x.
 */
class GpwDataInit4 {

	/**
	 * Indices 18 to 23. The end index 24 is exclusive and is where GpwDataInit5 starts.
	 */
	static void fill(GpwData data) {
		GpwTrigrams.fill(data, 18, 24);
	}

}
