/*
 * Builds the name=value request text that RegD receives for one identity-management action and
 * reads back its reply. The action string, compared exactly against the public constants, decides
 * which pairs getMessage adds. Each constructor fills only the fields that one kind of action
 * reads, so the action must fit the constructor used or getMessage may dereference a null identity
 * or customer. The caller passes the reply to isSuccess, which stores it and extracts the returned
 * id, so getReturnedId is meaningful only after that call.
 */
package com.o2.registration.phase2.regd.messages;

import com.o2.identity.vo.IdentityVO;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.util.LogHelper;
import com.o2.registration.util.LogInfo;

public class RegDIdentityManagement extends RegDMessage implements
		RegDAction, RegDNotify {

	/**
	 * Portal account whose id fills linkedportalaccount for link and unlink, and whose forename
	 * and id fill givenname and defaultportalaccount on create.
	 */
	private CustomerVO customer;
	private static final String PROGRAM_NAME = "regdIdentityManagement";
	/**
	 * Existing identity read by link, unlink, delete and update; update also needs getPrimary() to
	 * return non-null.
	 */
	private IdentityVO identity;

	private String action;

	/**
	 * Username and password for a new identity; only the create branch reads them.
	 */
	private String identityUsername;

	private String identityPassword;

	private String oldUsername;

	/**
	 * Last reply passed to isSuccess, kept so that parseResponse can read it.
	 */
	private String response;
	/**
	 * Quoted $output value from the last OK reply. It is only ever set, never cleared, so it keeps
	 * an earlier id if a later reply fails.
	 */
	private String returnedId;
	
	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	/** Supported actions **/
	public static final String LINK_ACCOUNT = "link";
	/**
	 * Actions are matched with equals, so callers must pass these exact strings.
	 */
	public static final String UNLINK_ACCOUNT = "unlink";
	public static final String DELETE_IDENTITY = "deleteidenity";
	/**
	 * Neither this action nor CHANGE_PASSWORD has a branch in getMessage, so for them only the
	 * program, service, query and spooler pairs are sent.
	 */
	public static final String CHANGE_USERNAME = "changeusername";
	public static final String CHANGE_PASSWORD = "changepassword";
	public static final String CREATE_IDENTITY = "createidentity";
	public static final String UPDATE_IDENTITY = "updateidentity";

	/**
	 * Constructor.
	 * 
	 * @param customer
	 * @param identity
	 * @param action
	 */
	public RegDIdentityManagement(CustomerVO customer, IdentityVO identity,
			String action, int debug) {
		super(debug);
		this.customer = customer;
		this.identity = identity;

		this.action = action;
	}

	/**
	 * Create Identity Constructor.
	 * 
	 */
	public RegDIdentityManagement(String username, String password,
			CustomerVO portalaccount, String action, int debug) {
		super(debug);
		this.customer = portalaccount;
		this.action = action;
		this.identityUsername = username;
		this.identityPassword = password;
	}

	/**
	 * Constructor.
	 * 
	 * @param identity
	 * @param action
	 */
	public RegDIdentityManagement(IdentityVO identity, String action, int debug) {
		super(debug);
		this.identity = identity;
		this.action = action;
	}

	
	/**
	 * The third argument is stored as the action, so getMessage branches on it like any other
	 * action string.
	 */
	public RegDIdentityManagement(IdentityVO identity, String oldUsername2,
			String updateChangeUsername, int debugLevel) {
		super(debugLevel);
		this.identity = identity;
		this.action = updateChangeUsername;
		this.oldUsername = oldUsername2;
	}

	@Override
	public String getMessage() {
		StringBuffer msg = new StringBuffer();
		// The program and service pairs come first for every action.
		msg.append(addNameValuePair("program", PROGRAM_NAME));

		msg.append(addNameValuePair("service", "identitymanagement"));

		// The branches are separate ifs, but action holds one value, so at most one of them adds
		// pairs; an unmatched action adds nothing here.
		if (this.action != null && this.action.equals(LINK_ACCOUNT)) {
			msg.append(addNameValuePair("username", identity.getUsername()));
			msg.append(addNameValuePair("action", "update"));
			msg.append(addNameValuePair("linkedportalaccount", customer.getId()));
			msg.append(addNameValuePair("remove", "false"));
		}

		if (this.action != null && this.action.equals(UNLINK_ACCOUNT)) {
			msg.append(addNameValuePair("username", identity.getUsername()));
			msg.append(addNameValuePair("action", "update"));
			msg.append(addNameValuePair("linkedportalaccount", customer.getId()));
			msg.append(addNameValuePair("remove", "true"));
		}

		if (this.action != null && this.action.equals(DELETE_IDENTITY)) {
			msg.append(addNameValuePair("username", identity.getUsername()));
			msg.append(addNameValuePair("action", "delete"));
		}
		if (this.action != null && this.action.equals(CREATE_IDENTITY)) {
			msg.append(addNameValuePair("action","create"));
			msg.append(addNameValuePair("password",identityPassword));
			msg.append(addNameValuePair("givenname", customer.getForename()));
			msg.append(addNameValuePair("defaultportalaccount",customer.getId()));
			msg.append(addNameValuePair("username", identityUsername));
			msg.append(addNameValuePair("query", "on"));
		}
		if(this.action!=null && this.action.equals(UPDATE_IDENTITY)){
			msg.append(addNameValuePair("action", "edit"));
			msg.append(addNameValuePair("password", identity.getPassword()));
			msg.append(addNameValuePair("username", identity.getUsername()));
			// realm and defaultportalaccount come from the identity's primary account, not from
			// customer, which this path never reads.
			msg.append(addNameValuePair("realm", identity.getPrimary().getDomain()));
			msg.append(addNameValuePair("defaultportalaccount", identity.getPrimary().getId()));			
		}
		// The trailing pairs and the MESSAGE ENDS terminator are appended for every action.
		msg.append(addNameValuePair("query", "on"));
		msg.append(addNameValuePair("spooler", "off"));
		msg.append("MESSAGE ENDS\n");

		LogHelper.logDebugMessage("regdIdentityManagement:getMessage => "
				+ msg);
		return msg.toString();
	}

	@Override
	public String getNotify() {
		// Nothing is ever appended, so the text of an empty buffer is returned.
		StringBuffer msg = new StringBuffer();
		LogHelper.logDebugMessage("regdIdentityManagement:getNotify => " + msg);
		return msg.toString();
	}

	/**
	 * Determine whether the results from RegD describe a successful provisioning activity or not.
	 * 
	 * @param regDResponse the String returned from RegD
	 * @return boolean  true if activity is successful
	 */
	@Override
	public boolean isSuccess(String regDResponse) {
		// Storing the reply first is required, because parseResponse reads this.response rather
		// than a parameter.
		this.response = regDResponse;
		parseResponse();
		// A null response is reported as a failure.
		// Success is judged only by "ReturnStatus=OK" appearing anywhere in the text.
		return regDResponse != null && regDResponse.indexOf(REGD_RETURN_STATUS_OK) >= 0;
	}
	
	private void parseResponse()
	{
		if (null==this.response)
			return;
		// The id is extracted only from replies that carry the OK status.
		if (this.response.indexOf(REGD_RETURN_STATUS_OK)>=0)
		{
			// The returned id is the quoted value following $output
			int output=this.response.indexOf("$output");
			// Example: for a reply holding $output='u42', start is the first quote after $output
			// and end is the next one, so returnedId becomes u42. If $output is missing, output is
			// -1 and the search starts at index 0.
			int start=this.response.indexOf('\'',output+1);
			int end=this.response.indexOf('\'',start+1);
			// The two are equal only when neither quote was found (both -1), which leaves
			// returnedId unchanged.
			if (end != start)
				this.returnedId=response.substring(start+1, end);
		}		
	}
	public String getReturnedId()
	{
		// Stays null until a parsed OK reply has supplied a quoted value.
		if (null == this.returnedId)
			return null;
		
		try 
		{
			return new String(this.returnedId);
			
		} catch (NumberFormatException ex) {
			LogHelper.logDebugMessage("Could not parse returned id : " + this.returnedId);
			LogInfo logInfo = new LogInfo("RegDIdentityManagement", "");
			logInfo.setSystemErrorInfo(this.getClass().getName(), ex);
			LogHelper.logSystemError(logInfo);
			return null;
		}		
	}
}
