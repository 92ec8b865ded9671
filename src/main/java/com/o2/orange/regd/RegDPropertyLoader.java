/*
 * Reads the RegD settings file once, when an instance is built, and answers typed questions about
 * it: an endpoint URL, a timeout in milliseconds, and many on/off switches saying whether a given
 * RegD operation, message or notify step should be sent. The constructor fills the single
 * Properties field through PropertyLoader. Every public getter goes through getBooleanProperty,
 * getLongProperty or getStringProperty, and the first two also end in getStringProperty, which is
 * the only place the field is read. If loading fails, the field stays null and every getter
 * returns its default instead of failing, so a missing file behaves like a file with no keys.
 * Values are looked up on each call rather than copied into fields.
 */
package com.o2.orange.regd;

import com.o2.registration.phase2.exception.NamePropertiesNotFoundException;
import com.o2.registration.phase2.util.PropertyLoader;
import com.o2.registration.util.LogHelper;
import com.o2.registration.util.LogInfo;

import java.io.IOException;
import java.util.Properties;

/**
 * Loads configuration parameters from orange_regd.properties
 */
public class RegDPropertyLoader {

	/**
	 * Resource name handed unchanged to PropertyLoader.getProperties in the constructor; it is the
	 * only settings source this class reads.
	 */
	private static final String REGD_PROPERTIES_NAME = "/orange_regd.properties";

