/*
 * Models the flows a user can run as a fixed set of shared ProcessFlow constants. Each holds a
 * numeric id and an optional parent, forming a two-level tree under the three top-level flows with
 * ids 1000, 2000 and 3000. A static block fills a shared id-to-description table and then builds
 * the constants, so getDesc can turn any constant's id back into text. getProcess resolves a short
 * request keyword to a child constant, isChild walks the parent chain to test group membership,
 * and equals compares flows by id and parent.
 */
package com.o2.orange;

import com.o2.registration.util.LogHelper;

import java.io.Serializable;
import java.util.HashMap;

public class ProcessFlow implements Serializable {

	/**
	 * Defines the core process flows
	 */
	private static final long serialVersionUID = -4604928103128348525L;
	/**
	 * Human-readable descriptions, stored in _map under the matching id below and returned by
	 * getDesc.
	 */
	private static final String PROCESS_REGISTRATION = "Process Registration";
	private static final String PROCESS_REMINDERS = "Process Reminders";
	private static final String PROCESS_IDENTITY = "Process Identity";
	private static final String PROCESS_REMINDERS_PASSWORD = "Password Reset";
	private static final String PROCESS_REMINDERS_USERNAME = "Username Reminder";
	private static final String PROCESS_REMINDERS_USERNAME_PASSWORD = "Username Reminder and Password Reset";
	private static final String PROCESS_IDENTITY_LINK = "Link Identity";
	private static final String PROCESS_IDENTITY_UNLINK = "Unlink Identity";
	private static final String PROCESS_IDENTITY_SWITCH = "Switch Identity";
	private static final String PROCESS_MANAGE_IDENTITY_LIST = "Manage Identity List";
	private static final String PROCESS_EDIT_IDENTITY_LIST = "Edit Identity List";
	private static final String PROCESS_LINK_REMINDERS_PASSWORD = "Link Password Reset";
	private static final String PROCESS_LINK_REMINDERS_USERNAME = "Link Username Reminder";
	private static final String PROCESS_LINK_REMINDERS_USERNAME_PASSWORD = "Link Username Reminder and Password Reset";
	private static final String PROCESS_CHANGE_USERNAME_PASSWORD = "Change username and password";
	private static final String PROCESS_VERIFY_MSISDN = "MSISDN verification";
	/**
	 * Top-level flows use ids in thousands and child flows use 1 to 13, so every id is distinct
	 * and one table can hold all descriptions; a new flow needs an id unused in both groups.
	 */
	private static final int PROCESS_IDENTITY_ID = 3000;
	private static final int PROCESS_REGISTRATION_ID = 2000;
	private static final int PROCESS_REMINDERS_ID = 1000;
	private static final int PROCESS_REMINDERS_PASSWORD_ID = 1;
	private static final int PROCESS_REMINDERS_USERNAME_ID = 2;
	private static final int PROCESS_REMINDERS_USERNAME_PASSWORD_ID = 3;
	private static final int PROCESS_IDENTITY_LINK_ID = 4;
	private static final int PROCESS_IDENTITY_UNLINK_ID = 5;
	private static final int PROCESS_IDENTITY_SWITCH_ID = 6;
	private static final int PROCESS_MANAGE_IDENTITY_LIST_ID = 7;
	private static final int PROCESS_EDIT_IDENTITY_LIST_ID = 8;
	private static final int PROCESS_LINK_REMINDERS_PASSWORD_ID = 9;
	private static final int PROCESS_LINK_REMINDERS_USERNAME_ID = 10;
	private static final int PROCESS_LINK_REMINDERS_USERNAME_PASSWORD_ID = 11;
	private static final int PROCESS_CHANGE_USERNAME_PASSWORD_ID = 12;
	private static final int PROCESS_VERIFY_MSISDN_ID=13;
	/**
	 * Keys are boxed ids and values are descriptions; filled only by the static block and read by
	 * getDesc.
	 */
	private static HashMap _map = new HashMap();
	public static final ProcessFlow REGISTRATION;
	public static final ProcessFlow REMINDERS;
	public static final ProcessFlow IDENTITY;
	public static final ProcessFlow PASSWORD_RESET;
	public static final ProcessFlow USERNAME_REMINDER;
	public static final ProcessFlow USERNAME_PASSWORD_REMINDER;
	public static final ProcessFlow LINK_IDENTITY;
	public static final ProcessFlow UNLINK_IDENTITY;
	public static final ProcessFlow SWITCH_IDENTITY;
	public static final ProcessFlow MANAGE_IDENTITY_LIST;
	public static final ProcessFlow EDIT_IDENTITY_LIST;
	public static final ProcessFlow CHANGE_USERNAME_PASSWORD;
	public static final ProcessFlow LINK_PASSWORD_RESET;
	public static final ProcessFlow LINK_USERNAME_REMINDER;
	public static final ProcessFlow LINK_USERNAME_PASSWORD_REMINDER;
    public static final ProcessFlow VERIFY_MSISDN;
	/**
	 * Request keywords accepted by getProcess; matching is exact and case-sensitive, so "Password"
	 * resolves to nothing.
	 */
	public static final String PROCESS_PASSWORD = "password";
	public static final String PROCESS_USER_PASSWORD = "userpwd";
	public static final String PROCESS_USERNAME = "username";
	public static final String PROCESS_LINK = "link";
	public static final String PROCESS_UNLINK = "unlink";
	public static final String PROCESS_SWITCH = "switch";
	public static final String PROCESS_MANAGE_IDENTITY = "manageidentity";
	public static final String PROCESS_EDIT_IDENTITY = "editidentity";
	public static final String PROCESS_CHANGE_USERNAME_PWD = "changeusernamepwd";
	public static final String PROCESS_MSISDN_VERIFY="verifymsisdn";
	private int id;
	/**
	 * Null for the three top-level flows.
	 */
	private ProcessFlow parent = null;
	
