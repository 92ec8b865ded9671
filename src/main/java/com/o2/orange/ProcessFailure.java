/*
 * Thirty shared instances, one per failure reason, are created in a static block, and each holds
 * only an integer id. A static map from boxed id to description text lets getDesc resolve the
 * message when asked, so each description is stored once per code rather than in every instance.
 * The constructor is private, so callers cannot make new ones; they pass these constants around
 * and compare them with equals, which matches on id alone.
 */
package com.o2.orange;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Fixed set of process failure reasons, each with an id and a description.
 */
public class ProcessFailure implements Serializable
{
	/**
	 * Description texts returned by getDesc; each is paired with an id constant below through the
	 * static map, so changing a text here changes what every holder of that failure reports.
	 */
	private static final String NO_MATCHES_FOUND_DESC = "No matches found";
	private static final String VERIFY_CODES_EXCEEDED_DESC = "Verification code request limit exceeded";
	private static final String MSISDN_BARRED_DESC = "MSISDN barred";
	private static final String VERIFY_CODE_EXPIRED_DESC ="Verification code expired";
  	private static final String VERIFY_CODE_MISMATCH_DESC = "Verification code mis-match";
  	private static final String VERIFY_CODE_ENTRY_EXCEEDED_DESC ="Verification code entry limit exceeded";
  	private static final String NO_MATCHES_ON_NAME_DESC = "No matchs on firstname and lastname found";
  	private static final String FIRST_AND_LAST_LIMIT_EXCEEDED_DESC = "Firstname and lastname limit exceeded";
  	private static final String SEC_ANSWER_MISMATCH_DESC = "Security answer mis-match";
  	private static final String WEAK_ANSWER_LIMIT_EXCEEDED_DESC = "Weak security answer limit exceeded";
  	private static final String ACCOUNT_NO_MISMATCH_DESC = "Account no. mis-match";
  	private static final String SEC_ANSWER_LIMIT_EXCEEDED_DESC = "Security answer limit exceeded";
  	private static final String UPDATE_SEC_QUESTION_FAILED_DESC = "Update security question failed";
  	private static final String UPDATE_PASSWORD_FAILED_DESC = "Update password failed";
  	private static final String SYSTEM_FAILURE_DESC ="System failure";
    private static final String AUTHENTICATION_FAILURE_DESC ="Authenticion failure - cookies not set";
    private static final String NO_IDENTITY_FAILURE_DESC="No identity-customer details found";
    
    /**
     * Texts about linking and unlinking accounts, paired with ids 18 to 24.
     */
    private static final String MAX_LINK_ACCOUNT_FAILURE_DESC="MaxLinkAccounts Cannot add any more";
    private static final String PORTAL_ALREADY_LINKED_FAILURE_DESC="Portal account already linked";
    private static final String INVALID_PASSWORD_USERNAME_FAILURE_DESC="Incorrect username or password";
    private static final String CANNOT_LINK_TO_SELF_FAILURE_DESC="Cannot link to the account already logged in with";
    private static final String NO_ACCOUNT_SELECTED_FAILURE_DESC ="No account has been selected or found";
    private static final String CANNOT_UNLINK_DEFAULT_FAILURE_DESC="Cannot unlink default account";
    private static final String ATTEMPTING_UNLINK_ORIGINAL_ACCOUNT_FAILURE_DESC="Attempting to unlink the original account";
    /**
     * The last six texts, mapped to ids 25 to 30; their declaration order here need not match the
     * put order in the static block.
     */
    private static final String CARD_NUMBER_SOA_FAILURE_DESC = "Card number failure";
    private static final String CARD_NUMBER_SOA_ERROR_DESC = "Card number error";
    private static final String ID_COOKIES_DO_NOT_EXIST_DESC = "ID cookies do not exist";
    private static final String BABELFISH_GETUSERNAME_FAILURE_DESC = "Babelfish getUsername failure";
    private static final String USER_LOOKUP_FAILURE_DESC = "User lookup failure";
    private static final String SEND_VERIFY_CODE_FAILURE_DESC = "Send verification code failure";
   
	

