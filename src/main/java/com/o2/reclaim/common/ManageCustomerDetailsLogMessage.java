/*
 * Builds a lookup table from fault status codes to log message texts once, when the class is
 * loaded, and serves lookups from it through findValue. Both the codes and the texts are read from
 * credential reminder properties. The static initializer calls loadHashMapValues, which pairs each
 * soapfault suffix with two property names: the value under the response prefix becomes the map
 * key and the value under the log prefix becomes the map value. A load failure is logged and
 * swallowed, so the class still initializes and findValue throws for any code not stored before
 * the failure.
 */
package com.o2.reclaim.common;

import com.o2.reclaim.exception.InvalidPropertiesException;
import com.o2.reclaim.exception.PropertyUtilsException;
import com.o2.reclaim.util.PropertyUtils;
import com.o2.registration.util.LogHelper;
import com.o2.registration.util.LogInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps fault codes to their log messages and returns the value for the key passed.
 */
public final class ManageCustomerDetailsLogMessage {

	/**
	 * Filled only by loadHashMapValues and read only by findValue. It is declared above the static
	 * block because static initializers run in textual order, so the map must exist before loading
	 * starts.
	 */
	private static Map mapLogMessage = new HashMap();
	/**
	 * Joined to a soapfault suffix to name the property whose value is stored as the map key. For
	 * example, INVALID_REQUEST gives
	 * credentialreminder.response.soapfault.status.code.invalid.request.
	 */
	private static final String FAULT_CODE_PREFIX = "credentialreminder.response.";
	/**
	 * Joined to the same suffix to name the property whose value is stored as the log message. For
	 * example, INVALID_REQUEST gives credentialreminder.log.soapfault.status.code.invalid.request.
	 */
	private static final String LOG_PREFIX = "credentialreminder.log.";
	private static final String PROPERTY_NOT_FOUND = "Property Not Found key: ";

	private static final String INVALID_REQUEST = "soapfault.status.code.invalid.request";
	private static final String NO_DETAILS = "soapfault.status.code.no.details";
	private static final String MSISDN_FORMAT_INVALID = "soapfault.status.code.msisdn.format.invalid";
	private static final String BACKEND_DOWN = "soapfault.status.code.backend.down";
	private static final String TIMED_OUT = "soapfault.status.code.timed.out";
	private static final String BACKEND_ERROR = "soapfault.status.code.backend.error";
	private static final String INTERNAL_ERROR = "soapfault.status.code.internal.error";
	private static final String ADDRESS_SUPPLIED_INVALID = "soapfault.status.code.address.supplied.invalid";
	private static final String NAME_SUPPLIED_INVALID = "soapfault.status.code.name.supplied.invalid";
	private static final String CUSTOMER_DISABLED = "soapfault.status.code.customer.disabled";
	private static final String TECHNICAL_ERROR = "soapfault.status.code.technical.error.occurred";
	private static final String MULTIPLE_CARD_EXIST = "soapfault.status.code.multiple.cards.exist";
	private static final String UNKNOWN_ERROR_OCCURRED = "soapfault.status.code.unknown.error.occurred";
	private static final String MSISDN_NOT_UPDATED = "soapfault.status.code.msisdn.not.updated";
	private static final String ACCOUNT_NOT_FOUND = "soapfault.status.code.account.not.found";
	private static final String SLMBREACH = "soapfault.status.code.ag.slmbreach";
	private static final String INTERNAL = "soapfault.status.code.ag.internal";

	private static PropertyUtils propUtil;

	/**
	 * Shared by the static block and loadHashMapValues to record load failures. It is initialized
	 * above the static block so it is not null when a failure is logged there.
	 */
	private static LogInfo logInfo = new LogInfo(
			ManageCustomerDetailsLogMessage.class.getName(), null);
	static {
		try {
			// Errors are logged rather than rethrown, so a properties problem does not stop the
			// class from loading. Any entries put before the failure stay in the map.
			loadHashMapValues();
		} catch (InvalidPropertiesException pue) {
			// TODO must do use proper error messages
			logInfo.setSystemErrorInfo(
					ManageCustomerDetailsLogMessage.class.getName(), pue);
			LogHelper.logSystemError(logInfo);
		}
	}

	/**
	 * Private, so the class is used only through its static methods.
	 */
	private ManageCustomerDetailsLogMessage() {
	}