	static {
		// Static initializers run in source order, so _map already exists when these puts run.
		_map.put(new Integer(PROCESS_REGISTRATION_ID), PROCESS_REGISTRATION);
		_map.put(new Integer(PROCESS_REMINDERS_ID), PROCESS_REMINDERS);
		_map.put(new Integer(PROCESS_IDENTITY_ID), PROCESS_IDENTITY);
		_map.put(new Integer(PROCESS_REMINDERS_PASSWORD_ID),
				PROCESS_REMINDERS_PASSWORD);
		_map.put(new Integer(PROCESS_REMINDERS_USERNAME_ID),
				PROCESS_REMINDERS_USERNAME);
		_map.put(new Integer(PROCESS_REMINDERS_USERNAME_PASSWORD_ID),
				PROCESS_REMINDERS_USERNAME_PASSWORD);
		_map.put(new Integer(PROCESS_IDENTITY_LINK_ID), PROCESS_IDENTITY_LINK);
		_map.put(new Integer(PROCESS_IDENTITY_UNLINK_ID),
				PROCESS_IDENTITY_UNLINK);
		_map.put(new Integer(PROCESS_IDENTITY_SWITCH_ID),
				PROCESS_IDENTITY_SWITCH);
		_map.put(new Integer(PROCESS_MANAGE_IDENTITY_LIST_ID),
				PROCESS_MANAGE_IDENTITY_LIST);
		_map.put(new Integer(PROCESS_EDIT_IDENTITY_LIST_ID),
				PROCESS_EDIT_IDENTITY_LIST);
		_map.put(new Integer(PROCESS_LINK_REMINDERS_PASSWORD_ID),
				PROCESS_LINK_REMINDERS_PASSWORD);
		_map.put(new Integer(PROCESS_LINK_REMINDERS_USERNAME_ID),
				PROCESS_LINK_REMINDERS_USERNAME);
		_map.put(new Integer(PROCESS_LINK_REMINDERS_USERNAME_PASSWORD_ID),
				PROCESS_LINK_REMINDERS_USERNAME_PASSWORD);
		_map.put(new Integer(PROCESS_CHANGE_USERNAME_PASSWORD_ID),
				PROCESS_CHANGE_USERNAME_PASSWORD);
		_map.put(new Integer(PROCESS_VERIFY_MSISDN_ID),PROCESS_VERIFY_MSISDN);
		// Parents are built first because each child constructor takes its parent reference.
		REGISTRATION = new ProcessFlow(PROCESS_REGISTRATION_ID);
		REMINDERS = new ProcessFlow(PROCESS_REMINDERS_ID);
		IDENTITY = new ProcessFlow(PROCESS_IDENTITY_ID);
		PASSWORD_RESET = new ProcessFlow(PROCESS_REMINDERS_PASSWORD_ID,
				REMINDERS);
		USERNAME_REMINDER = new ProcessFlow(PROCESS_REMINDERS_USERNAME_ID,
				REMINDERS);
		USERNAME_PASSWORD_REMINDER = new ProcessFlow(
				PROCESS_REMINDERS_USERNAME_PASSWORD_ID, REMINDERS);
		LINK_IDENTITY = new ProcessFlow(PROCESS_IDENTITY_LINK_ID, IDENTITY);
		UNLINK_IDENTITY = new ProcessFlow(PROCESS_IDENTITY_UNLINK_ID, IDENTITY);
		SWITCH_IDENTITY = new ProcessFlow(PROCESS_IDENTITY_SWITCH_ID, IDENTITY);
		MANAGE_IDENTITY_LIST = new ProcessFlow(PROCESS_MANAGE_IDENTITY_LIST_ID,
				IDENTITY);
		EDIT_IDENTITY_LIST = new ProcessFlow(PROCESS_EDIT_IDENTITY_LIST_ID,
				IDENTITY);
		// The username/password change and the three link reminder flows sit under IDENTITY, not
		// REMINDERS, so isChild(REMINDERS) is false for them.
		CHANGE_USERNAME_PASSWORD = new ProcessFlow(
				PROCESS_CHANGE_USERNAME_PASSWORD_ID, IDENTITY);
		LINK_PASSWORD_RESET = new ProcessFlow(
				PROCESS_LINK_REMINDERS_PASSWORD_ID, IDENTITY);
		LINK_USERNAME_REMINDER = new ProcessFlow(
				PROCESS_LINK_REMINDERS_USERNAME_ID, IDENTITY);
		LINK_USERNAME_PASSWORD_REMINDER = new ProcessFlow(
				PROCESS_LINK_REMINDERS_USERNAME_PASSWORD_ID, IDENTITY);
		VERIFY_MSISDN= new ProcessFlow(PROCESS_VERIFY_MSISDN_ID, REGISTRATION);
	}
	