	/**
	 * Ids run from 1 to 30 with no gaps or repeats; a repeated id would make two constants share
	 * one map entry, so the later put would overwrite the earlier description and equals would
	 * treat the two as the same failure.
	 */
	private static final int NO_MATCHES_FOUND_ID = 1;
	private static final int VERIFY_CODES_EXCEEDED_ID = 2;
	private static final int MSISDN_BARRED_ID = 3;
	private static final int VERIFY_CODE_EXPIRED_ID = 4;
	private static final int VERIFY_CODE_MISMATCH_ID= 5;
	private static final int VERIFY_CODE_ENTRY_EXCEEDED_ID =6;
	private static final int NO_MATCHES_ON_NAME_ID = 7;
	private static final int FIRST_AND_LAST_LIMIT_EXCEEDED_ID = 8;
	private static final int SEC_ANSWER_MISMATCH_ID = 9;
	private static final int WEAK_ANSWER_LIMIT_EXCEEDED_ID = 10;
	private static final int ACCOUNT_NO_MISMATCH_ID = 11;
	private static final int SEC_ANSWER_LIMIT_EXCEEDED_ID = 12;
	private static final int UPDATE_SEC_QUESTION_FAILED_ID = 13;
	private static final int UPDATE_PASSWORD_FAILED_ID = 14;
	/**
	 * Worked case: SYSTEM_FAILURE has id 15, so getDesc on it looks up Integer 15 and returns
	 * "System failure".
	 */
	private static final int SYSTEM_FAILURE_ID = 15;
    private static final int AUTHENTICATION_FAILURE_ID = 16;
    private static final int NO_IDENTITY_FAILURE_ID  = 17;
    private static final int MAX_LINK_ACCOUNT_FAILURE_ID = 18;
    private static final int PORTAL_ALREADY_LINKED_FAILURE_ID = 19;
    private static final int INVALID_PASSWORD_USERNAME_FAILURE_ID =20;
    private static final int CANNOT_LINK_TO_SELF_FAILURE_ID = 21;
    private static final int NO_ACCOUNT_SELECTED_FAILURE_ID = 22;
    private static final int CANNOT_UNLINK_DEFAULT_FAILURE_ID = 23; 
    private static final int ATTEMPTING_UNLINK_ORIGINAL_ACCOUNT_FAILURE_ID =24;
 
     /**
      * A new code needs the next free id (31 onward), a description constant, a map entry and an
      * instance in the static block; leaving out the map entry makes getDesc return null for it.
      */
     private static final int CARD_NUMBER_SOA_FAILURE_ID = 25;
  private static final int CARD_NUMBER_SOA_ERROR_ID = 26;
  private static final int ID_COOKIES_DO_NOT_EXIST_ID = 27;
  private static final int BABELFISH_GETUSERNAME_FAILURE_ID = 28;
  private static final int USER_LOOKUP_FAILURE_ID = 29;
  private static final int SEND_VERIFY_CODE_FAILURE_ID = 30;
  
 
  
	/**
	 * Map objects from id's to values.
	 */
	static HashMap _map;
	
	/**
	 * Public shared instances, one per id; they are final and assigned only in the static block
	 * below, so every reference to, say, SYSTEM_FAILURE sees the same object within one class
	 * loader.
	 */
	public static final ProcessFailure NO_MATCHES_FOUND;
	public static final ProcessFailure VERIFY_CODES_EXCEEDED;
	public static final ProcessFailure MSISDN_BARRED;
	public static final ProcessFailure VERIFY_CODE_EXPIRED;
	public static final ProcessFailure VERIFY_CODE_MISMATCH;
	public static final ProcessFailure VERIFY_CODE_ENTRY_EXCEEDED;
	public static final ProcessFailure NO_MATCHES_ON_NAME;
	public static final ProcessFailure FIRST_AND_LAST_LIMIT_EXCEEDED;
	public static final ProcessFailure SEC_ANSWER_MISMATCH;
	public static final ProcessFailure WEAK_ANSWER_LIMIT_EXCEEDED;
	public static final ProcessFailure ACCOUNT_NO_MISMATCH;
	public static final ProcessFailure SEC_ANSWER_LIMIT_EXCEEDED;
	public static final ProcessFailure UPDATE_SEC_QUESTION_FAILED;
	public static final ProcessFailure UPDATE_PASSWORD_FAILED;
	public static final ProcessFailure SYSTEM_FAILURE;
	public static final ProcessFailure AUTHENTICATION_FAILURE;
	public static final ProcessFailure NO_IDENTITY_FAILURE ;
	
