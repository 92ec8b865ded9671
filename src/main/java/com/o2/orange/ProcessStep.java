/*
 * Names the individual steps a user can reach inside a flow, such as entering a verification code
 * or confirming a password update, as shared ProcessStep constants that each carry only an integer
 * id. A static block creates the id-to-description table, fills it, and then builds every
 * constant, so getDesc can turn a step's id into readable text. Steps hold no link to a particular
 * flow. equals and hashCode both use only the id, so a step matches, and hashes like, any other
 * step with the same id.
 */
package com.o2.orange;

import com.o2.registration.util.LogHelper;

import java.io.Serializable;
import java.util.HashMap;

public class ProcessStep implements Serializable {

	/**
	 * Defines the actual step in which we are in the flow (such a password update, etc)
	 */
	private static final String ENTERED_REMINDER_FLOW_DESC = "Entered reminder flow";
	private static final String ENTERED_VERIFY_CODE_DESC = "Entered verification code";
	private static final String ENTERED_FIRST_LAST_DESC = "Entered firstname and lastname";
	private static final String ENTERED_SEC_ANSWER_DESC = "Entered security answer";
	private static final String ENTERED_ACC_NO_DESC = "Entered account no.";
	private static final String ENTERED_CARD_NO_DESC="Entered card no.";
	private static final String ENTERED_SECURITY_QUESTION_DESC="Entered security question";
	private static final String UPDATED_PASSWORD_DESC = "Updated password";
	private static final String SELECTED_USERNAME_DESC = "Selected preferred username";
	private static final String REQUESTED_VERIFY_CODE_DESC = "Requested verification code";
	private static final String MSISDN_VERIFICATION_CODE_REQUESTED_DESC = "MSISDN Verification code requested";
	private static final String MSISDN_VERIFICATION_CODE_ENTERED_DESC = "MSISDN Verification code entered";
	private static final String ENTERED_IDENTITY_FLOW_DESC = "Entered identity flow";
	private static final String LINK_ACCOUNT_FLOW_DESC ="Link an account";
	private static final String EDIT_LINK_ACCOUNTS_FLOW_DESC ="Edit link accounts";
	private static final String SAVE_LABEL_LINK_ACCOUNTS_FLOW_DESC = "Save label link accounts";
	private static final String SAVE_DEFAULT_LINK_ACCOUNTS_FLOW_DESC = "Save default link account";
	private static final String CONFIRM_LINK_ACCOUNT_DESC = "Confirm link an account";
	private static final String DELETE_IDENTITY_LINK_ACCOUNT_DESC = "Deleting identity of the accounts being linked";
	private static final String CREATE_IDENTITY_LINK_ACCOUNT_DESC = "Creating identity of the account being unlinked";
	private static final String UNLINK_ACCOUNT_FLOW_DESC = "Unlink an account";
	private static final String CONFIRM_UNLINK_ACCOUNT_DESC = "Confirm unlink an account";
	private static final String SWITCH_ACCOUNT_FLOW_DESC = "Switch to an account";
	private static final String ENTERED_O2ID_FLOW_DESC = "Entered O2ID flow";
	private static final String CONFIRM_O2ID_FLOW_DESC = "Confirm O2ID update";
	private static final String CONFIRM_PASSWORD_FLOW_DESC = "Confirm password update";
	private static final String CHANGE_USR_PWD_FLOW_DESC = "Entered Username/Password change";
	/**
	 * Ids run from 1 to 27 with no gaps or repeats. The card number step (25) and the two MSISDN
	 * code steps (26, 27) sit at the end of the range rather than beside related steps. A new step
	 * needs a fresh id, since reusing one would overwrite an existing description and make the two
	 * steps equal.
	 */
	private static final int ENTERED_REMINDER_FLOW_ID = 1;
	private static final int ENTERED_VERIFY_CODE = 2;
	private static final int ENTERED_FIRST_LAST = 3;
	private static final int ENTERED_SEC_ANSWER = 4;
	private static final int ENTERED_ACC_NO = 5;
	private static final int ENTERED_SEC_QUESTION = 6;
	private static final int UPDATED_PASSWORD = 7;
	private static final int SELECTED_USERNAME = 8;
	private static final int REQUESTED_VERIFY_CODE_ID = 9;
	private static final int ENTERED_IDENTITY_FLOW_ID = 10;
	private static final int LINK_ACCOUNT_FLOW = 11;
	private static final int UNLINK_ACCOUNT_FLOW = 12;
	private static final int SWITCH_ACCOUNT_FLOW = 13;
	private static final int ENTERED_O2ID_FLOW = 14;
	private static final int CONFIRM_O2ID_FLOW = 15;
	private static final int CONFIRM_PASSWORD_FLOW = 16;
	private static final int CONFIRM_LINK_ACCOUNT_FLOW = 17;
	private static final int CONFIRM_UNLINK_ACCOUNT_FLOW = 18;
	private static final int DELETE_IDENTITY_LINK_ACCOUNT_FLOW=19;
	private static final int CREATE_IDENTITY_LINK_ACCOUNT_FLOW=20;
	private static final int EDIT_LINK_ACCOUNTS_FLOW = 21;
	private static final int SAVE_LABEL_LINK_ACCOUNTS_FLOW = 22;
	private static final int SAVE_DEFAULT_LINK_ACCOUNT_FLOW = 23;
	private static final int CHANGE_USR_PWD_FLOW = 24;
	private static final int ENTERED_CARD_NO = 25;
	private static final int MSISDN_VERIFICATION_CODE_REQUESTED_ID = 26;
	private static final int MSISDN_VERIFICATION_CODE_ENTERED_ID = 27;
	/**
	 * Declared without an initializer and created at the start of the static block; it must be
	 * assigned before the first put, or that put throws NullPointerException.
	 */
	private static HashMap _map;
	/**
	 * Each constant is assigned exactly once in the static block.
	 */
	public static final ProcessStep ENTER_REMINDER_FLOW_STEP;
	public static final ProcessStep ENTER_VERIFY_CODE_STEP;
	public static final ProcessStep ENTER_FIRST_LAST_STEP;
	public static final ProcessStep ENTER_SEC_ANSWER_STEP;
	public static final ProcessStep ENTER_ACC_NO_STEP;
	public static final ProcessStep ENTER_CARD_NO_STEP;
	public static final ProcessStep ENTER_SEC_QUESTION_STEP;
	public static final ProcessStep UPDATED_PASSWORD_STEP;
	public static final ProcessStep SELECTED_USERNAME_STEP;
	public static final ProcessStep REQUESTED_VERIFY_CODE_STEP;
	public static final ProcessStep ENTERED_IDENTITY_FLOW_STEP;
	public static final ProcessStep LINK_ACCOUNT_STEP;
	public static final ProcessStep UNLINK_ACCOUNT_STEP;
	public static final ProcessStep SWITCH_ACCOUNT_STEP;
	public static final ProcessStep ENTERED_O2ID_FLOW_STEP;
	public static final ProcessStep CONFIRM_O2ID_STEP;
	public static final ProcessStep CONFIRM_PASSWORD_STEP;
	public static final ProcessStep CONFIRM_LINK_ACCOUNT_STEP;
	public static final ProcessStep CONFIRM_UNLINK_ACCOUNT_STEP;
	public static final ProcessStep DELETE_IDENTITY_LINK_ACCOUNT_STEP;
	public static final ProcessStep CREATE_IDENTITY_LINK_ACCOUNT_STEP;
	public static final ProcessStep EDIT_LINK_ACCOUNTS_STEP;
	public static final ProcessStep CHANGE_USR_PWD_STEP;
	public static final ProcessStep SAVE_LABEL_LINK_ACCOUNTS_STEP;
	public static final ProcessStep SAVE_DEFAULT_LINK_ACCOUNTS_STEP;
    public static final ProcessStep MSISDN_VERIFICATION_CODE_REQUESTED_STEP;
    public static final ProcessStep MSISDN_VERIFICATION_CODE_ENTERED_STEP;
	/**
	 * The only state of a step: the key into _map and the sole basis of equality and the hash
	 * code.
	 */
	private int id;

