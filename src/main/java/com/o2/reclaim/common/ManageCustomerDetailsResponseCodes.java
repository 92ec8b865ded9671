/*
 * Builds a lookup table from fault status codes to response codes once, at class load, and answers
 * lookups and an account-not-found test from it. Both the codes and the response codes are read
 * from credential reminder properties. loadHashMapValues, called from the static initializer,
 * resolves each full property name to get the key and the same name plus .response to get the
 * value. The key property names are the same ones the log message class builds from its response
 * prefix, so one status code finds both its response code and its log message. Load failures are
 * logged and swallowed, leaving only the entries put before the failure.
 */
package com.o2.reclaim.common;

import com.o2.reclaim.exception.InvalidPropertiesException;
import com.o2.reclaim.exception.PropertyUtilsException;
import com.o2.reclaim.util.PropertyUtils;
import com.o2.registration.util.LogHelper;
import com.o2.registration.util.LogInfo;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Maps fault status codes to their response codes and returns the response
 * code for the status code passed.
 */
public final class ManageCustomerDetailsResponseCodes {

	/**
	 * Label passed to setSystemErrorInfo for every failure this class logs.
	 */
	private static final String MCDRC = "ManageCustomerDetailsResponseCodes: - ";
	/**
	 * Written only while the class loads and read by findValue. It is declared before the static
	 * block because static initializers run in textual order.
	 */
	private static Map mapEventResponse = new HashMap();
	private static final String PROPERTY_NOT_FOUND = "Property Not Found key: ";

	/**
	 * Each of these full property names resolves to a status code used as a map key. Appending
	 * RESPONSE names the property that holds its response code.
	 */
	private static final String INVALID_REQUEST = "credentialreminder.response.soapfault.status.code.invalid.request";
	private static final String NO_DETAILS = "credentialreminder.response.soapfault.status.code.no.details";
	private static final String MSISDN_FORMAT_INVALID = "credentialreminder.response.soapfault.status.code.msisdn.format.invalid";
	private static final String BACKEND_DOWN = "credentialreminder.response.soapfault.status.code.backend.down";
	private static final String TIMED_OUT = "credentialreminder.response.soapfault.status.code.timed.out";
	private static final String BACKEND_ERROR = "credentialreminder.response.soapfault.status.code.backend.error";
	private static final String INTERNAL_ERROR = "credentialreminder.response.soapfault.status.code.internal.error";
	private static final String ADDRESS_SUPPLIED_INVALID = "credentialreminder.response.soapfault.status.code.address.supplied.invalid";
	private static final String NAME_SUPPLIED_INVALID = "credentialreminder.response.soapfault.status.code.name.supplied.invalid";
	private static final String CUSTOMER_DISABLED = "credentialreminder.response.soapfault.status.code.customer.disabled";
	private static final String TECHNICAL_ERROR = "credentialreminder.response.soapfault.status.code.technical.error.occurred";
	private static final String MULTIPLE_CARD_EXIST = "credentialreminder.response.soapfault.status.code.multiple.cards.exist";
	private static final String UNKNOWN_ERROR_OCCURRED = "credentialreminder.response.soapfault.status.code.unknown.error.occurred";
	private static final String MSISDN_NOT_UPDATED = "credentialreminder.response.soapfault.status.code.msisdn.not.updated";
	private static final String ACCOUNT_NOT_FOUND = "credentialreminder.response.soapfault.status.code.account.not.found";
	private static final String SLMBREACH = "credentialreminder.response.soapfault.status.code.ag.slmbreach";
	private static final String INTERNAL = "credentialreminder.response.soapfault.status.code.ag.internal";

	/**
	 * For example, TIMED_OUT + RESPONSE gives
	 * credentialreminder.response.soapfault.status.code.timed.out.response, whose value is stored
	 * for the timed-out status code.
	 */
	private static final String RESPONSE = ".response";
	/**
	 * Set by loadHashMapValues and used again by isAccountNotFound, which reads properties
	 * directly instead of going through the map.
	 */
	private static PropertyUtils propUtil;

	private static LogInfo logInfo = new LogInfo(
			"ManageCustomerDetailsResponseCodes", null);
	static {
		try {
			// A failure is logged, not rethrown, so the class still loads. Lookups for codes that
			// were never stored then fail in findValue.
			loadHashMapValues();
		} catch (InvalidPropertiesException pue) {
			// TODO must do use proper error messages
			logInfo.setSystemErrorInfo(MCDRC, pue);
			LogHelper.logSystemError(logInfo);
		}
	}

	private ManageCustomerDetailsResponseCodes() {

	}