	/**
	 * Key for the RegD endpoint read by getRegDURL; when absent the URL comes back as an empty
	 * string, so callers must handle "" rather than null.
	 */
	private static final String KEY_REGD_URL = "regd.url";
	/**
	 * Key for the value read by getRegDTimeoutMillis; the entry must parse as a whole number of
	 * milliseconds, since getLongProperty hands it to Long.valueOf.
	 */
	private static final String KEY_REGD_TIMEOUT_MILLIS = "regd.timeout.millis";
	/**
	 * The send.* switches are read with Boolean.valueOf, so only the text true, in any letter
	 * case, turns one on.
	 */
	private static final String KEY_REGD_SEND_PORTAL_CREATE = "send.portal.create";
	/**
	 * Unlike its neighbours, this switch defaults to true in getSendCreateDomain, so the file must
	 * give it some value other than true to turn it off.
	 */
	private static final String KEY_REGD_SEND_CREATE_DOMAIN = "send.create.domain";
	private static final String KEY_REGD_SEND_IDENTITY_EDIT_DEFAULT_ACCOUNT = "send.identity.edit.default.account";
	private static final String KEY_REGD_SEND_IDENTITY_EDIT_FRIENDLY_USERNAME = "send.identity.edit.friendly.username";
	private static final String KEY_REGD_SEND_IDENTITY_EDIT_CHANGE_IDENTITY_PASSWORD = "send.identity.edit.change.identity.password";
	private static final String KEY_REGD_SEND_IDENTITY_CREATE= "send.identity.create";
	private static final String KEY_REGD_SEND_IDENTITY_EDIT_RESET_IDENTITY_PASSWORD = "send.identity.edit.reset.identity.password";
    /**
     * Each multi-line key is joined at compile time from constant pieces, so the file entry must
     * match the joined text exactly, e.g.
     * send.RegDIdentityManagement.link.update.regdIdentityManagement.identitymanagement.message;
     * where the pieces are split has no meaning. Keys come in pairs, one ending in .message and
     * one in .notify, and each has its own getter.
     */
    private static final String KEY_SEND_REGD_MESSAGE_LINK_IDENTITY = "send.RegDIdentityManagement.link" +
            ".update.regdIdentityManagement.identitymanagement.message";
    private static final String KEY_SEND_REGD_NOTIFY_LINK_IDENTITY = "send.RegDIdentityManagement.link" +
            ".update.regdIdentityManagement.identitymanagement.notify";
    private static final String KEY_SEND_REGD_MESSAGE_UNLINK_IDENTITY = "send.RegDIdentityManagement" +
            ".unlink.update.regdIdentityManagement.identitymanagement.message";
    private static final String KEY_SEND_REGD_NOTIFY_UNLINK_IDENTITY = "send.RegDIdentityManagement.unlink" +
            ".update.regdIdentityManagement.identitymanagement.notify";
    private static final String KEY_SEND_REGD_MESSAGE_DELETE_IDENTITY = "send.RegDIdentityManagement" +
            ".delete.regdIdentityManagement.identitymanagement.message";
    private static final String KEY_SEND_REGD_NOTIFY_DELETE_IDENTITY = "send.RegDIdentityManagement" +
            ".delete.regdIdentityManagement.identitymanagement.notify";
    private static final String KEY_SEND_REGD_MESSAGE_CREATE_IDENTITY = "send.RegDIdentityManagement" +
            ".create.regdIdentityManagement.identitymanagement.message";
    private static final String KEY_SEND_REGD_NOTIFY_CREATE_IDENTITY = "send.RegDIdentityManagement.create" +
            ".regdIdentityManagement.identitymanagement.notify";
    private static final String KEY_SEND_REGD_MESSAGE_EDIT_IDENTITY = "send.RegDIdentityManagement" +
            ".edit.regdIdentityManagement.identitymanagement.message";
    private static final String KEY_SEND_REGD_NOTIFY_EDIT_IDENTITY = "send.RegDIdentityManagement.edit" +
            ".regdIdentityManagement.identitymanagement.notify";
    private static final String KEY_SEND_REGD_MESSAGE_BAR_MSISDN = "send.RegDMessageBarMsisdn.create" +
            ".RegDMessageBarMsisdn.barmsisdn.message";
    private static final String KEY_SEND_REGD_NOTIFY_BAR_MSISDN = "send.RegDMessageBarMsisdn.create" +
            ".RegDMessageBarMsisdn.barmsisdn.notify";
    private static final String KEY_SEND_REGD_MESSAGE_NOTIFY_BROADBAND_SECONDARY = "send.RegDMessageBroadbandSecondaryNotify" +
            ".notify.RegDMessageBroadbandSecondaryNotify.notify.message";
    private static final String KEY_SEND_REGD_NOTIFY_NOTIFY_BROADBAND_SECONDARY = "send.RegDMessageBroadbandSecondaryNotify" +
            ".notify.RegDMessageBroadbandSecondaryNotify.notify.notify";
    private static final String KEY_SEND_REGD_MESSAGE_CHANGE_MSISDN = "send.RegDMessageChangedMsisdn.edit" +
            ".RegDMessageChangedMsisdn.all.message";
    private static final String KEY_SEND_REGD_NOTIFY_CHANGE_MSISDN = "send.RegDMessageChangedMsisdn" +
            ".notify.RegDMessageChangedMsisdn.notify.notify";
    private static final String KEY_SEND_REGD_MESSAGE_BAR_CPDS_USER = "send.RegDMessageCpdsBarUser.edit" +
            ".RegDMessageCpdsBarUser.cpds.message";
    private static final String KEY_SEND_REGD_NOTIFY_BAR_CPDS_USER = "send.RegDMessageCpdsBarUser.edit" +
            ".RegDMessageCpdsBarUser.cpds.notify";
    private static final String KEY_SEND_REGD_MESSAGE_CREATE_CPDS_USER = "send.RegDMessageCpdsCreateUser" +
            ".create.RegDMessageCpdsCreateUser.cpds.message";
    private static final String KEY_SEND_REGD_NOTIFY_CREATE_CPDS_USER = "send.RegDMessageCpdsCreateUser.create" +
            ".RegDMessageCpdsCreateUser.cpds.notify";
    private static final String KEY_SEND_REGD_MESSAGE_CPDS_PASSWORD_REMINDER ="send.RegDMessageCpdsPasswordReminder" +
            ".edit.RegDMessageCpdsPasswordReminder.cpds.message";
    private static final String KEY_SEND_REGD_NOTIFY_CPDS_PASSWORD_REMINDER ="send.RegDMessageCpdsPasswordReminder" +
            ".edit.RegDMessageCpdsPasswordReminder.cpds.notify";
    private static final String KEY_SEND_REGD_MESSAGE_CREATE_BROADBAND_USER ="send.RegDMessageCreateBroadbandUser" +
            ".create.orange.broadband.message";
    private static final String KEY_SEND_REGD_NOTIFY_CREATE_BROADBAND_USER ="send.RegDMessageCreateBroadbandUser" +
            ".notify.RegDMessageCreateBroadbandUser.notify.notify";
    private static final String KEY_SEND_REGD_MESSAGE_NOTIFY_CREATE_BROADBAND_USER ="send.RegDMessageCreateBroadbandUserNotify" +
            ".create.orange.broadband.message";
    private static final String KEY_SEND_REGD_NOTIFY_NOTIFY_CREATE_BROADBAND_USER ="send.RegDMessageCreateBroadbandUserNotify" +
            ".notify.RegDMessageCreateBroadbandUserNotify.notify.notify";
    private static final String KEY_SEND_REGD_MESSAGE_CREATE_PORTAL_USER ="send.RegDMessageCreateUser" +
            ".create.RegDMessageCreateUser.portal.message";
    private static final String KEY_SEND_REGD_NOTIFY_CREATE_PORTAL_USER ="send.RegDMessageCreateUser" +
            ".notify.RegDMessageCreateUser.notify.notify";
    private static final String KEY_SEND_REGD_MESSAGE_DELETE_BROADBAND_USER ="send.RegDMessageDeleteBroadbandUser" +
            ".delete.orange.broadband.message";
    private static final String KEY_SEND_REGD_NOTIFY_DELETE_BROADBAND_USER ="send.RegDMessageDeleteBroadbandUser" +
            ".delete.orange.broadband.notify";
    private static final String KEY_SEND_REGD_MESSAGE_NOTIFY_DELETE_BROADBAND_USER ="send.RegDMessageDeleteBroadbandUserNotify" +
            ".notify.RegDMessageDeleteBroadbandUserNotify.notify.message";
    private static final String KEY_SEND_REGD_NOTIFY_NOTIFY_DELETE_BROADBAND_USER ="send.RegDMessageDeleteBroadbandUserNotify" +
            ".notify.RegDMessageDeleteBroadbandUserNotify.notify.notify";
    private static final String KEY_SEND_REGD_MESSAGE_DELETE_PORTAL_USER ="send.RegDMessageDeleteUser" +
            ".delete.RegDMessageDeleteUser.all.message";
    private static final String KEY_SEND_REGD_NOTIFY_DELETE_PORTAL_USER ="send.RegDMessageDeleteUser" +
            ".delete.RegDMessageDeleteUser.all.notify";
    private static final String KEY_SEND_REGD_MESSAGE_NOTIFY_LINK_IDENTITY ="send.RegDMessageNotifyLinkAccount" +
            ".notify.RegDMessageNotifyLinkAccount.notify.message";
    private static final String KEY_SEND_REGD_NOTIFY_NOTIFY_LINK_IDENTITY ="send.RegDMessageNotifyLinkAccount" +
            ".notify.RegDMessageNotifyLinkAccount.notify.notify";
    private static final String KEY_SEND_REGD_MESSAGE_NOTIFY_ONETIME_PASSWORD ="send.RegDMessageNotifyOneTimePassword" +
            ".notify.RegDMessageNotifyOneTimePassword.notify.message";
    private static final String KEY_SEND_REGD_NOTIFY_NOTIFY_ONETIME_PASSWORD ="send.RegDMessageNotifyOneTimePassword.notify" +
            ".RegDMessageNotifyOneTimePassword.notify.notify";
    private static final String KEY_SEND_REGD_MESSAGE_NOTIFY_PASSWORD ="send.RegDMessageNotifyPassword" +
            ".notify.RegDMessageNotifyPassword.notify.message";
    private static final String KEY_SEND_REGD_NOTIFY_NOTIFY_PASSWORD ="send.RegDMessageNotifyPassword" +
            ".notify.RegDMessageNotifyPassword.notify.notify";
    /**
     * Both forgotten-password pairs share the prefix
     * send.RegDMessagePasswordForgotten.notify.RegDMessagePasswordForgotten and differ only in the
     * segment before the last word: smtp here, notify in the pair below.
     */
    private static final String KEY_SEND_REGD_MESSAGE_FORGOTTEN_PASSWORD_SMTP ="send.RegDMessagePasswordForgotten" +
            ".notify.RegDMessagePasswordForgotten.smtp.message";
    private static final String KEY_SEND_REGD_NOTIFY_FORGOTTEN_PASSWORD_SMTP ="send.RegDMessagePasswordForgotten" +
            ".notify.RegDMessagePasswordForgotten.smtp.notify";
    private static final String KEY_SEND_REGD_MESSAGE_FORGOTTEN_PASSWORD_SMS ="send.RegDMessagePasswordForgotten" +
            ".notify.RegDMessagePasswordForgotten.notify.message";
    private static final String KEY_SEND_REGD_NOTIFY_FORGOTTEN_PASSWORD_SMS ="send.RegDMessagePasswordForgotten" +
            ".notify.RegDMessagePasswordForgotten.notify.notify";
    private static final String KEY_SEND_REGD_MESSAGE_RECLAIM_PASSWORD ="send.RegDMessagePasswordReclaim" +
            ".edit.RegDMessagePasswordReclaim.cpds.message";
    private static final String KEY_SEND_REGD_NOTIFY_RECLAIM_PASSWORD ="send.RegDMessagePasswordReclaim" +
            ".notify.RegDMessagePasswordReclaim.notify.notify";
    private static final String KEY_SEND_REGD_MESSAGE_REMIND_PASSWORD ="send.RegDMessagePasswordReminder" +
            ".edit.RegDMessagePasswordReminder.cpds.message";
    private static final String KEY_SEND_REGD_NOTIFY_REMIND_PASSWORD ="send.RegDMessagePasswordReminder" +
            ".notify.RegDMessagePasswordReminder.notify.notify";
    /**
     * The middle segment here is spelled regDMessageEmail with a lower-case r; Properties keys are
     * case-sensitive, so the file entry must use exactly this spelling.
     */
    private static final String KEY_SEND_REGD_MESSAGE_SEND_EMAIL ="send.RegDMessageSendEmail" +
            ".notify.regDMessageEmail.notify.message";
    private static final String KEY_SEND_REGD_NOTIFY_SEND_EMAIL ="send.RegDMessageSendEmail" +
            ".notify.regDMessageEmail.notify.notify";
    private static final String KEY_SEND_REGD_MESSAGE_SUSPEND_SERVICE ="send.RegDMessageSuspendService" +
            ".delete.RegDMessageSuspendService.suspend.message";
    private static final String KEY_SEND_REGD_NOTIFY_SUSPEND_SERVICE ="send.RegDMessageSuspendService" +
            ".delete.RegDMessageSuspendService.suspend.notify";
    private static final String KEY_SEND_REGD_MESSAGE_UNBAR_MSISDN ="send.RegDMessageUnbarMsisdn.delete" +
            ".RegDMessageUnbarMsisdn.barmsisdn.message";
    private static final String KEY_SEND_REGD_NOTIFY_UNBAR_MSISDN ="send.RegDMessageUnbarMsisdn.delete" +
            ".RegDMessageUnbarMsisdn.barmsisdn.notify";
    private static final String KEY_SEND_REGD_MESSAGE_UNBAR_USER ="send.RegDMessageUnbarUser" +
            ".edit.RegDMessageUnbarUser.all.message";
    private static final String KEY_SEND_REGD_NOTIFY_UNBAR_USER ="send.RegDMessageUnbarUser" +
            ".edit.RegDMessageUnbarUser.all.notify";
    private static final String KEY_SEND_REGD_MESSAGE_UPDATE_BROADBAND ="send.RegDMessageUpdateBroadbandUser" +
            ".update.orange.broadband.message";
    private static final String KEY_SEND_REGD_NOTIFY_UPDATE_BROADBAND ="send.RegDMessageUpdateBroadbandUser" +
            ".notify.RegDMessageUpdateBroadbandUser.notify.notify";
    private static final String KEY_SEND_REGD_MESSAGE_NOTIFY_BROADBAND ="send.RegDMessageUpdateBroadbandUserNotify" +
            ".notify.RegDMessageUpdateBroadbandUserNotify.notify.message";
    private static final String KEY_SEND_REGD_NOTIFY_NOTIFY_BROADBAND ="send.RegDMessageUpdateBroadbandUserNotify" +
            ".notify.RegDMessageUpdateBroadbandUserNotify.notify.notify";
    private static final String KEY_SEND_REGD_MESSAGE_UPDATE_BV_USER ="send.RegDMessageUpdateBVUser" +
            ".edit.RegDMessageUpdateBVUser.cpds.message";
    private static final String KEY_SEND_REGD_NOTIFY_UPDATE_BV_USER ="send.RegDMessageUpdateBVUser" +
            ".edit.RegDMessageUpdateBVUser.cpds.notify";
    private static final String KEY_SEND_REGD_MESSAGE_UPDATE_MSISDN_INFO ="send.RegDMessageUpdateMsisdnInfo" +
            ".edit.RegDMessageUpdateMsisdnInfo.RegDMessageUpdateMsisdnInfo.message";
    private static final String KEY_SEND_REGD_NOTIFY_UPDATE_MSISDN_INFO ="send.RegDMessageUpdateMsisdnInfo" +
            ".edit.RegDMessageUpdateMsisdnInfo.notify";
    private static final String KEY_SEND_REGD_MESSAGE_UPDATE_PASSWORD ="send.RegDMessageUpdatePassword" +
            ".edit.RegDMessageUpdatePassword.all.message";
    private static final String KEY_SEND_REGD_NOTIFY_UPDATE_PASSWORD ="send.RegDMessageUpdatePassword" +
            ".edit.RegDMessageUpdatePassword.all.notify";
    private static final String KEY_SEND_REGD_MESSAGE_UDPATE_USER ="send.RegDMessageUpdateUser" +
            ".edit.RegDMessageUpdateUser.all.message";
    private static final String KEY_SEND_REGD_NOTIFY_UDPATE_USER ="send.RegDMessageUpdateUser" +
            ".notify.RegDMessageUpdateUser.notify.notify";
    private static final String KEY_SEND_REGD_MESSAGE_USERNAME_RECLAIM ="send.RegDMessageUsernameReclaim" +
            ".edit.RegDMessageUsernameReclaim.cpds.message";
    private static final String KEY_SEND_REGD_NOTIFY_USERNAME_RECLAIM ="send.RegDMessageUsernameReclaim" +
            ".notify.RegDMessageUsernameReclaim.notify.notify";
    private static final String KEY_SEND_REGD_MESSAGE_VERIFICATION ="send.RegDMessageVerification" +
            ".notify.RegDMessageVerification.gx.message";
    private static final String KEY_SEND_REGD_NOTIFY_VERIFICATION ="send.RegDMessageVerification" +
            ".notify.RegDMessageVerification.gx.notify";
    private static final String KEY_SEND_REGD_MESSAGE_VERIFY_MSISDN ="send.RegDMessageVerifyMsisdn" +
            ".edit.RegDMessageVerifyMsisdn.all.message";
    private static final String KEY_SEND_REGD_NOTIFY_VERIFY_MSISDN ="send.RegDMessageVerifyMsisdn" +
            ".edit.RegDMessageVerifyMsisdn.all.notify";