	/**
	 * Constants for ids 18 to 24; with the groups above and below they make thirty instances, each
	 * with a distinct id.
	 */
	public static final ProcessFailure MAX_LINK_ACCOUNT_FAILURE;
	public static final ProcessFailure PORTAL_ALREADY_LINKED_FAILURE;
	public static final ProcessFailure INVALID_PASSWORD_USERNAME_FAILURE;
	public static final ProcessFailure CANNOT_LINK_TO_SELF_FAILURE;
	public static final ProcessFailure NO_ACCOUNT_SELECTED_FAILURE;
	public static final ProcessFailure CANNOT_UNLINK_DEFAULT_FAILURE;
	public static final ProcessFailure ATTEMPTING_UNLINK_ORIGINAL_ACCOUNT_FAILURE;
	
	public static final ProcessFailure CARD_NUMBER_SOA_FAILURE;
  public static final ProcessFailure CARD_NUMBER_SOA_ERROR;
  public static final ProcessFailure ID_COOKIES_DO_NOT_EXIST;
  public static final ProcessFailure BABELFISH_GETUSERNAME_FAILURE;
  public static final ProcessFailure USER_LOOKUP_FAILURE;
  public static final ProcessFailure SEND_VERIFY_CODE_FAILURE;
  
  /**
   * The only per-instance state; it is set once by the private constructor and exposed read-only
   * through getId.
   */
  private int id;
	
	