    static {
    	// Runs once, when the class is first initialized, so this debug message marks the first
    	// use of ProcessStep.
    	LogHelper.logDebugMessage("Process Step Static Initializer");
    	_map = new HashMap();
        // Each id gets one description. A duplicate key here would silently replace the earlier
        // text, because HashMap.put overwrites the existing value.
        _map.put(new Integer(ENTERED_REMINDER_FLOW_ID), ENTERED_REMINDER_FLOW_DESC);
        _map.put(new Integer(ENTERED_VERIFY_CODE), ENTERED_VERIFY_CODE_DESC);
        _map.put(new Integer(ENTERED_FIRST_LAST), ENTERED_FIRST_LAST_DESC);
        _map.put(new Integer(ENTERED_SEC_ANSWER), ENTERED_SEC_ANSWER_DESC);
        _map.put(new Integer(ENTERED_ACC_NO), ENTERED_ACC_NO_DESC);
        _map.put(new Integer(ENTERED_CARD_NO), ENTERED_CARD_NO_DESC);
        _map.put(new Integer(ENTERED_SEC_QUESTION), ENTERED_SECURITY_QUESTION_DESC);
        _map.put(new Integer(UPDATED_PASSWORD), UPDATED_PASSWORD_DESC);
        _map.put(new Integer(SELECTED_USERNAME), SELECTED_USERNAME_DESC);
        _map.put(new Integer(REQUESTED_VERIFY_CODE_ID), REQUESTED_VERIFY_CODE_DESC);
        _map.put(new Integer(ENTERED_IDENTITY_FLOW_ID), ENTERED_IDENTITY_FLOW_DESC);
        _map.put(new Integer(LINK_ACCOUNT_FLOW), LINK_ACCOUNT_FLOW_DESC);
        _map.put(new Integer(UNLINK_ACCOUNT_FLOW), UNLINK_ACCOUNT_FLOW_DESC);
        _map.put(new Integer(SWITCH_ACCOUNT_FLOW), SWITCH_ACCOUNT_FLOW_DESC);
        _map.put(new Integer(ENTERED_O2ID_FLOW), ENTERED_O2ID_FLOW_DESC);
        _map.put(new Integer(CONFIRM_O2ID_FLOW), CONFIRM_O2ID_FLOW_DESC);
        _map.put(new Integer(CONFIRM_PASSWORD_FLOW), CONFIRM_PASSWORD_FLOW_DESC);
        _map.put(new Integer(CONFIRM_LINK_ACCOUNT_FLOW),CONFIRM_LINK_ACCOUNT_DESC);
        _map.put(new Integer(CONFIRM_UNLINK_ACCOUNT_FLOW), CONFIRM_UNLINK_ACCOUNT_DESC);
        _map.put(new Integer(DELETE_IDENTITY_LINK_ACCOUNT_FLOW),DELETE_IDENTITY_LINK_ACCOUNT_DESC);
        _map.put(new Integer(CREATE_IDENTITY_LINK_ACCOUNT_FLOW),CREATE_IDENTITY_LINK_ACCOUNT_DESC);
        _map.put(new Integer(EDIT_LINK_ACCOUNTS_FLOW),EDIT_LINK_ACCOUNTS_FLOW_DESC);
        _map.put(new Integer(CHANGE_USR_PWD_FLOW),CHANGE_USR_PWD_FLOW_DESC);
        _map.put(new Integer(SAVE_LABEL_LINK_ACCOUNTS_FLOW),SAVE_LABEL_LINK_ACCOUNTS_FLOW_DESC);
        _map.put(new Integer(SAVE_DEFAULT_LINK_ACCOUNT_FLOW),SAVE_DEFAULT_LINK_ACCOUNTS_FLOW_DESC);
        _map.put(new Integer(MSISDN_VERIFICATION_CODE_REQUESTED_ID),MSISDN_VERIFICATION_CODE_REQUESTED_DESC);
        _map.put(new Integer(MSISDN_VERIFICATION_CODE_ENTERED_ID),MSISDN_VERIFICATION_CODE_ENTERED_DESC);
        // Constants are built after the table is filled, though the constructor does not read it;
        // getDesc consults the table only when called later.
        ENTER_REMINDER_FLOW_STEP = new ProcessStep(ENTERED_REMINDER_FLOW_ID);
        ENTER_VERIFY_CODE_STEP = new ProcessStep(ENTERED_VERIFY_CODE);
        ENTER_FIRST_LAST_STEP = new ProcessStep(ENTERED_FIRST_LAST);
        ENTER_SEC_ANSWER_STEP = new ProcessStep(ENTERED_SEC_ANSWER);
        ENTER_ACC_NO_STEP = new ProcessStep(ENTERED_ACC_NO);
        ENTER_CARD_NO_STEP=new ProcessStep(ENTERED_CARD_NO);
        ENTER_SEC_QUESTION_STEP = new ProcessStep(ENTERED_SEC_QUESTION);
        UPDATED_PASSWORD_STEP = new ProcessStep(UPDATED_PASSWORD);
        SELECTED_USERNAME_STEP = new ProcessStep(SELECTED_USERNAME);
        REQUESTED_VERIFY_CODE_STEP = new ProcessStep(REQUESTED_VERIFY_CODE_ID);
        ENTERED_IDENTITY_FLOW_STEP = new ProcessStep(ENTERED_IDENTITY_FLOW_ID);
        LINK_ACCOUNT_STEP = new ProcessStep(LINK_ACCOUNT_FLOW);
        UNLINK_ACCOUNT_STEP = new ProcessStep(UNLINK_ACCOUNT_FLOW);
        SWITCH_ACCOUNT_STEP = new ProcessStep(SWITCH_ACCOUNT_FLOW);
        ENTERED_O2ID_FLOW_STEP = new ProcessStep(ENTERED_O2ID_FLOW);
        CONFIRM_O2ID_STEP = new ProcessStep(CONFIRM_O2ID_FLOW);
        CONFIRM_PASSWORD_STEP = new ProcessStep(CONFIRM_PASSWORD_FLOW);
        CONFIRM_LINK_ACCOUNT_STEP =new ProcessStep(CONFIRM_LINK_ACCOUNT_FLOW);
        CONFIRM_UNLINK_ACCOUNT_STEP = new ProcessStep(CONFIRM_UNLINK_ACCOUNT_FLOW);
        DELETE_IDENTITY_LINK_ACCOUNT_STEP= new ProcessStep(DELETE_IDENTITY_LINK_ACCOUNT_FLOW);
        CREATE_IDENTITY_LINK_ACCOUNT_STEP= new ProcessStep(CREATE_IDENTITY_LINK_ACCOUNT_FLOW);
        EDIT_LINK_ACCOUNTS_STEP = new ProcessStep(EDIT_LINK_ACCOUNTS_FLOW);
        CHANGE_USR_PWD_STEP = new ProcessStep(CHANGE_USR_PWD_FLOW);
        SAVE_LABEL_LINK_ACCOUNTS_STEP = new ProcessStep(SAVE_LABEL_LINK_ACCOUNTS_FLOW);
        SAVE_DEFAULT_LINK_ACCOUNTS_STEP = new ProcessStep(SAVE_DEFAULT_LINK_ACCOUNT_FLOW);
        MSISDN_VERIFICATION_CODE_REQUESTED_STEP = new ProcessStep(MSISDN_VERIFICATION_CODE_REQUESTED_ID);
        MSISDN_VERIFICATION_CODE_ENTERED_STEP = new ProcessStep(MSISDN_VERIFICATION_CODE_ENTERED_ID);
    }
    
    /**
     * Package-private, and it stores the id without checking it against the table. A step built in
     * this package with an unlisted id returns null from getDesc.
     */
    ProcessStep(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Boxes the id and looks it up in the shared table; for example, UPDATED_PASSWORD_STEP has id
     * 7 and yields "Updated password".
     */
    public String getDesc() {
        return (String) _map.get(new Integer(id));
    }
    
    /**
     * Two ProcessStep objects are equal when their ids match, even if they are different objects.
     * Anything else, including null, falls to Object's identity check and compares false.
     */
    public boolean equals(Object other) {
    	if (other instanceof ProcessStep) {
    		ProcessStep step = (ProcessStep) other;
    		return id == step.id;
    	} else return super.equals(other);
    }

    /**
     * Returns the id itself, consistent with equals, so equal steps hash alike and the constants,
     * with ids 1 to 27, get distinct hashes.
     */
    public int hashCode() {
    	return id;
    }
}
