package com.o2.registration.phase3.util;

/**
 * Fills the trigram counts of GpwData whose first character is one of m to r.
 */
class GpwDataInit3 {

	/**
	 * Indices 12 to 17. The end index 18 is exclusive and is where GpwDataInit4 starts.
	 */
	static void fill(GpwData data) {
		GpwTrigrams.fill(data, 12, 18);
	}

}