    /**
     * Used when regd.timeout.millis is absent or the file failed to load: 10000 ms, that is ten
     * seconds. It travels as the text "10000" through getStringProperty and is parsed back by
     * Long.valueOf.
     */
    private static final long DEFAULT_REGD_TIMEOUT_MILLIS = 10000;

    /**
     * Object with all properties loaded from property file
     */
    private Properties regDProperties;

    /**
     * Constructor for RegDPropertyLoader - Loads in the properties file
     */
    public RegDPropertyLoader() {
        // A failure in either catch below leaves regDProperties null; getStringProperty checks for
        // that, so a missing or unreadable file does not stop construction and every getter falls
        // back to its default.
        try {
            LogHelper.logDebugMessage("RegDPropertyLoader load " + REGD_PROPERTIES_NAME);

            // The returned Properties object is this instance's only state; each new instance
            // calls PropertyLoader again.
            regDProperties = PropertyLoader.getProperties(REGD_PROPERTIES_NAME);
        } catch (NamePropertiesNotFoundException e) {
            // Thrown by PropertyLoader when the named settings cannot be found; it is logged at
            // debug level and recorded as a system error, then not rethrown, so the constructor
            // still returns normally.
            LogHelper.logDebugMessage("RegDPropertyLoader:: caught NamePropertiesNotFoundException");

            // The LogInfo is built with a null second argument and used only to record the
            // exception; it is not stored in any field here.
            LogInfo logInfo = new LogInfo("RegDPropertyLoader",null);
            logInfo.setSystemErrorInfo(getClass().getName(),e);
        } catch (IOException e) {
            // Read errors take the same path as a missing file: a debug line, a system error
            // record, then a null regDProperties and defaults everywhere.
            LogHelper.logDebugMessage("RegDPropertyLoader:: caught IOException");

            LogInfo logInfo = new LogInfo("RegDPropertyLoader",null);
            logInfo.setSystemErrorInfo(getClass().getName(),e);
        }
    }