	/**
	 * Runs once at class initialisation and both fills the map and creates every constant, so by
	 * the time any constant can be reached from outside, its description is already in the map.
	 */
	static
	{
		_map = new HashMap();
		// Keys are boxed Integer ids; Integer compares by value, so the fresh new Integer(id)
		// built in getDesc finds the entry put here.
		_map.put(new Integer(NO_MATCHES_FOUND_ID), NO_MATCHES_FOUND_DESC);
		_map.put(new Integer(VERIFY_CODES_EXCEEDED_ID), VERIFY_CODES_EXCEEDED_DESC);
		_map.put(new Integer(MSISDN_BARRED_ID), MSISDN_BARRED_DESC);
		_map.put(new Integer(VERIFY_CODE_EXPIRED_ID), VERIFY_CODE_EXPIRED_DESC);
		_map.put(new Integer(VERIFY_CODE_MISMATCH_ID), VERIFY_CODE_MISMATCH_DESC);
		_map.put(new Integer(VERIFY_CODE_ENTRY_EXCEEDED_ID), VERIFY_CODE_ENTRY_EXCEEDED_DESC);
		_map.put(new Integer(NO_MATCHES_ON_NAME_ID), NO_MATCHES_ON_NAME_DESC);
		_map.put(new Integer(FIRST_AND_LAST_LIMIT_EXCEEDED_ID), FIRST_AND_LAST_LIMIT_EXCEEDED_DESC);
		_map.put(new Integer(SEC_ANSWER_MISMATCH_ID), SEC_ANSWER_MISMATCH_DESC);
		_map.put(new Integer(WEAK_ANSWER_LIMIT_EXCEEDED_ID), WEAK_ANSWER_LIMIT_EXCEEDED_DESC);
		_map.put(new Integer(ACCOUNT_NO_MISMATCH_ID), ACCOUNT_NO_MISMATCH_DESC);
		_map.put(new Integer(SEC_ANSWER_LIMIT_EXCEEDED_ID), SEC_ANSWER_LIMIT_EXCEEDED_DESC);
		_map.put(new Integer(UPDATE_SEC_QUESTION_FAILED_ID), UPDATE_SEC_QUESTION_FAILED_DESC);
		_map.put(new Integer(UPDATE_PASSWORD_FAILED_ID), UPDATE_PASSWORD_FAILED_DESC);
		_map.put(new Integer(SYSTEM_FAILURE_ID), SYSTEM_FAILURE_DESC);
		_map.put(new Integer(AUTHENTICATION_FAILURE_ID), AUTHENTICATION_FAILURE_DESC);
		_map.put(new Integer(NO_IDENTITY_FAILURE_ID), NO_IDENTITY_FAILURE_DESC);
		
		_map.put(new Integer(MAX_LINK_ACCOUNT_FAILURE_ID), MAX_LINK_ACCOUNT_FAILURE_DESC);
		_map.put(new Integer(PORTAL_ALREADY_LINKED_FAILURE_ID), PORTAL_ALREADY_LINKED_FAILURE_DESC);
		_map.put(new Integer(INVALID_PASSWORD_USERNAME_FAILURE_ID), INVALID_PASSWORD_USERNAME_FAILURE_DESC);
		_map.put(new Integer(CANNOT_LINK_TO_SELF_FAILURE_ID), CANNOT_LINK_TO_SELF_FAILURE_DESC);
		_map.put(new Integer(NO_ACCOUNT_SELECTED_FAILURE_ID), NO_ACCOUNT_SELECTED_FAILURE_DESC);
		_map.put(new Integer(CANNOT_UNLINK_DEFAULT_FAILURE_ID), CANNOT_UNLINK_DEFAULT_FAILURE_DESC);
		_map.put(new Integer(ATTEMPTING_UNLINK_ORIGINAL_ACCOUNT_FAILURE_ID), ATTEMPTING_UNLINK_ORIGINAL_ACCOUNT_FAILURE_DESC);
		// CARD_NUMBER_SOA_ERROR (26) is put before CARD_NUMBER_SOA_FAILURE (25); the order of puts
		// does not matter because each entry is keyed by its id.
		_map.put(new Integer(CARD_NUMBER_SOA_ERROR_ID), CARD_NUMBER_SOA_ERROR_DESC);
		_map.put(new Integer(CARD_NUMBER_SOA_FAILURE_ID), CARD_NUMBER_SOA_FAILURE_DESC);
		_map.put(new Integer(ID_COOKIES_DO_NOT_EXIST_ID), ID_COOKIES_DO_NOT_EXIST_DESC);
		_map.put(new Integer(BABELFISH_GETUSERNAME_FAILURE_ID),BABELFISH_GETUSERNAME_FAILURE_DESC);
		_map.put(new Integer(USER_LOOKUP_FAILURE_ID),USER_LOOKUP_FAILURE_DESC);
		_map.put(new Integer(SEND_VERIFY_CODE_FAILURE_ID),SEND_VERIFY_CODE_FAILURE_DESC);
		
		// Each instance gets the id whose description was registered above; creating an instance
		// does not check the map, so a missing entry would only show up later as a null
		// description.
		NO_MATCHES_FOUND = new ProcessFailure(NO_MATCHES_FOUND_ID);
		VERIFY_CODES_EXCEEDED = new ProcessFailure(VERIFY_CODES_EXCEEDED_ID);
		MSISDN_BARRED = new ProcessFailure(MSISDN_BARRED_ID);
		VERIFY_CODE_EXPIRED = new ProcessFailure(VERIFY_CODE_EXPIRED_ID);
		VERIFY_CODE_MISMATCH = new ProcessFailure(VERIFY_CODE_MISMATCH_ID);
		VERIFY_CODE_ENTRY_EXCEEDED = new ProcessFailure(VERIFY_CODE_ENTRY_EXCEEDED_ID);
		NO_MATCHES_ON_NAME = new ProcessFailure(NO_MATCHES_ON_NAME_ID);
		FIRST_AND_LAST_LIMIT_EXCEEDED = new ProcessFailure(FIRST_AND_LAST_LIMIT_EXCEEDED_ID);
		SEC_ANSWER_MISMATCH = new ProcessFailure(SEC_ANSWER_MISMATCH_ID);
		WEAK_ANSWER_LIMIT_EXCEEDED = new ProcessFailure(WEAK_ANSWER_LIMIT_EXCEEDED_ID);
		ACCOUNT_NO_MISMATCH = new ProcessFailure(ACCOUNT_NO_MISMATCH_ID);
		SEC_ANSWER_LIMIT_EXCEEDED = new ProcessFailure(SEC_ANSWER_LIMIT_EXCEEDED_ID);
		UPDATE_SEC_QUESTION_FAILED = new ProcessFailure(UPDATE_SEC_QUESTION_FAILED_ID);
		UPDATE_PASSWORD_FAILED = new ProcessFailure(UPDATE_PASSWORD_FAILED_ID);
		SYSTEM_FAILURE = new ProcessFailure(SYSTEM_FAILURE_ID);
		AUTHENTICATION_FAILURE = new ProcessFailure(AUTHENTICATION_FAILURE_ID);
		NO_IDENTITY_FAILURE = new ProcessFailure(NO_IDENTITY_FAILURE_ID);
		
		MAX_LINK_ACCOUNT_FAILURE = new ProcessFailure(MAX_LINK_ACCOUNT_FAILURE_ID);
		PORTAL_ALREADY_LINKED_FAILURE = new ProcessFailure(PORTAL_ALREADY_LINKED_FAILURE_ID);
		INVALID_PASSWORD_USERNAME_FAILURE = new ProcessFailure(INVALID_PASSWORD_USERNAME_FAILURE_ID);
		CANNOT_LINK_TO_SELF_FAILURE = new ProcessFailure(CANNOT_LINK_TO_SELF_FAILURE_ID);
		NO_ACCOUNT_SELECTED_FAILURE = new ProcessFailure(NO_ACCOUNT_SELECTED_FAILURE_ID);
		 CANNOT_UNLINK_DEFAULT_FAILURE = new ProcessFailure(CANNOT_UNLINK_DEFAULT_FAILURE_ID);
		 ATTEMPTING_UNLINK_ORIGINAL_ACCOUNT_FAILURE = new ProcessFailure(ATTEMPTING_UNLINK_ORIGINAL_ACCOUNT_FAILURE_ID);
		 // The last six constants, ids 25 to 30, matching the final six map entries.
		 CARD_NUMBER_SOA_FAILURE = new ProcessFailure(CARD_NUMBER_SOA_FAILURE_ID);
		 CARD_NUMBER_SOA_ERROR = new ProcessFailure(CARD_NUMBER_SOA_ERROR_ID);
     ID_COOKIES_DO_NOT_EXIST = new ProcessFailure(ID_COOKIES_DO_NOT_EXIST_ID);
     BABELFISH_GETUSERNAME_FAILURE =new ProcessFailure(BABELFISH_GETUSERNAME_FAILURE_ID);
     USER_LOOKUP_FAILURE = new ProcessFailure(USER_LOOKUP_FAILURE_ID);
     SEND_VERIFY_CODE_FAILURE = new ProcessFailure(SEND_VERIFY_CODE_FAILURE_ID);
	 
	}

	/**
	 * Private so clients can only use the predefined constants.
	 *
	 * @param id the id of the result to construct.
	 */
	private ProcessFailure(int id)
	{
		// No validation: any int is stored, and only ids present in the map produce a description.
		this.id = id;
	}

	/**
	 * @return an id for the object's alert id value.
	 */
	public int getId()
	{
		return id;
	}

	/**
	 * @return a description of the object.
	 */
	public String getDesc()
	{
		// Boxes the id and looks it up on each call; for VERIFY_CODE_EXPIRED the id 4 yields
		// "Verification code expired". An id with no entry gives null.
		return (String)_map.get(new Integer(id));
	}

	/**
	 * Two failures are equal when their ids match.
	 */
	@Override
	public boolean equals(Object obj)
	{
		 // Equality rests on id alone, so a ProcessFailure obtained by deserialization, which is a
		 // new object, still equals the matching constant where == would be false.
		 if(obj instanceof ProcessFailure)
		 {
			 ProcessFailure other = (ProcessFailure)obj;
			 return this.id == other.id;
		 }
		 else
		 {
		 	// Anything that is not a ProcessFailure, including null, falls back to Object.equals,
		 	// which is identity and therefore false here.
		 	return super.equals(obj);
		 }
	}
}