	/**
	 * Package-private, so code outside this package can only use the constants.
	 */
	ProcessFlow(int id) {
		this.id = id;
	}
	
	ProcessFlow(int id, ProcessFlow parent) {
		this.id = id;
		this.parent = parent;
	}
	
	/**
	 * Returns true when other equals this flow's parent or any ancestor further up, found by
	 * recursing through parent. Example: PASSWORD_RESET.isChild(REMINDERS) is true at the first
	 * step. VERIFY_MSISDN.isChild(IDENTITY) compares REGISTRATION with IDENTITY (2000 against
	 * 3000), recurses into REGISTRATION, finds no parent and returns false. A top-level flow
	 * always returns false.
	 */
	public boolean isChild(ProcessFlow other) {
		if (null != parent)
			return parent.equals(other)||parent.isChild(other);
		else
			return false;
	}
	
	public int getId() {
		return id;
	}
	
	/**
	 * Returns null for an id with no entry in the shared table.
	 */
	public String getDesc() {
		return (String) _map.get(new Integer(id));
	}
	
	/**
	 * Tests the keyword against each constant in turn and returns the first match, logging the
	 * chosen flow. Only these ten keywords resolve, and "userpwd" selects the combined username
	 * and password flow. Calling equals on the constant means a null argument does not throw; it
	 * falls through to the last branch.
	 */
	public static ProcessFlow getProcess(String processName) {
		if (PROCESS_PASSWORD.equals(processName)) {
			LogHelper.logDebugMessage("Password Reset flow");
			return PASSWORD_RESET;
		}
		else if (PROCESS_USERNAME.equals(processName)) {
			LogHelper.logDebugMessage("Username Reminder flow");
			return USERNAME_REMINDER;
		}
		else if (PROCESS_USER_PASSWORD.equals(processName)) {
			LogHelper.logDebugMessage("Username and Password Reminder flow");
			return USERNAME_PASSWORD_REMINDER;
		}
		else if (PROCESS_LINK.equals(processName)) {
			LogHelper.logDebugMessage("Link process flow");
			return LINK_IDENTITY;
		}
		else if (PROCESS_UNLINK.equals(processName)) {
			LogHelper.logDebugMessage("Unlink process flow");
			return UNLINK_IDENTITY;
		}
		else if (PROCESS_SWITCH.equals(processName)) {
			LogHelper.logDebugMessage("Switch process flow");
			return SWITCH_IDENTITY;
		}
		else if (PROCESS_MANAGE_IDENTITY.equals(processName)) {
			LogHelper.logDebugMessage("manage Identity flow");
			return MANAGE_IDENTITY_LIST;
		}
		else if (PROCESS_EDIT_IDENTITY.equals(processName)) {
			LogHelper.logDebugMessage("edit");
			return EDIT_IDENTITY_LIST;
		}
		else if (PROCESS_CHANGE_USERNAME_PWD.equals(processName)) {
			LogHelper.logDebugMessage("changeUsrPwd");
			return CHANGE_USERNAME_PASSWORD;
		}
        else if(PROCESS_MSISDN_VERIFY.equals(processName)){
            LogHelper.logDebugMessage("Verify MSISDN flow");
            return VERIFY_MSISDN;
        }
		else {
			// Callers get null for any unknown or null keyword and must check for it.
			LogHelper.logDebugMessage("Unregocnized flow");
			return null;
		}
	}
	
	/**
	 * Any object that is not a ProcessFlow, including null, falls to Object's identity check and
	 * compares false.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof ProcessFlow) {
			ProcessFlow other = (ProcessFlow) obj;
			// With a parent, both the id and the parent must match, and the parent check recurses
			// up the chain. If other has no parent, the comparison reaches the non-ProcessFlow
			// branch and yields false. Without a parent, only the ids are compared.
			if (null != parent)
				return id == other.id && parent.equals(other.parent);
			else
				return id == other.id;
		} else
			return super.equals(obj);
	}
}