	/**
	 * Returns an empty string, not null, when the key or the whole file is missing, because "" is
	 * passed as the default through getStringProperty.
	 */
	public String getRegDURL(){
		return getStringProperty(KEY_REGD_URL, "");
	}

	/**
	 * Parses the configured text with Long.valueOf; a value such as 10s or an empty entry makes
	 * this throw NumberFormatException to the caller rather than fall back to 10000, since the
	 * default is used only when the key is absent.
	 */
	public long getRegDTimeoutMillis(){
		return getLongProperty(KEY_REGD_TIMEOUT_MILLIS, DEFAULT_REGD_TIMEOUT_MILLIS);
	}

    /**
     * Should this registration create portal account?
     * @return if this registration should create a portal account
     */
	public boolean getSendPortalCreate(){
		// Off unless the file sets send.portal.create to true; values such as yes or 1 also read
		// as off.
		return getBooleanProperty(KEY_REGD_SEND_PORTAL_CREATE, false);
	}

    /**
     * Should this registration send the create domain operation
     * @return if this registration should send the create domain operation
     */
	public boolean getSendCreateDomain(){
		// The only switch in this class that is on by default: a missing key yields "true" from
		// Boolean.toString(true), which Boolean.valueOf turns back into true. Any present value
		// other than true, ignoring case, including an empty one, switches it off.
		return getBooleanProperty(KEY_REGD_SEND_CREATE_DOMAIN, true);
	}

