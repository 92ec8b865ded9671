/*
 * Holds fixed values shared by the broadband registration code: the JSP page names, the feedback
 * texts shown to users, the account status names, the service names, and the numeric codes for
 * account types and email address errors. Every member is a static final constant, and the class
 * cannot be instantiated or subclassed.
 */
package com.o2.registration.broadband;

/**
 * Holds Broadband specific constants.
 */

final public class BroadbandConstants
{
	// JSP page names.
	public static final String JSP_BB_NOT_PRIMARY = "BroadbandNotPrimary.jsp";
	public static final String JSP_BB_ACCOUNT_SUMMARY = "BroadbandAccountSummary.jsp";
	public static final String JSP_BB_ADD_SECONDARY = "BroadbandAddSecondary.jsp";
	public static final String JSP_BB_ADD_SECONDARY_CONFIRM = "BroadbandAddSecondaryConfirm.jsp";
	public static final String JSP_BB_DELETE_SECONDARY_CONFIRM = "BroadbandDeleteSecondaryConfirm.jsp";
	public static final String JSP_BB_HELP = "BroadbandHelp.jsp";
	
	// Error messages.	
	public static final String FB_MAX_SECONDARY_LIMIT_REACHED_PART1 = "You already have";
	public static final String FB_MAX_SECONDARY_LIMIT_REACHED_PART2 = "secondary online accounts associated with your primary account \u2013 that\u2019s the maximum allowed. To add a new secondary account you must remove one of your existing ones.";
	
	/**
	 * This is another two-part message: PART1 ends without a space and PART2 starts without one.
	 */
	public static final String FB_CONFIRM_REMOVE_SECONDARY_PART1 = "Are you sure you wish to remove";
	public static final String FB_CONFIRM_REMOVE_SECONDARY_PART2 = "from your list of secondary online accounts?";
	
	public static final String FB_CANNOT_UPGRADE_USERNAME = "We don\u2019t recognize the username you\u2019ve entered. You might have entered it incorrectly, or it might already have been upgraded to secondary or primary status.";

	public static final String FB_CONFIRM_ADD_SECONDARY_PART1 = "Are you sure you want to make";
	public static final String FB_CONFIRM_ADD_SECONDARY_PART2 = "one of your secondary online accounts?";
	
	public static final String FB_NOT_A_PRIMARY = "Secondary online accounts are part of the O2 Broadband package and can only be created by O2 Broadband primary online account holders.";

	public static final String FB_CREATED_PORTAL_NOT_BB = "The online account was successfully created. However, due to system problems this has not been granted secondary account privileges";
	
	public static final String FB_ERROR_CREATING_PORTAL_BB = "We had a problem creating your secondary account. It\u2019s probably just a glitch \u2013 please try again later.";
	
	// Broadband account statuses.
	public static final String BROADBAND_STATUS_SECONDARY = "Secondary";
	/**
	 * Each status is matched by its exact text, so "PartiallyOrdered" must keep its case and
	 * contain no space.
	 */
	public static final String BROADBAND_STATUS_CEASED = "Ceased";
	public static final String BROADBAND_STATUS_TERMINATED = "Terminated";
	public static final String BROADBAND_STATUS_ACTIVATED = "Activated";
	public static final String BROADBAND_STATUS_ORDERED = "Ordered";
	public static final String BROADBAND_STATUS_PARTIALLYORDERED = "PartiallyOrdered";

	// Broadband service names.
	public static final String SERVICE_O2_WEB_MAIL = "O2WebMail";
	public static final String SERVICE_POP3_ACCESS = "POP3Access";
	public static final String SERVICE_EMAIL_STORAGE_SPACE = "EmailStorageSpaceAmount";
	public static final String SERVICE_EMAIL_ATTACHMENT_SIZE_LIMIT = "EmailAttachmentSizeLimit";
	public static final String SERVICE_FREE_WEB_TEXT = "FreeWebText";
	public static final String SERVICE_O2_EMAIL_TO_MOBILE = "O2EMailToMobile";
	public static final String SERVICE_CONTACTS_BACKUP = "O2ContactsBackup";
	public static final String SERVICE_CALENDAR = "Calendar";
	public static final String SERVICE_CONTACTS = "Contacts";
	
	// account types.
	public static final int ACCOUNT_TYPE_PRIMARY = 1;
	/**
	 * A primary account is 1, a secondary account is 2 and no account is 0, so an int field that
	 * was never set reads as ACCOUNT_TYPE_NONE.
	 */
	public static final int ACCOUNT_TYPE_SECONDARY = 2;
	public static final int ACCOUNT_TYPE_NONE = 0;
	
	// Default package type to be associated with a broadband account 
	
	public static final int DEFAULT_PACKAGE_TYPE = 0;
	
	// Emailaddress exceptions
	public static final int EmailAddressNotFound = 4001;
	/**
	 * These error codes are in the 4000 range, so they cannot be mistaken for the account type
	 * codes 0 to 2.
	 */
	public static final int EmailAddressNotPrimary = 4002;
	
	/**
	 * Being private, and with the class final, this constructor means no instance of the class can
	 * ever be created.
	 */
	private BroadbandConstants()
	{
		// Private constructor to prevent instance creation.
	}
}
