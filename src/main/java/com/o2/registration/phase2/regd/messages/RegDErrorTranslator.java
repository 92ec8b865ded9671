/*
 * Maps a RegD failure response to a numeric companion error code. A static initialiser fills one
 * shared table of response text to code when the class loads, so getCompanionErrorCode can be
 * called statically with no setup. A response containing lowercase "broadband" bypasses the table:
 * its four-digit RegD code is sliced out and its first 1 is turned into a 3. Any other response is
 * matched by substring against the table keys. Anything unmatched, including null, yields the
 * unspecified code 2998, and each translation step is logged through LogHelper.
 */
package com.o2.registration.phase2.regd.messages;

import com.o2.registration.util.LogHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RegDErrorTranslator {

	/* RegD error responses for provisioning errors */
	
	private static final String REGD_RESPONSE_USERNAME_REQUIRED = "FAIL: 1001 USERNAME IS REQUIRED";
	/**
	 * Keys are matched as exact, case-sensitive substrings of the response, so this text must
	 * appear word for word, spacing included, for a match.
	 */
	private static final String REGD_RESPONSE_PASSWORD_REQUIRED = "FAIL: 1002 PASSWORD IS REQUIRED";
	private static final String REGD_RESPONSE_BB_STATUS_REQUIRED = "FAIL: 1003 BROADBANDSTATUS IS REQUIRED";
	private static final String REGD_RESPONSE_BB_STATUS_CORRUPT = "FAIL: 1004 BROADBANDSTATUS IS CORRUPT";
	private static final String REGD_RESPONSE_BB_STATUS_CREATE_FAIL = "FAIL: 1005 BROADBANDSTATUS CREATION FAILED";
	private static final String REGD_RESPONSE_USER_DOES_NOT_EXIST = "FAIL: 1006 USER DOES NOT EXIST";
	private static final String REGD_RESPONSE_USER_DOES_NOT_EXIST_ON_IMS = "FAIL: 1007 USER DOES NOT EXIST ON IMS";
	private static final String REGD_RESPONSE_NON_BROADBAND_USER = "FAIL: 1008 USER IS NON-BROADBAND";
	private static final String REGD_RESPONSE_IMS_QUOTA_UPDATE_FAIL = "FAIL: 1009 IMS QUOTA UPDATE FAILED";
	private static final String REGD_RESPONSE_SPOOL_REQUEST_FAILED = "FAIL: 1010 SPOOL REQUEST FAILED";
	private static final String REGD_RESPONSE_USER_ALREADY_BROADBAND = "FAIL: 1011 USER IS ALREADY BROADBAND";
	private static final String REGD_RESPONSE_BB_STATUS_INVALID = "FAIL: 1012 BROADBANDSTATUS IS INVALID";
	private static final String REGD_RESPONSE_INVALID_PASSWORD = "FAIL: 1013 PASSWORD IS INVALID";
	
	/**
	 * Codes 1014 onward are handled the same way as 1001 to 1013 and also map to 999 in the table.
	 */
	private static final String REGD_RESPONSE_USER_ALREADY_BB = "FAIL: 1014 USER IS ALREADY PRIMARY BROADBAND";
	private static final String REGD_RESPONSE_BB_STATUS_UPDATE_FAIL = "FAIL: 1015 BROADBANDSTATUS UPDATE FAILED";
	private static final String REGD_RESPONSE_BB_DELETION_FAIL = "FAIL: 1016 BROADBANDSTATUS DELETION FAILED";
	private static final String REGD_RESPONSE_CALENDAR_CREATE_FAIL = "FAIL: 1017 CALENDAR CREATION FAILED";
	private static final String REGD_RESPONSE_ALREADY_HAS_CALENDAR = "FAIL: 1018 USER ALREADY HAS CALENDAR";
	private static final String REGD_RESPONSE_CALENDAR_DELETE_FAIL = "FAIL: 1019 CALENDAR DELETION FAILED";
	private static final String REGD_RESPONSE_CALENDAR_LOOKUP_FAIL = "FAIL: 1020 CALENDAR LOOKUP FAILED";
	private static final String REGD_RESPONSE_MOBILE_MAIL_DISABLE_FAIL = "FAIL: 1021 MOBILE MAIL DISABLE FAILED"; 
	private static final String REGD_RESPONSE_MOBILE_MAIL_CREATE_FAIL = "FAIL: 1022 MOBILE MAIL CREATION FAILED";
	private static final String REGD_RESPONSE_MOBILE_MAIL_LOOKUP_FAIL = "FAIL: 1023 MOBILE MAIL LOOKUP FAILED";
	private static final String REGD_RESPONSE_MOBILE_MAIL_DELETE_FAIL = "FAIL: 1024 MOBILE MAIL DELETION FAILED";
	private static final String REGD_RESPONSE_IMS_CLASS_SETTING_FAIL =	"FAIL: 1025 IMS CLASS SETTING FAILED";
	private static final String REGD_RESPONSE_ALREADY_HAS_MOBILE_MAIL = "FAIL: 1026 USER ALREADY HAS MOBILE MAIL";
	private static final String REGD_RESPONSE_ALREADY_HAS_SENDTEXT = "FAIL: 1027 USER ALREADY HAS SENDTEXT";
	private static final String REGD_RESPONSE_SENDTEXT_CREATE_FAIL = "FAIL: 1028 SENDTEXT CREATION FAILED";
	private static final String REGD_RESPONSE_SENDTEXT_LOOKUP_FAIL = "FAIL: 1029 SENDTEXT LOOKUP FAILED";
	private static final String REGD_RESPONSE_SENDTEXT_EDITING_FAIL = "FAIL: 1030 SENDTEXT EDITING FAILED";
	private static final String REGD_RESPONSE_SENDTEXT_DELETE_FAIL = "FAIL: 1031 SENDTEXT DELETION FAILED";
	private static final String REGD_RESPONSE_FLAG_REQUIRED = "FAIL: 1032 EITHER O2BROADBANDORDERSTATUS OR O2BROADBANDDISCOUNTFLAG IS REQUIRED";
	private static final String REGD_RESPONSE_BB_ORDER_STATUS_INVALID = "FAIL: 1033 BROADBANDORDERSTATUS IS INVALID";
	private static final String REGD_RESPONSE_BB_DISCOUNT_FLAG_INVALID = "FAIL: 1034 BROADBANDDISCOUNTFLAG IS INVALID";
	private static final String REGD_RESPONSE_NOT_PRIMARY_BB = "FAIL: 1035 USER IS NOT PRIMARY BROADBAND";
	/**
	 * The trailing ": error" is part of the key, so a response matches only if it contains that
	 * literal text rather than some other error detail.
	 */
	private static final String REGD_RESPONSE_UNABLE_TO_UNPACK_FLAG = "FAIL: 1036 UNABLE TO UNPACK FLAG: error";
	private static final String REGD_RESPONSE_PACK_FLAG_FAIL = "FAIL: 1037 FAILED TO PACK FLAG: error";
	private static final String REGD_RESPONSE_BB_DISCOUNT_FLAG_REQUIRED = "FAIL: 1038 BROADBANDDISCOUNTFLAG IS REQUIRED";
	private static final String REGD_RESPONSE_BB_ORDER_STATUS_REQUIRED = "FAIL: 1039 BROADBANDORDERSTATUS IS REQUIRED";
	
	private static final String REGD_RESPONSE_INVALID_MSISDN = "FAIL: 1040 MSISDN IS INVALID";
	
	/* RegD codes for LDAP provisioning errors */
	
	private static final String REGD_RESPONSE_LDAP_USER_EXISTS = "FAIL: 1042 USER ALREADY EXISTS"; 
	/**
	 * These keys have no FAIL prefix, so a response containing MAINTENANCE or LDAP_BUSY anywhere
	 * in its text maps to the matching LDAP code.
	 */
	private static final String REGD_RESPONSE_MAINTENANCE = "MAINTENANCE";
	private static final String REGD_RESPONSE_LDAP_BUSY = "LDAP_BUSY";
	private static final String REGD_RESPONSE_INVALID_SYNTAX = "(GLOBAL:002) username syntax not valid";
	
	/* Companion provisioning error codes for LDAP provisioning errors */
	public static final Integer RESULT_LDAP_USER_ALREADY_EXISTS = new Integer(2001);
	/**
	 * The public 200x codes let callers compare a translated result against a named constant, and
	 * they stay distinct from the 999 that every FAIL 10xx key gives.
	 */
	public static final Integer RESULT_LDAP_MAINTENANCE = new Integer(2002);
	public static final Integer RESULT_LDAP_BUSY = new Integer(2003);
	public static final Integer RESULT_INVALID_SYNTAX = new Integer(2004);
	
	/**
	 * Returned for null input, for text that matches no key, and for a broadband response whose
	 * sliced code fails to parse.
	 */
	public static final Integer RESULT_UNSPECIFIED_LDAP_REGD_ERROR = new Integer(2998);
	
	/**
	 * Raw map from response substring to Integer code. The initialiser fills it once and the shown
	 * code only reads it afterwards, and its keys have no fixed iteration order.
	 */
	private static Map errorCode;
	
	private static RegDErrorTranslator instance;
	int companionErrorCode;
	
	static {
		// Running here guarantees the map exists before the first getCompanionErrorCode call,
		// which iterates it.
		initialiseErrorCodeLookup();
	}

	// Broadband errors are translated from their RegD code; all others are looked up by
	// the response text they contain, falling back to the unspecified error code
	public static int getCompanionErrorCode(String regDError) {
		// Starting from the unspecified code means every path that finds nothing returns 2998.
		int result=RESULT_UNSPECIFIED_LDAP_REGD_ERROR;

		if (null!=regDError)
		{
			// The test is case-sensitive on the lowercase word, so an all-uppercase FAIL text like
			// the keys above takes the table path instead.
			if (regDError.indexOf("broadband")>-1)
			{
				String code = translateBroadbandRegDError(regDError);
				if (null!=code)
				{
					try
					{
						// Example: a response holding "FAIL: 1005" and "broadband" slices to
						// "1005", is translated to "3005", and 3005 is returned.
						result = Integer.parseInt(code);
					}
					catch (NumberFormatException e)
			    	{
			    		LogHelper.logRegDMessage("RegDErrorTranslator::getCompanionErrorCode() - "+
			    			"response did not contain a recognisable error code.  Response is "+regDError);
			    	} 
				}
			}
			else
			{
				
				// The first key found inside the response wins. HashMap order is not fixed, so a
				// response containing two keys with different codes may map to either one.
				// Example: "FAIL: 1042 USER ALREADY EXISTS" yields 2001.
				for (Iterator it = errorCode.keySet().iterator(); it.hasNext();)
				{
		    		String key = (String) it.next();

		    		if (regDError.indexOf(key)>-1)
		    		{
		    			result = ((Integer) errorCode.get(key)).intValue();
		    			break;
		    		}
		    	}
			}
		}
		
		// Runs on every call, including the null case, and logs the input beside the chosen code.
		LogHelper.logDebugMessage("RegDErrorTranslator::getCompanionErrorCode() - RegD error "+regDError+
			" translated as code "+result);
		
		return result;
	}
	
	/**
	 * Each constant below is a distinct string, so no put overwrites another and the map holds one
	 * entry per constant.
	 */
	private static void initialiseErrorCodeLookup()
	{
		errorCode = new HashMap();
		
		// Every FAIL 10xx text maps to 999. Callers can therefore tell a recognised provisioning
		// failure from an unrecognised response (2998), but not one 10xx failure from another.
		errorCode.put(REGD_RESPONSE_USERNAME_REQUIRED,new Integer(999));
		errorCode.put(REGD_RESPONSE_PASSWORD_REQUIRED,new Integer(999));
		errorCode.put(REGD_RESPONSE_BB_STATUS_REQUIRED,new Integer(999));
		errorCode.put(REGD_RESPONSE_BB_STATUS_CORRUPT,new Integer(999));
		errorCode.put(REGD_RESPONSE_BB_STATUS_CREATE_FAIL,new Integer(999));
		errorCode.put(REGD_RESPONSE_USER_DOES_NOT_EXIST,new Integer(999));
		errorCode.put(REGD_RESPONSE_USER_DOES_NOT_EXIST_ON_IMS,new Integer(999));
		errorCode.put(REGD_RESPONSE_NON_BROADBAND_USER,new Integer(999));
		errorCode.put(REGD_RESPONSE_IMS_QUOTA_UPDATE_FAIL,new Integer(999));
		errorCode.put(REGD_RESPONSE_SPOOL_REQUEST_FAILED,new Integer(999));
		errorCode.put(REGD_RESPONSE_USER_ALREADY_BROADBAND,new Integer(999));
		errorCode.put(REGD_RESPONSE_BB_STATUS_INVALID,new Integer(999));
		errorCode.put(REGD_RESPONSE_INVALID_PASSWORD,new Integer(999));
		errorCode.put(REGD_RESPONSE_USER_ALREADY_BB, new Integer(999));
		errorCode.put(REGD_RESPONSE_BB_STATUS_UPDATE_FAIL, new Integer(999));
		errorCode.put(REGD_RESPONSE_BB_DELETION_FAIL, new Integer(999));
		errorCode.put(REGD_RESPONSE_CALENDAR_CREATE_FAIL, new Integer(999));
		errorCode.put(REGD_RESPONSE_ALREADY_HAS_CALENDAR, new Integer(999));
		errorCode.put(REGD_RESPONSE_CALENDAR_DELETE_FAIL, new Integer(999));
		errorCode.put(REGD_RESPONSE_CALENDAR_LOOKUP_FAIL, new Integer(999));
		errorCode.put(REGD_RESPONSE_MOBILE_MAIL_DISABLE_FAIL, new Integer(999));
		errorCode.put(REGD_RESPONSE_MOBILE_MAIL_CREATE_FAIL, new Integer(999));
		errorCode.put(REGD_RESPONSE_MOBILE_MAIL_LOOKUP_FAIL, new Integer(999));
		errorCode.put(REGD_RESPONSE_MOBILE_MAIL_DELETE_FAIL, new Integer(999));
		errorCode.put(REGD_RESPONSE_IMS_CLASS_SETTING_FAIL, new Integer(999));
		errorCode.put(REGD_RESPONSE_ALREADY_HAS_MOBILE_MAIL, new Integer(999));
		errorCode.put(REGD_RESPONSE_ALREADY_HAS_SENDTEXT, new Integer(999));
		errorCode.put(REGD_RESPONSE_SENDTEXT_CREATE_FAIL, new Integer(999));
		errorCode.put(REGD_RESPONSE_SENDTEXT_LOOKUP_FAIL, new Integer(999));
		errorCode.put(REGD_RESPONSE_SENDTEXT_EDITING_FAIL, new Integer(999));
		errorCode.put(REGD_RESPONSE_SENDTEXT_DELETE_FAIL, new Integer(999));
		errorCode.put(REGD_RESPONSE_FLAG_REQUIRED, new Integer(999));
		errorCode.put(REGD_RESPONSE_BB_ORDER_STATUS_INVALID, new Integer(999));
		errorCode.put(REGD_RESPONSE_BB_DISCOUNT_FLAG_INVALID, new Integer(999));
		errorCode.put(REGD_RESPONSE_NOT_PRIMARY_BB, new Integer(999));
		errorCode.put(REGD_RESPONSE_UNABLE_TO_UNPACK_FLAG, new Integer(999));
		errorCode.put(REGD_RESPONSE_PACK_FLAG_FAIL, new Integer(999));
		errorCode.put(REGD_RESPONSE_BB_DISCOUNT_FLAG_REQUIRED, new Integer(999));
		errorCode.put(REGD_RESPONSE_BB_ORDER_STATUS_REQUIRED, new Integer(999));
		
		errorCode.put(REGD_RESPONSE_INVALID_MSISDN, new Integer(999));
		
		// LDAP texts map to the public 200x constants instead of 999.
		errorCode.put(REGD_RESPONSE_LDAP_USER_EXISTS, RESULT_LDAP_USER_ALREADY_EXISTS);
		errorCode.put(REGD_RESPONSE_MAINTENANCE, RESULT_LDAP_MAINTENANCE);
		errorCode.put(REGD_RESPONSE_LDAP_BUSY, RESULT_LDAP_BUSY);
		errorCode.put(REGD_RESPONSE_INVALID_SYNTAX, RESULT_INVALID_SYNTAX);
	}
	
	/**
	 * Slices the four characters starting six after "FAIL:" and rewrites the first '1' as '3'.
	 * Example: "FAIL: 1011 ..." gives "1011" and then "3011", because only the first 1 changes.
	 */
	private static String translateBroadbandRegDError(String response)
	{
		LogHelper.logRegDMessage("RegDErrorTranslator :: translateBroadbandRegDError(), received "+response);
		
		// If "FAIL:" is absent, indexOf returns -1 and the slice becomes characters 5 to 8. A
		// response shorter than the slice end makes substring throw
		// StringIndexOutOfBoundsException, which the caller does not catch.
		int beginIndex = response.indexOf("FAIL:");
		String originalErrorCode = response.substring(beginIndex + 6, beginIndex + 10);
		// replaceFirst takes a regular expression, but "1" is a plain literal there, so only the
		// first '1' character is replaced wherever it sits in the slice.
		String translatedErrorCode = originalErrorCode.replaceFirst("1", "3");
		
		LogHelper.logRegDMessage("RegDErrorTranslator :: translateBroadbandRegDError(), Regd Error Code "+originalErrorCode+" translated to "+
			translatedErrorCode);
		
		// Never null, so the caller's null check always passes, and a non-numeric slice surfaces
		// there as NumberFormatException.
		return translatedErrorCode;
	}
}
