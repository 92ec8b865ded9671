/*
 * Builds a password reset as an identity edit with changeonlogin set to 1 and passwordreset fixed
 * at 1. Besides the identity id and password required by its parents, it requires username,
 * default account, default bfid and display name.
 */
package com.o2.orange.regd.message;

import com.o2.registration.util.LogHelper;

import java.math.BigInteger;

public class RegDResetIdentityPasswordMessage extends RegDChangeIdentityPasswordMessage {

	 public RegDResetIdentityPasswordMessage() {
		 // Passing true presets the changeonlogin flag to 1 before this class adds its own keys.
		 super(true);
	     addMandatoryParameter(KEY_USERNAME);
	     addMandatoryParameter(KEY_DEFAULT_ACCOUNT);
	     addMandatoryParameter(KEY_DEFAULT_BFID);
	     addMandatoryParameter(KEY_DISPLAY_NAME);
	     addIntParameter(KEY_PASSWORD_RESET, 1);
	 }

	 public void setUsername(String username) {
	     addStringParameter(KEY_USERNAME, username);
	 }

	 public void setDefaultAccount(String defaultAccount) {
	     addStringParameter(KEY_DEFAULT_ACCOUNT, defaultAccount);
	 }

	 /**
	  * A null bfid is logged and not stored, leaving defaultbfid missing for validate to report.
	  */
	 public void setDefaultBfid(BigInteger bfid) {
	     if (bfid != null) {
	         addStringParameter(KEY_DEFAULT_BFID, bfid.toString());
	     } else {
	         LogHelper.logDebugMessage(getClass().getName() + ": Cannot add null value to list of parameters. Key: " + KEY_DEFAULT_BFID);
	     }
	 }

	 public void setDisplayName(String displayName) {
	     addStringParameter(KEY_DISPLAY_NAME, displayName);
	 }

}
