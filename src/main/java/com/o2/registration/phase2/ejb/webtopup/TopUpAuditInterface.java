/*
 * Shared constants: four-character audit action codes for registration, update, CPI read,
 * deregistration and top-up request, success and failure, plus a default actor name.
 */
package com.o2.registration.phase2.ejb.webtopup;

public interface TopUpAuditInterface
{
	public static String AUDIT_ACTION_REGISTER = "REGI" ;
	public static String AUDIT_ACTION_UPDATE = "UPDT" ;
	public static String AUDIT_ACTION_CPI_READ = "CPIR" ;
	public static String AUDIT_ACTION_DEREGISTER = "DREG" ;
	public static String AUDIT_ACTION_TOP_UP_REQ = "TURQ" ;
	public static String AUDIT_ACTION_TOP_UP_OK = "TUOK" ;
	public static String AUDIT_ACTION_TOP_UP_FAIL = "TUFL" ;
	public static String AUDIT_DEFAULT_ACTOR = "SelfCare" ;
}