    /**
     * Should this edit account send the edit default account operation
     * @return if this edit account should send the edit default account operation
     */
	public boolean getSendIdentityEditDefaultAccount(){
		// Off by default; turned on only by the text true in any letter case, e.g. TRUE or True.
		return getBooleanProperty(KEY_REGD_SEND_IDENTITY_EDIT_DEFAULT_ACCOUNT, false);
	}

    /**
     * Should this edit account send the edit friendly username operation
     * @return if this edit account should send the edit friendly username operation
     */
	public boolean getSendIdentityEditFriendlyUsername(){
		// False when the key is absent and also when the file could not be loaded, since both
		// cases reach the same default.
		return getBooleanProperty(KEY_REGD_SEND_IDENTITY_EDIT_FRIENDLY_USERNAME, false);
	}

    /**
     * Should this edit account send the account change identity password operation
     * @return if this edit account should send the change identity password operation
     */
	public boolean getSendIdentityEditChangeIdentityPassword(){
		return getBooleanProperty(KEY_REGD_SEND_IDENTITY_EDIT_CHANGE_IDENTITY_PASSWORD, false);
	}

    /**
     * Should this registration send the identity create operation
     * @return if this registration should send the identity create operation
     */
	public boolean getSendIdentityCreate(){
		// Read from send.identity.create, a different key from the RegDIdentityManagement create
		// pair further down, so the two are set independently.
		return getBooleanProperty(KEY_REGD_SEND_IDENTITY_CREATE, false);
	}

    /**
     * Should this edit account send the reset identity password operation?
     * @return if this edit account should send the reset identity password operation
     */
	public boolean getSendIdentityEditResetIdentityPassword(){
		return getBooleanProperty(KEY_REGD_SEND_IDENTITY_EDIT_RESET_IDENTITY_PASSWORD, false);
	}

    /**
     * Gets the string property for the given key
     * @param key The key of the property
     * @param defaultValue The default value of the property if it is unspecified
     * @return the value of the property or the default if not found
     */
    private String getStringProperty(final String key, final String defaultValue) {
        // Logs the key and default on every lookup, before the null check, so each getter call
        // writes a debug line.
        logDebug("Retrieving property with key: " + key + " and default value: " + defaultValue);
        // Starts from the default so the null branch below can return it unchanged.
        String returnValue = defaultValue;

        // regDProperties is null only when the constructor's load failed; this check keeps every
        // getter from throwing NullPointerException in that case.
        if (null == regDProperties) {
            logDebug("RegD properties object is null - returning default value");
            return returnValue;
        } else {
            // Properties.getProperty uses the default only when the key is missing; a key present
            // with an empty value yields "", which getBooleanProperty reads as false and
            // getLongProperty cannot parse.
            returnValue = regDProperties.getProperty(key, defaultValue);
        }
        return returnValue;
    }

    /**
     * Gets a boolean property for the given key
     * @param key String key of the property to get
     * @param defaultValue Default value
     * @return The boolean value of the property or the default if not found
     */
    private boolean getBooleanProperty(String key, boolean defaultValue) {
        // The default is passed in as the text "true" or "false", so a missing key and a key set
        // to that same text give the same answer.
        final String value = getStringProperty(key, Boolean.toString(defaultValue));
        // Boolean.valueOf gives true only for the text true ignoring case; "yes", "1" or "on" all
        // give false, whatever the default was.
        return Boolean.valueOf(value);
    }

    /**
     * Gets a long property for the given key
     * @param key String key of the property to get
     * @param defaultValue Default value
     * @return The long value of the property or the default if not found
     */
    private long getLongProperty(String key, long defaultValue) {
        // The default is turned into text, e.g. 10000 becomes "10000", and parsed back below, so
        // only a value taken from the file can fail to parse.
        final String value = getStringProperty(key, Long.toString(defaultValue));
        // Long.valueOf accepts an optional sign followed by decimal digits; anything else, or a
        // number beyond the long range, throws NumberFormatException out of the getter. The Long
        // result is unboxed into the primitive return value.
        return Long.valueOf(value);
    }

    /**
     * Utility method to log messages for this class
     * @param message The message to log
     */
    private void logDebug(final String message) {
        // Prefixes the class name so these lines can be told apart from other output written
        // through LogHelper.
        LogHelper.logDebugMessage(getClass().getName() + ": " + message);
    }

    /**
     * The link, unlink, delete, create and edit identity switches each come as a message/notify
     * pair read from separate keys; turning one on leaves its partner at its false default.
     */
    public boolean getRegDIdentityManagementLinkMessage() {
        return getBooleanProperty(KEY_SEND_REGD_MESSAGE_LINK_IDENTITY, false);
    }

    public boolean getRegDIdentityManagementLinkNotify() {
        return getBooleanProperty(KEY_SEND_REGD_NOTIFY_LINK_IDENTITY, false);
    }

