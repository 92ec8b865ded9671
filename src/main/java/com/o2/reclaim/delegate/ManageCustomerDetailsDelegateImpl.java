/*
 * Looks up a customer's payment details through the manage-customer-details service for one
 * account number and turns them into hashed checks of the last four digits. getCustomerCardDetails
 * builds the request, adding a masking flag read from web-service properties, and calls the
 * service. It then pulls the card number and the bank account number out of the nested response,
 * keeps the last four characters of each, and stores their MD5 digests as decimal strings. The
 * result holds zero, one or two entries, with the card before the bank. Service faults go to the
 * inherited handlers, which turn them into SoaErrorException or SoaFaultException and never return
 * normally.
 */
package com.o2.reclaim.delegate;

import com.o2.manage.customer.details.ws.model.GetCustomerAccountDetails;
import com.o2.manage.customer.details.ws.model.GetCustomerAccountDetailsResponse;
import com.o2.manage.customer.details.ws.model.PaymentMandateType;
import com.o2.manage.customer.details.ws.model.SOAFaultType;
import com.o2.manage.customer.details.ws.model.TypeYesOrNo;
import com.o2.reclaim.exception.InvalidPropertiesException;
import com.o2.reclaim.exception.PropertyUtilsException;
import com.o2.reclaim.exception.ServiceClientAdapterException;
import com.o2.reclaim.exception.SoaErrorException;
import com.o2.reclaim.exception.SoaFaultException;
import com.o2.reclaim.service.managecustomerdetails.ManageCustomerDetailsService;
import com.o2.reclaim.service.managecustomerdetails.ManageCustomerDetailsServiceImpl;
import com.o2.reclaim.util.PropertyUtils;
import com.o2.registration.util.LogHelper;
import com.o2.registration.util.LogInfo;

import java.math.BigInteger;
import java.rmi.RemoteException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * ManageCustomerDetailsDelegate implementation:
 */