	private static void loadHashMapValues() throws InvalidPropertiesException {
		try {
			propUtil = PropertyUtils.getInstance();

			// Each put reads two properties: the response-prefixed one gives the key and the
			// log-prefixed one gives the value. If two properties resolve to the same status code,
			// the later put replaces the earlier message.
			mapLogMessage.put(propUtil.getCredentialReminderProperty(
					FAULT_CODE_PREFIX + INVALID_REQUEST), propUtil
					.getCredentialReminderProperty(LOG_PREFIX + INVALID_REQUEST));

			mapLogMessage.put(propUtil.getCredentialReminderProperty(FAULT_CODE_PREFIX
					+ BACKEND_DOWN), propUtil
					.getCredentialReminderProperty(LOG_PREFIX + BACKEND_DOWN));

			mapLogMessage.put(propUtil.getCredentialReminderProperty(FAULT_CODE_PREFIX
					+ BACKEND_ERROR), propUtil
					.getCredentialReminderProperty(LOG_PREFIX + BACKEND_ERROR));

			mapLogMessage.put(propUtil.getCredentialReminderProperty(FAULT_CODE_PREFIX
					+ TIMED_OUT), propUtil
					.getCredentialReminderProperty(LOG_PREFIX + TIMED_OUT));

			mapLogMessage.put(propUtil.getCredentialReminderProperty(FAULT_CODE_PREFIX
					+ NO_DETAILS), propUtil
					.getCredentialReminderProperty(LOG_PREFIX + NO_DETAILS));

			mapLogMessage.put(propUtil.getCredentialReminderProperty(FAULT_CODE_PREFIX
					+ MSISDN_FORMAT_INVALID), propUtil
					.getCredentialReminderProperty(LOG_PREFIX + MSISDN_FORMAT_INVALID));

			mapLogMessage.put(propUtil.getCredentialReminderProperty(FAULT_CODE_PREFIX
					+ INTERNAL_ERROR), propUtil
					.getCredentialReminderProperty(LOG_PREFIX + INTERNAL_ERROR));

			mapLogMessage.put(propUtil.getCredentialReminderProperty(FAULT_CODE_PREFIX
					+ ADDRESS_SUPPLIED_INVALID), propUtil
					.getCredentialReminderProperty(LOG_PREFIX + ADDRESS_SUPPLIED_INVALID));

			mapLogMessage.put(propUtil.getCredentialReminderProperty(FAULT_CODE_PREFIX
					+ NAME_SUPPLIED_INVALID), propUtil
					.getCredentialReminderProperty(LOG_PREFIX + NAME_SUPPLIED_INVALID));

			mapLogMessage.put(propUtil.getCredentialReminderProperty(FAULT_CODE_PREFIX
					+ CUSTOMER_DISABLED), propUtil
					.getCredentialReminderProperty(LOG_PREFIX + CUSTOMER_DISABLED));

			mapLogMessage.put(propUtil.getCredentialReminderProperty(FAULT_CODE_PREFIX
					+ TECHNICAL_ERROR), propUtil
					.getCredentialReminderProperty(LOG_PREFIX + TECHNICAL_ERROR));

			mapLogMessage.put(propUtil.getCredentialReminderProperty(FAULT_CODE_PREFIX
					+ MULTIPLE_CARD_EXIST), propUtil
					.getCredentialReminderProperty(LOG_PREFIX + MULTIPLE_CARD_EXIST));

			mapLogMessage.put(propUtil.getCredentialReminderProperty(FAULT_CODE_PREFIX
					+ UNKNOWN_ERROR_OCCURRED), propUtil
					.getCredentialReminderProperty(LOG_PREFIX + UNKNOWN_ERROR_OCCURRED));

			mapLogMessage.put(propUtil.getCredentialReminderProperty(FAULT_CODE_PREFIX
					+ MSISDN_NOT_UPDATED), propUtil
					.getCredentialReminderProperty(LOG_PREFIX + MSISDN_NOT_UPDATED));

			mapLogMessage.put(propUtil.getCredentialReminderProperty(FAULT_CODE_PREFIX
					+ ACCOUNT_NOT_FOUND), propUtil
					.getCredentialReminderProperty(LOG_PREFIX + ACCOUNT_NOT_FOUND));

			mapLogMessage.put(propUtil.getCredentialReminderProperty(FAULT_CODE_PREFIX
					+ SLMBREACH), propUtil
					.getCredentialReminderProperty(LOG_PREFIX + SLMBREACH));

			mapLogMessage.put(propUtil.getCredentialReminderProperty(FAULT_CODE_PREFIX
					+ INTERNAL), propUtil
					.getCredentialReminderProperty(LOG_PREFIX + INTERNAL));

		} catch (PropertyUtilsException pue) {
			// TODO must do use proper error messages
			logInfo.setSystemErrorInfo(
					ManageCustomerDetailsLogMessage.class.getName(), pue);
			LogHelper.logSystemError(logInfo);
			// Both caught exception types are logged here and rethrown wrapped as
			// InvalidPropertiesException, so the static block handles a single type. The static
			// block then logs the wrapper a second time.
			throw new InvalidPropertiesException(pue.getMessage(), pue);
		} catch (InvalidPropertiesException ipe) {
			// TODO must do use proper error messages
			logInfo.setSystemErrorInfo(
					ManageCustomerDetailsLogMessage.class.getName(), ipe);
			LogHelper.logSystemError(logInfo);
			throw new InvalidPropertiesException(ipe.getMessage(), ipe);
		}
	}

	/**
	 * Returns the log message stored for a status code, meaning a value of one of the
	 * response-prefixed properties. A code with no entry, including one skipped because loading
	 * failed, throws instead of returning null.
	 */
	public static String findValue(String key) throws InvalidPropertiesException {
		String response = (String) mapLogMessage.get(key);
		// A missing key and a key stored with a null value both give null here and are reported
		// alike as not found.
		if (null == response) {
			throw new InvalidPropertiesException(
					"ManageCustomerDetailsLogMessage:findValue " + PROPERTY_NOT_FOUND + key);
		}
		return response;
	}
}