    public boolean getRegDIdentityManagementUnlinkMessage() {
        return getBooleanProperty(KEY_SEND_REGD_MESSAGE_UNLINK_IDENTITY, false);
    }

    public boolean getRegDIdentityManagementUnlinkNotify() {
        return getBooleanProperty(KEY_SEND_REGD_NOTIFY_UNLINK_IDENTITY, false);
    }

    /**
     * Reads the joined key
     * send.RegDIdentityManagement.delete.regdIdentityManagement.identitymanagement.message; false
     * when absent.
     */
    public boolean getRegDIdentityManagementDeleteMessage() {
        return getBooleanProperty(KEY_SEND_REGD_MESSAGE_DELETE_IDENTITY, false);
    }

    public boolean getRegDIdentityManagementDeleteNotify() {
        return getBooleanProperty(KEY_SEND_REGD_NOTIFY_DELETE_IDENTITY, false);
    }

    public boolean getRegDIdentityManagementCreateMessage() {
        return getBooleanProperty(KEY_SEND_REGD_MESSAGE_CREATE_IDENTITY, false);
    }

    public boolean getRegDIdentityManagementCreateNotify() {
        return getBooleanProperty(KEY_SEND_REGD_NOTIFY_CREATE_IDENTITY, false);
    }

    public boolean getRegDIdentityManagementEditMessage() {
        return getBooleanProperty(KEY_SEND_REGD_MESSAGE_EDIT_IDENTITY, false);
    }

    public boolean getRegDIdentityManagementEditNotify() {
        return getBooleanProperty(KEY_SEND_REGD_NOTIFY_EDIT_IDENTITY, false);
    }

    /**
     * Barring and unbarring an MSISDN are read from separate keys, so turning on one does not turn
     * on the other.
     */
    public boolean getRegDMessageBarMsisdnMessage() {
        return getBooleanProperty(KEY_SEND_REGD_MESSAGE_BAR_MSISDN, false);
    }

    public boolean getRegDMessageBarMsisdnNotify() {
        return getBooleanProperty(KEY_SEND_REGD_NOTIFY_BAR_MSISDN, false);
    }

    public boolean getRegDMessageBroadbandSecondaryNotifyMessage() {
        return getBooleanProperty(KEY_SEND_REGD_MESSAGE_NOTIFY_BROADBAND_SECONDARY, false);
    }

    public boolean getRegDMessageBroadbandSecondaryNotifyNotify() {
        return getBooleanProperty(KEY_SEND_REGD_NOTIFY_NOTIFY_BROADBAND_SECONDARY, false);
    }

    /**
     * The message key uses the segments edit and all, while its notify partner uses notify twice,
     * so the two file entries differ by more than their last word.
     */
    public boolean getRegDMessageChangedMsisdnMessage() {
        return getBooleanProperty(KEY_SEND_REGD_MESSAGE_CHANGE_MSISDN, false);
    }

    public boolean getRegDMessageChangedMsisdnNotify() {
        return getBooleanProperty(KEY_SEND_REGD_NOTIFY_CHANGE_MSISDN, false);
    }

    /**
     * The CPDS bar, create and password reminder switches differ only in the message name inside
     * their keys; each is false unless set to true.
     */
    public boolean getRegDMessageCpdsBarUserMessage() {
        return getBooleanProperty(KEY_SEND_REGD_MESSAGE_BAR_CPDS_USER, false);
    }

    public boolean getRegDMessageCpdsBarUserNotify() {
        return getBooleanProperty(KEY_SEND_REGD_NOTIFY_BAR_CPDS_USER, false);
    }

    public boolean getRegDMessageCpdsCreateUserMessage() {
        return getBooleanProperty(KEY_SEND_REGD_MESSAGE_CREATE_CPDS_USER, false);
    }

    public boolean getRegDMessageCpdsCreateUserNotify() {
        return getBooleanProperty(KEY_SEND_REGD_NOTIFY_CREATE_CPDS_USER, false);
    }

    public boolean getRegDMessageCpdsPasswordReminderMessage() {
        return getBooleanProperty(KEY_SEND_REGD_MESSAGE_CPDS_PASSWORD_REMINDER, false);
    }

    public boolean getRegDMessageCpdsPasswordReminderNotify() {
        return getBooleanProperty(KEY_SEND_REGD_NOTIFY_CPDS_PASSWORD_REMINDER, false);
    }

    /**
     * Two create-broadband pairs exist, one under RegDMessageCreateBroadbandUser and one under
     * RegDMessageCreateBroadbandUserNotify; their message keys end in the same
     * .create.orange.broadband.message but start differently, so they are separate settings.
     */
    public boolean getRegDMessageCreateBroadbandUserMessage() {
        return getBooleanProperty(KEY_SEND_REGD_MESSAGE_CREATE_BROADBAND_USER, false);
    }

    public boolean getRegDMessageCreateBroadbandUserNotify() {
        return getBooleanProperty(KEY_SEND_REGD_NOTIFY_CREATE_BROADBAND_USER, false);
    }

    public boolean getRegDMessageCreateBroadbandUserNotifyMessage() {
        return getBooleanProperty(KEY_SEND_REGD_MESSAGE_NOTIFY_CREATE_BROADBAND_USER, false);
    }

    public boolean getRegDMessageCreateBroadbandUserNotifyNotify() {
        return getBooleanProperty(KEY_SEND_REGD_NOTIFY_NOTIFY_CREATE_BROADBAND_USER, false);
    }

