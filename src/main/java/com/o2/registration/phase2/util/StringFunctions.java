/*
 * Provides a null-safe lowercase conversion in the default locale, and a filter that keeps only
 * the characters found in an allowed set, comparing them as one-character strings. For example,
 * dropInvalidChars("a-b1", "ab") returns "ab". A null inString or allowedChars throws
 * NullPointerException.
 */
package com.o2.registration.phase2.util;

import java.util.HashSet;

public class StringFunctions {

	public static String toLowerCase(String sIn) {
		String sOut = null;
		if (sIn != null) {
			sOut = sIn.toLowerCase();
		}
		return sOut;
	}
		
	public static String dropInvalidChars(String inString, String allowedChars) {
		HashSet validChars = new HashSet();
		int allowedCharsLength = allowedChars.length();
		for(int i=0; i<allowedCharsLength; i++) {
			validChars.add(allowedChars.substring(i,i+1));
		}
		
		return dropInvalidChars(inString, validChars);
	}	
	
	public static String dropInvalidChars(String inString, HashSet allowedChars) {
		StringBuffer sb = new StringBuffer();
		int inStringLength = inString.length();
		String inChar = "";
		for(int i=0; i<inStringLength; i++) {
			inChar = inString.substring(i,i+1);
			if(allowedChars.contains(inChar)) {
				sb.append(inChar);
			}
		}
		return sb.toString();
	}
	

}
