package com.o2.registration.phase2.util;

import com.o2.orange.to.MsisdnTO;

/**
 * Converts mobile numbers between the national form (07...) and the international form
 * (447...). Null and blank values, and values that are in neither form, pass through unchanged.
 * Search values with '%' wildcards keep their wildcards: only a leading prefix is converted, so
 * "07700%" becomes "447700%" while "%123" stays as it is.
 */
public class MsisdnConverter {

	private static final String INTL_PREFIX = "44";

	private static final String NAT_PREFIX = "07";

	private static final char WILDCARD = '%';

	/**
	 * Static helpers only.
	 */
	private MsisdnConverter() {
	}

	/**
	 * @param msisdn
	 *            a mobile number in national or international form
	 * @return the number in international form (e.g. "447700900123")
	 */
	public static String msisdnToInternational(String msisdn) {
		if (isBlank(msisdn)) {
			return msisdn;
		}
		if (msisdn.indexOf(WILDCARD) != -1) {
			// A wildcard value cannot be validated as a number, so only a leading "07" is
			// rewritten: "07700%" becomes "44" + "7700%" = "447700%".
			return msisdn.startsWith(NAT_PREFIX) ? INTL_PREFIX + msisdn.substring(1) : msisdn;
		}
		MsisdnTO to = new MsisdnTO(msisdn);
		// Numbers that MsisdnTO rejects come back unchanged, not converted.
		return to.isValid() ? to.getIntl() : msisdn;
	}

	/**
	 * @param msisdn
	 *            a mobile number in national or international form
	 * @return the number in national form (e.g. "07700900123")
	 */
	public static String msisdnToNational(String msisdn) {
		if (isBlank(msisdn)) {
			return msisdn;
		}
		if (msisdn.indexOf(WILDCARD) != -1) {
			// Only a leading "447" is rewritten, so "44%" stays as it is: "447700%" becomes "0" +
			// "7700%" = "07700%".
			return msisdn.startsWith(INTL_PREFIX + "7") ? "0" + msisdn.substring(INTL_PREFIX.length()) : msisdn;
		}
		MsisdnTO to = new MsisdnTO(msisdn);
		return to.isValid() ? to.getNumber() : msisdn;
	}

	/**
	 * Compares two mobile numbers whatever form each is in.
	 * 
	 * @return true if both are given (not null or blank) and denote the same number
	 */
	public static boolean msisdnsEqual(String msisdn1, String msisdn2) {
		// A blank value never equals anything, not even another blank.
		if (isBlank(msisdn1) || isBlank(msisdn2)) {
			return false;
		}
		// Both sides are trimmed and brought to the international form, so a national and an
		// international spelling of one number can match.
		return msisdnToInternational(msisdn1.trim()).equals(msisdnToInternational(msisdn2.trim()));
	}

	private static boolean isBlank(String value) {
		return value == null || value.trim().length() == 0;
	}

}