public class ManageCustomerDetailsDelegateImpl extends ServiceDelegate
		implements ManageCustomerDetailsDelegate {

	private static final String SERVICE = "ManageCustomerDetailsDelegateImpl:getCustomerCardDetails ";
	private static final String TYPE_YES_OR_NO = "credentialreminder.ws.masking.required";
	private static final String TYPE_NO = "NO";
	private static final int LAST_FOUR_DIGITS = 4;

	/**
	 * One LogInfo instance is reused by every call, and each error path overwrites its system
	 * error info before logging it.
	 */
	private final LogInfo logInfo = new LogInfo(
			"ManageCustomerDetailsDelegateImpl", null);
	/**
	 * Service client for the remote call; either constructor sets it, and setManageCustomerDetails
	 * can replace it later.
	 */
	private ManageCustomerDetailsService manageCustomerDetails;

	/**
	 * Default Constructor.
	 * 
	 * @throws SoaFaultException
	 *             if the service client cannot be created
	 */
	public ManageCustomerDetailsDelegateImpl() throws SoaFaultException {

		// If the default service client cannot be built, the error surfaces as a SoaFaultException
		// carrying the system-fault alarm text, so this constructor never yields a delegate
		// without a client.
		try {

			manageCustomerDetails = new ManageCustomerDetailsServiceImpl();

		} catch (ServiceClientAdapterException scae) {

			throw new SoaFaultException(
					CR_CARD_SYSTEM_FAULT, scae);
		}
	}

	/**
	 * Constructor.
	 * 
	 * @param managecustomerdetails
	 * @throws SoaFaultException
	 */
	public ManageCustomerDetailsDelegateImpl(
			ManageCustomerDetailsService managecustomerdetails)
			throws SoaFaultException {

		// The supplied service is stored as given, with no check.
		manageCustomerDetails = managecustomerdetails;
	}

	/**
	 * Delegates request to getCustomerCardDetails for the Credential Reclaim
	 * Account Query request from the MSISDN by calling the method of Manage
	 * Customer Details web-service.
	 * 
	 * @param geneva
	 *            - Geneva account number
	 * @return list of up to two MD5 hashes of last four digits
	 * @throws SoaFaultException
	 *             if the SOA system has a fault
	 * @throws SoaErrorException
	 *             if account number is not in system
	 */

	public Collection getCustomerCardDetails(String geneva)
			throws SoaFaultException, SoaErrorException {
		LogHelper
				.logDebugMessage("ManageCustomerDetailsDelegateImpl:getCustomerCardDetails  entered ");

		List list = new ArrayList();

		GetCustomerAccountDetails customerAccountDetails = new GetCustomerAccountDetails();
		GetCustomerAccountDetailsResponse customerAccountDetailsResponse = null;

		// A null or empty account returns an empty list without calling the service; a
		// whitespace-only account is not treated as empty and is sent as it is.
		if (geneva != null && geneva.length() != 0) {

			try {

				LogHelper
						.logDebugMessage("ManageCustomerDetailsDelegateImpl:getCustomerCardDetails  setup getCustomerAccountDetails ");

				TypeYesOrNo yesOrNo = getTypeYesOrNo();

				LogHelper
						.logDebugMessage("ManageCustomerDetailsDelegateImpl:getCustomerCardDetails  Setup input for webservice ");

				customerAccountDetails.setAccountNumber(geneva);

				customerAccountDetails.setIsMaskingRequired(yesOrNo);

				LogHelper
						.logDebugMessage("ManageCustomerDetailsDelegateImpl:getCustomerCardDetails  Call SOA webservice  getCustomerAccountDetails ");
				// A SOAFaultType or RemoteException from this call jumps to the handlers below, so
				// a partly filled list is never returned.
				customerAccountDetailsResponse = manageCustomerDetails
						.getCustomerAccountDetails(customerAccountDetails);

				// Get last four digit card number
				String cardnumber = getCardNumberResponse(customerAccountDetailsResponse);
				// A null or blank card number yields null and is skipped; a trimmed number shorter
				// than four characters throws instead, which aborts the whole lookup even if a
				// bank number exists.
				String temp1 = getLastFourDigits(cardnumber);

				if (temp1 != null) {

					temp1 = convertToMDFivehashed(temp1);
					list.add(temp1);

				}

				// Get last four digit bank number
				String banknumber = getBankNumberResponse(customerAccountDetailsResponse);
				// The bank entry is added after the card entry, so when both exist the card hash
				// is first; with only a bank account the list has one element.
				String temp2 = getLastFourDigits(banknumber);

				if (temp2 != null) {

					temp2 = convertToMDFivehashed(temp2);
					list.add(temp2);

				}

			} catch (SOAFaultType soaf) {

				// soaFaultHandler throws on every path, so this branch never reaches the return
				// below.
				soaFaultHandler(soaf);

			} catch (RemoteException re) {

				// The remote error is logged here with the SOA fault alarm; remoteExceptionHandler
				// then always throws, mapping it to SoaErrorException or SoaFaultException.
				logInfo.setSystemErrorInfo(this.getClass().getName(), re);

				LogHelper.logSystemError(logInfo,
						CR_CARD_SOA_FAULT);

				remoteExceptionHandler(re);
			}

		} else {

			// No account number supplied

			return list;
		}

		return list;
	}

	/**
	 * Get mask value
	 * 
	 * @return TypeYesOrNo
	 */
	private TypeYesOrNo getTypeYesOrNo() {

		// Masking defaults to Y; only the exact, case-sensitive property value NO switches it to
		// N, so no, No or a missing property all keep Y.
		TypeYesOrNo yesOrNo = TypeYesOrNo.Y;

		try {

			PropertyUtils propUtil = PropertyUtils.getInstance();

			if (null != propUtil.getWSProperty(TYPE_YES_OR_NO)) {

				if (TYPE_NO.equals(propUtil.getWSProperty(TYPE_YES_OR_NO))){
					
					yesOrNo = TypeYesOrNo.N;
				}
			}

		} catch (PropertyUtilsException pue) {

			// A property lookup failure is logged as an alarm, and the default Y is kept rather
			// than failing the request.
			logInfo.setSystemErrorInfo(this.getClass().getName(), pue);

			LogHelper.logSystemError(logInfo,
					"PFBSOAALARM SOA system error no property for credentialreminder.ws.masking.required");

		} catch (InvalidPropertiesException pue) {

			logInfo.setSystemErrorInfo(this.getClass().getName(), pue);

			LogHelper.logSystemError(logInfo,
					"PFBSOAALARM SOA system error no property for credentialreminder.ws.masking.required");
		}

		return yesOrNo;
	}

	/**
	 * Get card details from GetCustomerAccountDetailsResponse
	 * 
	 * @param response
	 * @return String card number
	 * @throws SoaFaultException
	 *             if the response is missing
	 */
	private String getCardNumberResponse(
			GetCustomerAccountDetailsResponse response) throws SoaFaultException {

		LogHelper
				.logDebugMessage("ManageCustomerDetailsDelegateImpl getCardNumberResponse  entered -------");
		String value = null;

		// A null response is reported as a system fault, whereas a response with any missing link
		// in the chain below just yields null.
		if (response == null) {

			throw new SoaFaultException(CR_CARD_SYSTEM_FAULT);

		}

		PaymentMandateType mandateType = null;

		if (response.getCustomerAccountDetails() != null
				&& response.getCustomerAccountDetails().getAccountDetails() != null
				&& response.getCustomerAccountDetails().getAccountDetails()
						.getPaymentMandate() != null) {

			mandateType = response.getCustomerAccountDetails()
					.getAccountDetails().getPaymentMandate();
		}

		// Only a credit-card authority under the payment method supplies the card number; without
		// one the result stays null.
		if (mandateType != null && mandateType.getPaymentMethod() != null
				&& mandateType.getPaymentMethod().getCcAuthorityType() != null) {

			value = mandateType.getPaymentMethod().getCcAuthorityType()
					.getCardNumber();
		}

		return value;
	}

	/**
	 * Get bank account number form GetCustomerAccountDetailsResponse
	 * 
	 * @param response
	 * @return String bank account number
	 * @throws SoaFaultException
	 *             if the response is missing
	 */
	private String getBankNumberResponse(
			GetCustomerAccountDetailsResponse response) throws SoaFaultException {

		LogHelper
				.logDebugMessage("ManageCustomerDetailsDelegateImpl getBankNumberResponse  entered -------");
		String bank = null;

		if (response == null) {

			throw new SoaFaultException(CR_CARD_SYSTEM_FAULT);

		}

		PaymentMandateType mandateType = null;

		if (response.getCustomerAccountDetails() != null
				&& response.getCustomerAccountDetails().getAccountDetails() != null
				&& response.getCustomerAccountDetails().getAccountDetails()
						.getPaymentMandate() != null) {

			mandateType = response.getCustomerAccountDetails()
					.getAccountDetails().getPaymentMandate();
		}

		// Only a direct-debit entry under the payment method supplies the bank account number;
		// without one the result stays null.
		if (mandateType != null && mandateType.getPaymentMethod() != null
				&& mandateType.getPaymentMethod().getDirectDebit() != null) {

			bank = mandateType.getPaymentMethod().getDirectDebit()
					.getBankAccountNumber();
		}

		return bank;
	}

	/**
	 * Get last four digits of a number
	 * 
	 * @param number
	 * @return String
	 * @throws SoaFaultException
	 *             if the number has less than four digits
	 */
	private String getLastFourDigits(String number) throws SoaFaultException {

		LogHelper
				.logDebugMessage("ManageCustomerDetailsDelegateImpl getLastFourDigits  entered -------");
		String value = null;

		// Example: " 12345678 " trims to length 8, and substring(4) gives "5678"; "123" logs an
		// alarm and throws SoaFaultException.
		if (number != null && number.trim().length() != 0) {

			String cardnumber = number.trim();
			int length = cardnumber.length();

			if (length >= ManageCustomerDetailsDelegateImpl.LAST_FOUR_DIGITS) {

				value = cardnumber.substring(length
						- ManageCustomerDetailsDelegateImpl.LAST_FOUR_DIGITS);

			} else {

				// SOA returned less than 4 digits for card/bank number

				LogHelper.logDebugMessage("SOA returned less than 4 digits");
				logInfo.setSystemErrorInfo(this.getClass().getName(), null);
				LogHelper
						.logSystemError(
								logInfo,
								" PFBSOAALARM SOA fault"
										+ "SOA returned less than 4 digits for card/bank number");

				throw new SoaFaultException(CR_CARD_SOA_FAULT);
			}

		} else {

			// No card/bank number returned

			return value;
		}

		return value;
	}

	/**
	 * Converts the given number to an MD5-hashed number
	 * 
	 * @param number
	 * @return MD5-hashed number as a String
	 * @throws SoaFaultException
	 *             if the number cannot be parsed or hashed
	 */
	private String convertToMDFivehashed(String number) throws SoaFaultException {

		LogHelper
				.logDebugMessage("ManageCustomerDetailsDelegateImpl convertToMDFivehashed  entered ");
		String value = null;
		BigInteger bignumber = null;

		if (number != null && number.length() != 0) {

			try {

				// Parsing as a BigInteger drops leading zeros, so "0042" and "42" both hash the
				// single byte 0x2A; a value containing a letter raises NumberFormatException.
				bignumber = new BigInteger(number);

				MessageDigest digest = MessageDigest.getInstance("MD5");
				digest.update(bignumber.toByteArray());

				byte[] hash = digest.digest();

				// The 16 digest bytes are read as a signed two's-complement number, so the decimal
				// string may start with a minus sign, and any hash compared against it must be
				// built the same way.
				BigInteger bigint = new BigInteger(hash);

				value = bigint.toString();

			} catch (NumberFormatException nfe) {

				logInfo.setSystemErrorInfo(this.getClass().getName(), null);
				LogHelper
						.logSystemError(
								logInfo,
								CR_CARD_SYSTEM_ERROR);

				throw new SoaFaultException(
						"Exception thrown when parsing number to convertToMDFivehashed",
						nfe);

			} catch (NoSuchAlgorithmException nsae) {

				logInfo.setSystemErrorInfo(this.getClass().getName(), null);
				LogHelper
						.logSystemError(
								logInfo,
								CR_CARD_SYSTEM_ERROR);

				throw new SoaFaultException(
						"Exception thrown when MessageDigest.getInstance number to convertToMDFivehashed",
						nsae);

			}

		} else {

			return value;
		}

		return value;
	}

	/**
	 * This getter and the setter below expose the service client so it can be swapped after
	 * construction.
	 */
	public ManageCustomerDetailsService getManageCustomerDetails() {

		return manageCustomerDetails;
	}

	public void setManageCustomerDetails(
			ManageCustomerDetailsService manageCustomerDetails) {

		this.manageCustomerDetails = manageCustomerDetails;
	}
}
