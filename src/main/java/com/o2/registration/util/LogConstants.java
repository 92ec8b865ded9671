/*
 * Codes the logger writes into records or checks against.
 */
package com.o2.registration.util;

public interface LogConstants {
	/**
	 * Constants used during logging.
	 */
	public static final String ACTION_ADD = "A";

	public static final String ACTION_UPDATE = "U";

	/**
	 * Like ACTION_ADD, makes logUserAction record every user field; other actions record only
	 * updated fields.
	 */
	public static final String ACTION_DELETE = "D";

	public static final String ACTION_SUSPEND = "S";

	public static final String ACTION_CHANGE_PASSWORD = "CP";
	
	public static final String ACTION_CHANGE_MSISDN = "CM";	
	
	public static final String ACTION_MSISDN_VERIFY = "MV";		

	public static final String SOURCE_SELF_CARE = "SC";

	public static final String SOURCE_CUSTOMER_CARE = "CC";
	
	public static final String SOURCE_EJB_SOURCE = "EJB";		
	
	public static final String SOURCE_MIS_SOURCE = "MI";			

	/**
	 * Each file line starts with this, then the type.
	 */
	public static final String APPLICATION = "Orange";

	/**
	 * Type codes pick the log4j logger a file line goes to.
	 */
	public static final String TYPE_AUDIT = "Audit";

	public static final String TYPE_PERF = "Perfmon";

	public static final String TYPE_SYSERR = "Error";
	
	public static final String TYPE_DEBUG = "Debug";
	
	public static final String TYPE_REGDMSG = "RegDMsg";

	public static final String TYPE_XSS_VALIDATION = "XssVal";	

	/**
	 * Fills slot 29 of user audit records.
	 */
	public static final String AUDIT_USER_ID = "Kana";

	public static final String AUDIT_DOMAIN = "operator.example";
	
	/**
	 * Send results; only LC_MSG_FAILED or an unknown code is reported as an error.
	 */
	public static final int LC_MSG_SENT	= 1;
	
	public static final int LC_MSG_QUEUED = 2;
	
	public static final int LC_MSG_FAILED = -1;

}