    /**
     * Independent of send.portal.create, read by getSendPortalCreate; the two keys are set
     * separately in the file.
     */
    public boolean getRegDMessageCreateUserMessage() {
        return getBooleanProperty(KEY_SEND_REGD_MESSAGE_CREATE_PORTAL_USER, false);
    }

    public boolean getRegDMessageCreateUserNotify() {
        return getBooleanProperty(KEY_SEND_REGD_NOTIFY_CREATE_PORTAL_USER, false);
    }

    /**
     * As with create, the delete-broadband switches come in a plain pair and a Notify pair with
     * different key prefixes, read independently.
     */
    public boolean getRegDMessageDeleteBroadbandUserMessage() {
        return getBooleanProperty(KEY_SEND_REGD_MESSAGE_DELETE_BROADBAND_USER, false);
    }

    public boolean getRegDMessageDeleteBroadbandUserNotify() {
        return getBooleanProperty(KEY_SEND_REGD_NOTIFY_DELETE_BROADBAND_USER, false);
    }

    public boolean getRegDMessageDeleteBroadbandUserNotifyMessage() {
        return getBooleanProperty(KEY_SEND_REGD_MESSAGE_NOTIFY_DELETE_BROADBAND_USER, false);
    }

    public boolean getRegDMessageDeleteBroadbandUserNotifyNotify() {
        return getBooleanProperty(KEY_SEND_REGD_NOTIFY_NOTIFY_DELETE_BROADBAND_USER, false);
    }

    public boolean getRegDMessageDeleteUserMessage() {
        return getBooleanProperty(KEY_SEND_REGD_MESSAGE_DELETE_PORTAL_USER, false);
    }

    public boolean getRegDMessageDeleteUserNotify() {
        return getBooleanProperty(KEY_SEND_REGD_NOTIFY_DELETE_PORTAL_USER, false);
    }

    /**
     * Distinct from the RegDIdentityManagement link pair above: this reads the
     * RegDMessageNotifyLinkAccount keys.
     */
    public boolean getRegDMessageNotifyLinkAccountMessage() {
        return getBooleanProperty(KEY_SEND_REGD_MESSAGE_NOTIFY_LINK_IDENTITY, false);
    }

    public boolean getRegDMessageNotifyLinkAccountNotify() {
        return getBooleanProperty(KEY_SEND_REGD_NOTIFY_NOTIFY_LINK_IDENTITY, false);
    }

    /**
     * An entry of True counts as on, but an entry of on counts as off, as for every switch read
     * through getBooleanProperty.
     */
    public boolean getRegDMessageNotifyOneTimePasswordMessage() {
        return getBooleanProperty(KEY_SEND_REGD_MESSAGE_NOTIFY_ONETIME_PASSWORD, false);
    }

    public boolean getRegDMessageNotifyOneTimePasswordNotify() {
        return getBooleanProperty(KEY_SEND_REGD_NOTIFY_NOTIFY_ONETIME_PASSWORD, false);
    }

    public boolean getRegDMessageNotifyPasswordMessage() {
        return getBooleanProperty(KEY_SEND_REGD_MESSAGE_NOTIFY_PASSWORD, false);
    }

    public boolean getRegDMessageNotifyPasswordNotify() {
        return getBooleanProperty(KEY_SEND_REGD_NOTIFY_NOTIFY_PASSWORD, false);
    }

    /**
     * SMTP variant of the forgotten-password pair; the SMS variant below differs in its key only
     * by the segment smtp versus notify.
     */
    public boolean getRegDMessagePasswordForgottenSmtpMessage() {
        return getBooleanProperty(KEY_SEND_REGD_MESSAGE_FORGOTTEN_PASSWORD_SMTP, false);
    }

    public boolean getRegDMessagePasswordForgottenSmtpNotify() {
        return getBooleanProperty(KEY_SEND_REGD_NOTIFY_FORGOTTEN_PASSWORD_SMTP, false);
    }

    public boolean getRegDMessagePasswordForgottenSmsMessage() {
        return getBooleanProperty(KEY_SEND_REGD_MESSAGE_FORGOTTEN_PASSWORD_SMS, false);
    }

    public boolean getRegDMessagePasswordForgottenSmsNotify() {
        return getBooleanProperty(KEY_SEND_REGD_NOTIFY_FORGOTTEN_PASSWORD_SMS, false);
    }

    /**
     * The message key uses the segment cpds, its notify partner the segment notify, so both must
     * be spelled out in the file to turn both on.
     */
    public boolean getRegDMessagePasswordReclaimMessage() {
        return getBooleanProperty(KEY_SEND_REGD_MESSAGE_RECLAIM_PASSWORD, false);
    }

    public boolean getRegDMessagePasswordReclaimNotify() {
        return getBooleanProperty(KEY_SEND_REGD_NOTIFY_RECLAIM_PASSWORD, false);
    }

    /**
     * Distinct from the CPDS password reminder switches, which read the
     * RegDMessageCpdsPasswordReminder keys.
     */
    public boolean getRegDMessagePasswordReminderMessage() {
        return getBooleanProperty(KEY_SEND_REGD_MESSAGE_REMIND_PASSWORD, false);
    }

    public boolean getRegDMessagePasswordReminderNotify() {
        return getBooleanProperty(KEY_SEND_REGD_NOTIFY_REMIND_PASSWORD, false);
    }


    /**
     * The key's lower-case regDMessageEmail segment must match the file exactly, or this stays
     * false.
     */
    public boolean getRegDMessageSendEmailMessage() {
        return getBooleanProperty(KEY_SEND_REGD_MESSAGE_SEND_EMAIL, false);
    }


