package com.o2.registration.phase3.util;

/**
 * Fills the trigram counts of GpwData whose first character is one of g to l.
 */
class GpwDataInit2 {

	/**
	 * Indices 6 to 11. The end index 12 is exclusive and is where GpwDataInit3 starts.
	 */
	static void fill(GpwData data) {
		GpwTrigrams.fill(data, 6, 12);
	}

}
