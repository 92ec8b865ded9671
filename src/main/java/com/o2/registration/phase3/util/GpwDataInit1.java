package com.o2.registration.phase3.util;

/**
 * Fills the trigram counts of GpwData whose first character is one of a to f.
 */
class GpwDataInit1 {

	/**
	 * Indices 0 to 5. The end index 6 is exclusive and is where GpwDataInit2 starts.
	 */
	static void fill(GpwData data) {
		GpwTrigrams.fill(data, 0, 6);
	}

}
