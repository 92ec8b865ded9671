/*
 * Maps faults from the manage-customer-details service onto two exception types: SoaErrorException
 * when the fault code is an account-not-found code, and SoaFaultException in every other case.
 * soaFaultHandler looks up a response code and a log message for the trimmed fault code.
 * remoteExceptionHandler unwraps a RemoteException to find a SOAFaultType to pass on. Both
 * handlers end in a throw on every path, so a call to either one always leaves the caller's catch
 * block. The protected alarm strings are shared with subclasses for their own log and exception
 * messages.
 */
package com.o2.reclaim.delegate;

import com.o2.manage.customer.details.ws.model.SOAFaultType;
import com.o2.reclaim.common.ManageCustomerDetailsLogMessage;
import com.o2.reclaim.common.ManageCustomerDetailsResponseCodes;
import com.o2.reclaim.exception.InvalidPropertiesException;
import com.o2.reclaim.exception.SoaErrorException;
import com.o2.reclaim.exception.SoaFaultException;
import com.o2.registration.util.LogHelper;
import com.o2.registration.util.LogInfo;

import java.rmi.RemoteException;

import javax.xml.rpc.soap.SOAPFaultException;

public class ServiceDelegate {

	protected static final String CR_CARD_SYSTEM_FAULT = " PFBSOAALARM SOA system fault";
	protected static final String CR_CARD_SOA_FAULT = " PFBSOAALARM SOA fault";
	protected static final String CR_CARD_SYSTEM_ERROR = "PFBSOAALARM SOA system error";

	private static final String SERVICE_DELEGATE = "ServiceDelegate:";

	/**
	 * Shared by both handlers and overwritten with the current fault before each error log.
	 */
	private final LogInfo logInfo = new LogInfo("ServiceDelegate", null);

	public ServiceDelegate() {

		super();
	}

	/**
	 * Handles the SOAFaultType exception
	 * 
	 * @param soae
	 * @throws SoaErrorException
	 *             - if the account is not found
	 * @throws SoaFaultException
	 *             - for all others
	 */
	public void soaFaultHandler(SOAFaultType soae) throws SoaErrorException,
			SoaFaultException {

		String statusReturnCode = null;
		String soaMessage = null;

		// A fault without a code cannot be classified and goes to the system-fault branch at the
		// end.
		String soaFaultCode = soae.getSOAFaultCode();

		if (soaFaultCode != null) {

			try {

				String faultCode = soaFaultCode.trim();

				// Either lookup may throw InvalidPropertiesException, which ends as a system fault
				// rather than an SOA fault.
				statusReturnCode = findResponseCode(faultCode);
				soaMessage = findLogMessage(faultCode);

				LogHelper.logDebugMessage(SERVICE_DELEGATE
						+ " soaFaultHandler statusReturnCode: "
						+ statusReturnCode);
				LogHelper.logDebugMessage(SERVICE_DELEGATE
						+ " soaFaultHandler soaMessage: " + soaMessage);

				// A code with no mapped response code is still a fault, but it gets the generic
				// SOA fault text instead of a mapped message.
				if (statusReturnCode != null) {

					// The account-not-found test is made on the trimmed fault code, not on the
					// mapped response code, and only this case yields SoaErrorException.
					if (ManageCustomerDetailsResponseCodes
							.isAccountNotFound(faultCode)) {

						logInfo.setSystemErrorInfo(this.getClass().getName(),
								soae);
						LogHelper.logSystemError(logInfo, statusReturnCode);

						throw new SoaErrorException(statusReturnCode + ": "
								+ soaMessage);

					} else {

						logInfo.setSystemErrorInfo(this.getClass().getName(),
								soae);
						LogHelper.logSystemError(logInfo, statusReturnCode);

						throw new SoaFaultException(statusReturnCode + ": "
								+ soaMessage);
					}

				} else {

					logInfo.setSystemErrorInfo(this.getClass().getName(),
							soae);
					LogHelper.logSystemError(logInfo, statusReturnCode);

					throw new SoaFaultException(CR_CARD_SOA_FAULT);
				}

			} catch (InvalidPropertiesException ipe) {

				// Only InvalidPropertiesException is caught, so the SoaErrorException and
				// SoaFaultException thrown above pass straight through.
				logInfo.setSystemErrorInfo(this.getClass().getName(),
						ipe);
				LogHelper.logSystemError(logInfo, CR_CARD_SYSTEM_FAULT);

				throw new SoaFaultException(CR_CARD_SYSTEM_FAULT);
			}

		} else {

			// No getSOAFaultCode returned

			logInfo.setSystemErrorInfo(this.getClass().getName(),
					soae);
			LogHelper.logSystemError(logInfo, CR_CARD_SYSTEM_FAULT);

			throw new SoaFaultException(CR_CARD_SYSTEM_FAULT);

		}
	}

	/**
	 * Handles the RemoteException - will handle SOAPFaultException and
	 * SOAFaultType
	 * 
	 * @param re
	 * @throws SoaErrorException
	 *             - if the account is not found
	 * @throws SoaFaultException
	 *             - for all others
	 */
	public void remoteExceptionHandler(RemoteException re)
			throws SoaFaultException, SoaErrorException {

		LogHelper
				.logDebugMessage("ServiceDelegate: remoteExceptionHandler entered: RemoteException ");

		// The SOAFaultType may sit directly under the RemoteException or one level deeper under a
		// SOAPFaultException, and soaFaultHandler throws in both cases.
		if (re.getCause() instanceof SOAPFaultException) {

			SOAPFaultException soapFault = (SOAPFaultException) re.getCause();

			LogHelper
					.logDebugMessage("ServiceDelegate: remoteExceptionHandler SOAPFaultException ");

			if (soapFault.getCause() instanceof SOAFaultType) {

				LogHelper
						.logDebugMessage("ServiceDelegate: remoteExceptionHandler SOAFaultType ");

				SOAFaultType soaFault = (SOAFaultType) soapFault.getCause();

				soaFaultHandler(soaFault);
			}

		} else if (re.getCause() instanceof SOAFaultType) {

			LogHelper
					.logDebugMessage("ServiceDelegate: remoteExceptionHandler SOAFaultType ");

			SOAFaultType soaFault = (SOAFaultType) re.getCause();

			soaFaultHandler(soaFault);
		}

		// Reached only when no SOAFaultType was found, for example a SOAPFaultException whose
		// cause is something else; the original RemoteException is wrapped.
		throw new SoaFaultException(CR_CARD_SOA_FAULT, re);
	}

	/**
	 * Find the response code
	 * 
	 * @param soaFaultCode
	 * @return String response code
	 * @throws InvalidPropertiesException
	 */
	public String findResponseCode(String soaFaultCode)
			throws InvalidPropertiesException {

		// The code is trimmed again here, so callers other than soaFaultHandler may pass untrimmed
		// codes; findLogMessage does no trimming of its own.
		return ManageCustomerDetailsResponseCodes.findValue(soaFaultCode.trim());
	}

	/**
	 * Find the log message
	 * 
	 * @param soaFaultCode
	 * @return String soa message
	 * @throws InvalidPropertiesException
	 */
	public String findLogMessage(String soaFaultCode)
			throws InvalidPropertiesException {

		return ManageCustomerDetailsLogMessage.findValue(soaFaultCode);
	}
}