    public boolean getRegDMessageSendEmailNotify() {
        return getBooleanProperty(KEY_SEND_REGD_NOTIFY_SEND_EMAIL, false);
    }

    /**
     * Both suspend-service keys use the delete and suspend segments; false when absent.
     */
    public boolean getRegDMessageSuspendServiceMessage() {
        return getBooleanProperty(KEY_SEND_REGD_MESSAGE_SUSPEND_SERVICE, false);
    }

    public boolean getRegDMessageSuspendServiceNotify() {
        return getBooleanProperty(KEY_SEND_REGD_NOTIFY_SUSPEND_SERVICE, false);
    }

    /**
     * Counterpart of the bar MSISDN switches, read from RegDMessageUnbarMsisdn keys.
     */
    public boolean getRegDMessageUnbarMsisdnMessage() {
        return getBooleanProperty(KEY_SEND_REGD_MESSAGE_UNBAR_MSISDN, false);
    }

    public boolean getRegDMessageUnbarMsisdnNotify() {
        return getBooleanProperty(KEY_SEND_REGD_NOTIFY_UNBAR_MSISDN, false);
    }

    public boolean getRegDMessageUnbarUserMessage() {
        return getBooleanProperty(KEY_SEND_REGD_MESSAGE_UNBAR_USER, false);
    }

    public boolean getRegDMessageUnbarUserNotify() {
        return getBooleanProperty(KEY_SEND_REGD_NOTIFY_UNBAR_USER, false);
    }

    /**
     * The plain update-broadband pair and the Notify pair below read different keys, so each can
     * be switched on alone.
     */
    public boolean getRegDMessageUpdateBroadbandUserMessage() {
        return getBooleanProperty(KEY_SEND_REGD_MESSAGE_UPDATE_BROADBAND, false);
    }

    public boolean getRegDMessageUpdateBroadbandUserNotify() {
        return getBooleanProperty(KEY_SEND_REGD_NOTIFY_UPDATE_BROADBAND, false);
    }

    public boolean getRegDMessageUpdateBroadbandUserNotifyMessage() {
        return getBooleanProperty(KEY_SEND_REGD_MESSAGE_NOTIFY_BROADBAND, false);
    }

    public boolean getRegDMessageUpdateBroadbandUserNotifyNotify() {
        return getBooleanProperty(KEY_SEND_REGD_NOTIFY_NOTIFY_BROADBAND, false);
    }

    public boolean getRegDMessageUpdateBVUserMessage() {
        return getBooleanProperty(KEY_SEND_REGD_MESSAGE_UPDATE_BV_USER, false);
    }

    public boolean getRegDMessageUpdateBVUserNotify() {
        return getBooleanProperty(KEY_SEND_REGD_NOTIFY_UPDATE_BV_USER, false);
    }

    /**
     * The message key ends in
     * .edit.RegDMessageUpdateMsisdnInfo.RegDMessageUpdateMsisdnInfo.message and the notify key in
     * .edit.RegDMessageUpdateMsisdnInfo.notify; file entries must match these spellings.
     */
    public boolean getRegDMessageUpdateMsisdnInfoMessage() {
        return getBooleanProperty(KEY_SEND_REGD_MESSAGE_UPDATE_MSISDN_INFO, false);
    }

    public boolean getRegDMessageUpdateMsisdnInfoNotify() {
        return getBooleanProperty(KEY_SEND_REGD_NOTIFY_UPDATE_MSISDN_INFO, false);
    }

    public boolean getRegDMessageUpdatePasswordMessage() {
        return getBooleanProperty(KEY_SEND_REGD_MESSAGE_UPDATE_PASSWORD, false);
    }

    public boolean getRegDMessageUpdatePasswordNotify() {
        return getBooleanProperty(KEY_SEND_REGD_NOTIFY_UPDATE_PASSWORD, false);
    }

    /**
     * Like every switch here, the answer comes fresh from regDProperties on each call; nothing is
     * remembered between calls.
     */
    public boolean getRegDMessageUpdateUserMessage() {
        return getBooleanProperty(KEY_SEND_REGD_MESSAGE_UDPATE_USER, false);
    }

    public boolean getRegDMessageUpdateUserNotify() {
        return getBooleanProperty(KEY_SEND_REGD_NOTIFY_UDPATE_USER, false);

    }

    public boolean getRegDMessageUsernameReclaimMessage() {
        return getBooleanProperty(KEY_SEND_REGD_MESSAGE_USERNAME_RECLAIM, false);
    }

    public boolean getRegDMessageUsernameReclaimNotify() {
        return getBooleanProperty(KEY_SEND_REGD_NOTIFY_USERNAME_RECLAIM, false);
    }

    /**
     * The verification keys use the gx segment before .message and .notify; false when absent.
     */
    public boolean getRegDMessageVerificationMessage() {
        return getBooleanProperty(KEY_SEND_REGD_MESSAGE_VERIFICATION, false);
    }

    public boolean getRegDMessageVerificationNotify() {
        return getBooleanProperty(KEY_SEND_REGD_NOTIFY_VERIFICATION, false);
    }

    public boolean getRegDMessageVerifyMsisdnMessage() {
        return getBooleanProperty(KEY_SEND_REGD_MESSAGE_VERIFY_MSISDN, false);
    }

    /**
     * regDProperties is assigned only in the constructor, so this switch reflects whatever that
     * object holds when the getter is called.
     */
    public boolean getRegDMessageVerifyMsisdnNotify() {
        return getBooleanProperty(KEY_SEND_REGD_NOTIFY_VERIFY_MSISDN, false);
    }


}