	private static void loadHashMapValues() throws InvalidPropertiesException {
		try {
			propUtil = PropertyUtils.getInstance();
			// The key and the value come from two separate property reads. If the same status code
			// comes from more than one property, the response code of the last put wins.
			mapEventResponse.put(propUtil.getCredentialReminderProperty(INVALID_REQUEST),
					propUtil.getCredentialReminderProperty(INVALID_REQUEST + RESPONSE));

			mapEventResponse.put(propUtil.getCredentialReminderProperty(BACKEND_DOWN), propUtil
					.getCredentialReminderProperty(BACKEND_DOWN + RESPONSE));

			mapEventResponse.put(propUtil.getCredentialReminderProperty(BACKEND_ERROR), propUtil
					.getCredentialReminderProperty(BACKEND_ERROR + RESPONSE));

			mapEventResponse.put(propUtil.getCredentialReminderProperty(TIMED_OUT), propUtil
					.getCredentialReminderProperty(TIMED_OUT + RESPONSE));

			mapEventResponse.put(propUtil.getCredentialReminderProperty(NO_DETAILS),
					propUtil.getCredentialReminderProperty(NO_DETAILS + RESPONSE));

			mapEventResponse.put(
					propUtil.getCredentialReminderProperty(MSISDN_FORMAT_INVALID),
					propUtil.getCredentialReminderProperty(MSISDN_FORMAT_INVALID + RESPONSE));

			mapEventResponse.put(propUtil.getCredentialReminderProperty(INTERNAL_ERROR),
					propUtil.getCredentialReminderProperty(INTERNAL_ERROR + RESPONSE));

			mapEventResponse.put(
					propUtil.getCredentialReminderProperty(ADDRESS_SUPPLIED_INVALID),
					propUtil.getCredentialReminderProperty(ADDRESS_SUPPLIED_INVALID + RESPONSE));

			mapEventResponse.put(
					propUtil.getCredentialReminderProperty(NAME_SUPPLIED_INVALID),
					propUtil.getCredentialReminderProperty(NAME_SUPPLIED_INVALID + RESPONSE));

			mapEventResponse.put(propUtil.getCredentialReminderProperty(CUSTOMER_DISABLED),
					propUtil.getCredentialReminderProperty(CUSTOMER_DISABLED + RESPONSE));

			mapEventResponse.put(propUtil.getCredentialReminderProperty(TECHNICAL_ERROR),
					propUtil.getCredentialReminderProperty(TECHNICAL_ERROR + RESPONSE));

			mapEventResponse.put(propUtil.getCredentialReminderProperty(MULTIPLE_CARD_EXIST),
					propUtil.getCredentialReminderProperty(MULTIPLE_CARD_EXIST + RESPONSE));

			mapEventResponse.put(
					propUtil.getCredentialReminderProperty(UNKNOWN_ERROR_OCCURRED),
					propUtil.getCredentialReminderProperty(UNKNOWN_ERROR_OCCURRED + RESPONSE));

			mapEventResponse.put(propUtil.getCredentialReminderProperty(MSISDN_NOT_UPDATED),
					propUtil.getCredentialReminderProperty(MSISDN_NOT_UPDATED + RESPONSE));

			mapEventResponse.put(propUtil.getCredentialReminderProperty(ACCOUNT_NOT_FOUND),
					propUtil.getCredentialReminderProperty(ACCOUNT_NOT_FOUND + RESPONSE));

			mapEventResponse.put(propUtil.getCredentialReminderProperty(SLMBREACH), propUtil
					.getCredentialReminderProperty(SLMBREACH + RESPONSE));

			mapEventResponse.put(propUtil.getCredentialReminderProperty(INTERNAL), propUtil
					.getCredentialReminderProperty(INTERNAL + RESPONSE));

		} catch (PropertyUtilsException pue) {
			// TODO must do use proper error messages
			logInfo.setSystemErrorInfo(MCDRC, pue);
			LogHelper.logSystemError(logInfo);
			// Both caught types are logged and rewrapped as InvalidPropertiesException, so the
			// caller has one type to handle. The static block logs the wrapper a second time.
			throw new InvalidPropertiesException(pue.getMessage(), pue);
		} catch (InvalidPropertiesException ipe) {
			// TODO must do use proper error messages
			logInfo.setSystemErrorInfo(MCDRC, ipe);
			LogHelper.logSystemError(logInfo);
			throw new InvalidPropertiesException(ipe.getMessage(), ipe);
		}
	}

	/**
	 * This Method finds the response code for the given status code.
	 * @param key
	 * 			The status code of the fault
	 * @return the mapped response code
	 * @throws InvalidPropertiesException if no response code is mapped to the key
	 */
	public static String findValue(String key) throws InvalidPropertiesException {
		// A missing key and a key stored with a null value both give null here and are reported
		// alike as not found.
		String response = (String) mapEventResponse.get(key);
		if (null == response) {
			throw new InvalidPropertiesException(
					"ManageCustomerDetailsResponseCodes:findValue " + PROPERTY_NOT_FOUND + key);
		}
		return response;
	}
	
	/**
	 * This method returns true if the fault code is the account not found
	 * or the customer disabled status code.
	 * 
	 * @param faultCode
	 * @return
	 * @throws InvalidPropertiesException
	 */
	public static boolean isAccountNotFound(String faultCode)
			throws InvalidPropertiesException {

		boolean isAccountNotFound = false;
		// Compares faultCode against the status code values of the two properties, not against the
		// response codes in the map, and reads both properties on every call. StringUtils.equals
		// is null-safe, so a null faultCode does not throw and matches only a null property value.
		if (StringUtils
				.equals(
						faultCode,
						propUtil
								.getCredentialReminderProperty(ManageCustomerDetailsResponseCodes.ACCOUNT_NOT_FOUND))
				|| StringUtils
						.equals(
								faultCode,
								propUtil
										.getCredentialReminderProperty(ManageCustomerDetailsResponseCodes.CUSTOMER_DISABLED))) {

			isAccountNotFound = true;
		}

		// False for every code other than those two, including codes that findValue can resolve.
		return isAccountNotFound;
	}
}
