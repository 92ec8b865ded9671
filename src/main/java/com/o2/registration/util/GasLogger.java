package com.o2.registration.util;

import com.o2.mmo2.log.LogMessage;
import com.o2.mmo2.log.client.LogClient;
import com.o2.mmo2.log.exception.InvalidLogMessageException;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.phase2.ejb.valueobjects.RoleVO;
import com.o2.registration.phase2.ejb.valueobjects.ServiceVO;
import com.o2.registration.phase2.exception.LoggerException;
import com.o2.registration.phase2.util.PropertyLoader;
import com.o2.registration.phase3.ejb.valueobjects.GenevaAccountVO;
import com.o2.registration.phase3.ejb.valueobjects.MsisdnVO;

import java.net.InetAddress;
import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * Singleton class that handles all Audit, Performance Monitoring and System
 * Error logging.
 */
public class GasLogger implements LogConstants {

	/**
	 * Singleton instance of GasLogger
	 */
	private static GasLogger instance;

	/**
	 * Flags for control whether to actually log the event or not
	 */
	public boolean logAuditToFile;

	public boolean logAuditToGas;

	public boolean logPerfMonToFile;

	public boolean logPerfMonToGas;

	public boolean logSysErrToGas;

	public boolean logDebugToFile;

	public boolean logRegDMessageToFile;

	public boolean logXssValidationToFile;

	public boolean userActionLogActive;

	public boolean roleActionLogActive;

	public boolean msisdnActionLogActive;

	public boolean serviceLogActive;

	/**
	 * Host Address used for identification of the machine when sending loggine
	 * messages to GAS.
	 */
	public String hostAddress;

	/**
	 * Gas Log Client
	 */
	public LogClient gasClient;

	/**
	 * Log4j logger for logging problems in the logging utility
	 */
	public Logger log4j;

	/**
	 * Log4j Logger for Audit info
	 */
	public Logger auditLog4j;

	/**
	 * Log4j Logger for performance monitoring info
	 */
	public Logger perfLog4j;

	/**
	 * Log4j Logger for error info
	 */
	public Logger errLog4j;

	/**
	 * Log4j Logger for xss validation info
	 */
	public Logger xssValidationLog4j;

	/**
	 * Log4j Logger for Debug info
	 */
	public Logger debugLog4j;

	/**
	 * Log4j Logger for RegDMessage info
	 */
	public Logger regDMsgLog4j;

	/**
	 * Properties used to construct the log4j loggers.
	 */
	public Properties logProps;

	/**
	 * Private so that initGasLogger is the only place an instance is built.
	 */
	private GasLogger() {
	}

	/**
	 * Returns the instance of the GasLogger
	 * 
	 * @return the instance of the GasLogger
	 */
	public static GasLogger getInstance() throws LoggerException {
		// This check is not synchronized; initGasLogger checks again under the class lock, so at
		// most one instance is published.
		if (instance == null) {
			initGasLogger();
		}
		return instance;
	}

	/**
	 * Creates an instance of the GasLogger utility
	 * 
	 * @throws LoggerException
	 */
	public static synchronized void initGasLogger() throws LoggerException {
		// instance is assigned only on the last line of this block. If any step throws, instance
		// stays null and the next getInstance call tries the whole setup again.
		if (instance == null) {
			GasLogger logger = new GasLogger();
			// Has to run first, because every log4j initialiser below configures from logProps.
			logger.loadFileLogProperties();
			// Set up before everything else so that logLoggerProblem has a logger for any later
			// failure.
			logger.initialiseProblemLogger();
			// The flags must be read before the conditional steps below, which depend on them.
			logger.initialiseProperties();
			if (logger.logAuditToGas || logger.logPerfMonToGas
					|| logger.logSysErrToGas) {
				// The GAS client is created only when some GAS flag is on. Every
				// sendLogMessageToServer call is guarded by one of those same flags.
				logger.gasClient = LogClient.getInstance();
			}
			// Always created, because logSystemError writes to the error file whatever the flags
			// say. It also sets hostAddress, which the performance and system error entries use.
			logger.initialiseSysErrFileLogger();
			if (logger.logAuditToFile) {
				logger.initialiseAuditFileLogger();
			}
			if (logger.logDebugToFile) {
				logger.initialiseDebugFileLogger();
			}
			if (logger.logPerfMonToFile) {
				logger.initialisePerfFileLogger();
			}
			if (logger.logRegDMessageToFile) {
				logger.initialiseRegDMessageLogger();
			}			
			if (logger.logXssValidationToFile) {
				logger.initialiseXssValidationFileLogger();
			}
			
			// Published only after every logger it needs has been set up.
			instance = logger;
		}
	}
	
	public static GasLogger getLog() throws LoggerException{
		return getInstance();
	}

	/**
	 * Gated by msisdnActionLogActive. A null MsisdnVO throws inside the try, so the failure is
	 * logged and no entry is written.
	 */
	public void logCompanionMsisdnAction(LogInfo logEntryDetail) {
		try {
			if (msisdnActionLogActive) {
				MsisdnVO mVO = logEntryDetail.getMsisdnVO();

				// A null id becomes the empty string rather than the text "null".
				String msisdnId = "";
				if (mVO.getMsisdnId() != null) {
					msisdnId = mVO.getMsisdnId().toString();
				}

				String accountId = "";
				if (mVO.getAccountId() != null) {
					accountId = mVO.getAccountId().toString();
				}

				// The field order is the audit record layout. Changing it changes the columns in
				// the file and in GAS.
				String[] logParams = new String[] {
						logEntryDetail.getActionTaken(),
						logEntryDetail.getAgentId(), msisdnId,
						mVO.getCustId(), mVO.getMsisdn(), mVO.getStatus(),
						mVO.getServiceStatus(), mVO.getMsisdnType(),
						mVO.getGenevaAccountId(), accountId };

				if (logAuditToGas) {
					sendLogMessageToServer(logParams, TYPE_AUDIT);
				}
				if (logAuditToFile) {
					sendLogMessageToFile(logParams, TYPE_AUDIT);
				}
			}
		} catch (Exception e) {
			logLoggerProblem(
					"GasLogger.logCompanionMsisdnAction : An error has occurred. ",
					e);
		}
	}

	public void logGenevaAccountAction(LogInfo logEntryDetail) {
		try {
			// Shares msisdnActionLogActive with logCompanionMsisdnAction.
			if (msisdnActionLogActive) {
				GenevaAccountVO gaVO = logEntryDetail.getGenevaAccountVO();
				String accountId = "";
				if (gaVO.getAccountId() != null) {
					accountId = gaVO.getAccountId().toString();
				}

				String[] logParams = new String[] {
						logEntryDetail.getActionTaken(),
						logEntryDetail.getAgentId(), accountId,
						gaVO.getGenevaAccountId(), gaVO.getGenevaAccountName(), gaVO.getAccountType() };

				if (logAuditToGas) {
					sendLogMessageToServer(logParams, TYPE_AUDIT);
				}
				if (logAuditToFile) {
					sendLogMessageToFile(logParams, TYPE_AUDIT);
				}
			}
		} catch (Exception e) {
			logLoggerProblem(
					"GasLogger.logGenevaAccountAction : An error has occurred. ",
					e);
		}
	}

	/**
	 * Logs the details of a user action (add, update, delete etc.) to GAS.
	 * 
	 * @param logEntryDetail -
	 *            details of the user action.
	 */
	public void logUserAction(LogInfo logEntryDetail) {
		try {
			if (userActionLogActive) {
				String action = logEntryDetail.getActionTaken();
				String[] logParams = null;
				CustomerVO cVO = logEntryDetail.getCustomerVO();
				// Add and delete both record the full customer record. Any other action records
				// only the fields marked as updated.
				if (ACTION_ADD.equals(action) || ACTION_DELETE.equals(action)) {
					logParams = getUserAddParams(cVO);
				} else {
					logParams = getUserUpdParams(cVO);
				}
				// Both builders return 32 slots. Slots 0, 1 and 29 to 31 are left for this method
				// to fill; the builders fill 2 to 28.
				logParams[0] = action;
				logParams[1] = logEntryDetail.getSource();
				logParams[29] = AUDIT_USER_ID;
				logParams[30] = AUDIT_DOMAIN;
				logParams[31] = logEntryDetail.getAgentId();

				if (logAuditToGas) {
					sendLogMessageToServer(logParams, TYPE_AUDIT);
				}
				if (logAuditToFile) {
					sendLogMessageToFile(logParams, TYPE_AUDIT);
				}
			}
		} catch (Exception e) {
			logLoggerProblem(
					"GasLogger.logUserAction : An error has occurred. ", e);
		}
	}

	/**
	 * Logs details of a role to GAS.
	 * 
	 * @param logEntryDetail -
	 *            details of the role action
	 */
	public void logRoleAction(LogInfo logEntryDetail) {
		try {
			if (roleActionLogActive) {

				// Build the parameter list before logging.
				RoleVO rVO = logEntryDetail.getRoleVO();
				// A null customer number throws here. The entry is dropped and the problem is
				// logged.
				String[] logParams = new String[] { logEntryDetail.getActionTaken(),
						logEntryDetail.getSource(),
						rVO.getCustomerNum().toString(), rVO.getRoleType(),
						rVO.getGenevaCustId(), rVO.getGenevaAccountId(),
						rVO.getMsisdn(), logEntryDetail.getAgentId() };
				// If flag set then send log message to GAS.
				if (logAuditToGas) {
					sendLogMessageToServer(logParams, TYPE_AUDIT);
				}
				// If flag set then send log message to file.
				if (logAuditToFile) {
					sendLogMessageToFile(logParams, TYPE_AUDIT);
				}
			}
		} catch (Exception e) {
			logLoggerProblem(
					"GasLogger.logRoleAction : An error has occurred. ", e);
		}

	}

	/**
	 * Logs details of a msisdn to GAS.
	 * 
	 * @param logEntryDetail -
	 *            details containing the RoleVO representing the msisdn
	 */
	public void logMsisdnAction(LogInfo logEntryDetail) {
		try {
			// Gated by roleActionLogActive, and it writes the same layout as logRoleAction.
			if (roleActionLogActive) {
				// Build the parameter list before logging.
				RoleVO rVO = logEntryDetail.getRoleVO();
				String[] logParams = new String[] { logEntryDetail.getActionTaken(),
						logEntryDetail.getSource(),
						rVO.getCustomerNum().toString(), rVO.getRoleType(),
						rVO.getGenevaCustId(), rVO.getGenevaAccountId(),
						rVO.getMsisdn(), logEntryDetail.getAgentId() };
				// If flag set then send log message to GAS.
				if (logAuditToGas) {
					sendLogMessageToServer(logParams, TYPE_AUDIT);
				}
				// If flag set then send log message to file.
				if (logAuditToFile) {
					sendLogMessageToFile(logParams, TYPE_AUDIT);
				}
			}
		} catch (Exception e) {
			logLoggerProblem(
					"GasLogger.logRoleAction : An error has occurred. ", e);
		}

	}

	/**
	 * Logs that a service action has been performed.
	 * 
	 * @param logEntryDetail -
	 *            details of the customer, the service and the action taken.
	 */
	public void logServiceAction(LogInfo logEntryDetail) {
		try {
			if (serviceLogActive) {
				CustomerVO cVO = logEntryDetail.getCustomerVO();
				ServiceVO sVO = logEntryDetail.getServiceVO();

				// Layout: action, source, customer number, service name, agent.
				String[] logParams = new String[] { logEntryDetail.getActionTaken(),
						logEntryDetail.getSource(),
						cVO.getCustomerNumber().toString(), sVO.getRegDName(),
						logEntryDetail.getAgentId() };
				// If flag set then send log message to GAS.
				if (logAuditToGas) {
					sendLogMessageToServer(logParams, TYPE_AUDIT);
				}
				// If flag set then send log message to file.
				if (logAuditToFile) {
					sendLogMessageToFile(logParams, TYPE_AUDIT);
				}
			}
		} catch (Exception e) {
			logLoggerProblem(
					"GasLogger.logServiceAction : An error has occurred. ", e);
		}
	}

	public void logActionPerformance(LogInfo logEntryDetail) {
		try {
			// The parameters are built only if at least one performance target is enabled.
			if (logPerfMonToGas || logPerfMonToFile) {
				String[] logParams = new String[] {
						hostAddress,
						Thread.currentThread().getName(),
						logEntryDetail.getClassName(),
						logEntryDetail.getPerfLogDescription(),
						Long.toString(logEntryDetail.getPerfTimeInMillis()) };

				if (logPerfMonToGas) {
					sendLogMessageToServer(logParams, TYPE_PERF);

				}
				if (logPerfMonToFile) {
					sendLogMessageToFile(logParams, TYPE_PERF);
				}
			}
		} catch (Exception e) {
			logLoggerProblem(
					"GasLogger.logActionPerformance : An error has occurred. ",
					e);
		}
	}

	/**
	 * Logs Debug information.
	 * 
	 * @param debugMessage -
	 *            The debug message to be output.
	 */
	public void logActionDebug(String debugMessage) {
		try {
			if (logDebugToFile) {
				String[] logParams = new String[] { debugMessage };
				sendLogMessageToFile(logParams, TYPE_DEBUG);
			}
		} catch (Exception e) {
			logLoggerProblem(
					"GasLogger.logActionDebug : An error has occurred. ", e);
		}
	}

	/**
	 * Prints out messages from Xss Validation class
	 * 
	 * @param xssValidationMsg -
	 *            The xss validation message to be output.
	 */
	public void logXssValidationMessage(String xssValidationMsg) {
		// Written only to the file; this message type is never sent to GAS.
		try {
			if (logXssValidationToFile) {
				String[] logParams = new String[] { xssValidationMsg };
				sendLogMessageToFile(logParams, TYPE_XSS_VALIDATION);
			}
		} catch (Exception e) {
			logLoggerProblem(
					"GasLogger.logActionDebug : An error has occurred. ", e);
		}
	}

	/**
	 * Prints out messages from RegDMessage class
	 * 
	 * @param regDMessage The RegD message to be output.
	 */
	public void logRegDMessage(StringBuffer regDMessage) {
		try {
			if (logRegDMessageToFile) {
				// Converted to a String once, so the file entry holds the buffer's contents at the
				// time of the call.
				String[] logParams = new String[] { regDMessage.toString() };
				sendLogMessageToFile(logParams, TYPE_REGDMSG);
			}
		} catch (Exception e) {
			logLoggerProblem(
					"GasLogger.logActionDebug : An error has occurred. ", e);
		}
	}
	
	/**
	 * Logs a system error.
	 * 
	 * @param logEntryDetail -
	 *            The class name and the error.
	 */
	public void logSystemError(LogInfo logEntryDetail) {
		// No flag gates the file write, so system errors always reach the error log. Sending to
		// GAS as well depends on logSysErrToGas.
		try {
			String error = "";
			if (null != logEntryDetail.getError()) {
				error = logEntryDetail.getError().toString();
			}


			// Layout: host, thread, class, error text. A null error gives an empty column.
			String[] logParams = new String[] { hostAddress,
					Thread.currentThread().getName(), logEntryDetail.getClassName(), error };
			if (logSysErrToGas) {
				sendLogMessageToServer(logParams, TYPE_SYSERR);
			}
			sendLogMessageToFile(logParams, TYPE_SYSERR);
		} catch (Exception e) {
			logLoggerProblem(
					"GasLogger.logSystemError : An error has occurred. ", e);
		}
	}

	/**
	 * Logs a system error, with its stack trace, to the error file.
	 * 
	 * @param logEntryDetail -
	 *            The class name and the error.
	 * @param message -
	 *            An additional message.
	 */
	public void logSystemError(LogInfo logEntryDetail, String message) {

		// This overload has no try/catch and no flag check. A null logEntryDetail throws to the
		// caller.
		String error = "";
		if (logEntryDetail.getError() != null) {
			error = logEntryDetail.getError().toString();
		}

		String[] logParams = new String[] { hostAddress,
				Thread.currentThread().getName(), logEntryDetail.getClassName(), message,
				error };

		// The Throwable goes to log4j separately, so its stack trace appears below the
		// comma-separated line.
		sendLogMessageToErrorFile(logParams, logEntryDetail.getError());
	}

	/**
	 * Creates an String array containing the parameters associated with the
	 * adding of a new user.
	 * 
	 * @param cVO -
	 *            details of the new user.
	 * @return String array containing the parameters associated with the adding
	 *         of a new user.
	 */
	private String[] getUserAddParams(CustomerVO cVO) {
		// 32 slots to match the fixed audit layout. Unset slots stay null and are written as empty
		// columns.
		String[] userAddParams = new String[32];

		userAddParams[2] = cVO.getId();
		userAddParams[3] = cVO.getDomain();
		userAddParams[4] = cVO.getTitle();
		userAddParams[5] = cVO.getForename();
		userAddParams[6] = cVO.getInitials();
		userAddParams[7] = cVO.getLastname();
		userAddParams[8] = cVO.getSecurityQuestion();
		// Only whether a secret was present is recorded, never its value.
		userAddParams[9] = maskSecret(cVO.getSecurityAnswer());
		userAddParams[10] = cVO.getGender();
		userAddParams[11] = cVO.getPhoneMake();
		// No zero padding is added: year 1980, month 3, day 7 give "1980-3-7".
		userAddParams[12] = "" + cVO.getBirthYear() + "-" + cVO.getBirthMonth()
				+ "-" + cVO.getBirthDay();
		userAddParams[13] = cVO.getMsisdn();
		userAddParams[14] = maskSecret(cVO.getKey());
		userAddParams[15] = maskSecret(cVO.getVerificationCode());
		userAddParams[16] = cVO.getStatus();
		if (cVO.getMsisdnValidDate() != null) {
			userAddParams[17] = cVO.getMsisdnValidDate().toString();
		}
		userAddParams[18] = cVO.getHouseNumber();
		userAddParams[19] = cVO.getHouseName();
		userAddParams[20] = cVO.getAddressLine1();
		userAddParams[21] = cVO.getAddressLine2();
		userAddParams[22] = cVO.getTownCity();
		userAddParams[23] = cVO.getCounty();
		userAddParams[24] = cVO.getPostcode();
		userAddParams[25] = cVO.getCountry();
		userAddParams[26] = cVO.getAlternativeEmail();

		// Booleans are written as Y or N.
		userAddParams[27] = cVO.getWantsO2Marketing() ? "Y" : "N";
		userAddParams[28] = cVO.getWantsOtherMarketing() ? "Y" : "N";

		return userAddParams;
	}

	/**
	 * Creates an String array containing the parameters associated with the
	 * update of a user.
	 * 
	 * @param cVO -
	 *            details of the new user.
	 * @return String array containing the parameters associated with the
	 *         update of the user.
	 */
	private String[] getUserUpdParams(CustomerVO cVO) {
		// For updates, unchanged fields stay null and therefore appear as empty columns, so only
		// changed values are visible.
		String[] userUpdParams = new String[32];

		userUpdParams[2] = cVO.getId();
		userUpdParams[3] = cVO.getDomain();
		userUpdParams[4] = cVO.getTitleUpdated() ? cVO.getTitle() : null;
		userUpdParams[5] = cVO.getForenameUpdated() ? cVO.getForename() : null;
		userUpdParams[6] = cVO.getInitialsUpdated() ? cVO.getInitials() : null;
		userUpdParams[7] = cVO.getLastnameUpdated() ? cVO.getLastname() : null;
		userUpdParams[8] = cVO.getSecurityQuestionUpdated() ? cVO
				.getSecurityQuestion() : null;
		userUpdParams[9] = cVO.getSecurityAnswerUpdated() ? maskSecret(cVO
				.getSecurityAnswer()) : null;
		userUpdParams[10] = cVO.getGenderUpdated() ? cVO.getGender() : null;
		userUpdParams[11] = cVO.getPhoneMakeUpdated() ? cVO.getPhoneMake()
				: null;
		userUpdParams[12] = cVO.getDateOfBirthUpdated() ? "" + cVO.getBirthYear() + "-"
				+ cVO.getBirthMonth() + "-" + cVO.getBirthDay() : null;
		userUpdParams[13] = cVO.getMsisdnUpdated() ? cVO.getMsisdn() : null;
		userUpdParams[14] = cVO.getKeyUpdated() ? maskSecret(cVO.getKey()) : null;
		userUpdParams[15] = cVO.getVerificationCodeUpdated() ? maskSecret(cVO
				.getVerificationCode()) : null;
		userUpdParams[16] = cVO.getStatusUpdated() ? cVO.getStatus() : null;
		// A flagged update to a null date is written as empty, the same as no change.
		userUpdParams[17] = (cVO.getMsisdnValidDateUpdated() && cVO
				.getMsisdnValidDate() != null) ? cVO.getMsisdnValidDate().toString()
				: null;
		userUpdParams[18] = cVO.getHouseNumberUpdated() ? cVO.getHouseNumber() : null;
		userUpdParams[19] = cVO.getHouseNameUpdated() ? cVO.getHouseName() : null;
		userUpdParams[20] = cVO.getAddressLine1Updated() ? cVO.getAddressLine1() : null;
		userUpdParams[21] = cVO.getAddressLine2Updated() ? cVO.getAddressLine2() : null;
		userUpdParams[22] = cVO.getTownCityUpdated() ? cVO.getTownCity() : null;
		userUpdParams[23] = cVO.getCountyUpdated() ? cVO.getCounty() : null;
		userUpdParams[24] = cVO.getPostcodeUpdated() ? cVO.getPostcode() : null;
		userUpdParams[25] = cVO.getCountryUpdated() ? cVO.getCountry() : null;
		userUpdParams[26] = cVO.getAlternativeEmailUpdated() ? cVO
				.getAlternativeEmail() : null;
		// Three states: Y, N, or empty when the flag was not updated.
		userUpdParams[27] = cVO.getWantsO2MarketingUpdated() ? (cVO
				.getWantsO2Marketing() ? "Y" : "N")
				: (null);
		userUpdParams[28] = cVO.getWantsOtherMarketingUpdated() ? (cVO
				.getWantsOtherMarketing() ? "Y" : "N")
				: (null);

		return userUpdParams;
	}

	/**
	 * Hides a secret value so that it never reaches the audit log.
	 * 
	 * @param secret -
	 *            The secret value, may be null.
	 * @return null if the secret is null, otherwise a fixed mask.
	 */
	private String maskSecret(String secret) {
		// The same mask is used for every non-null value, so its length reveals nothing about the
		// secret.
		return secret == null ? null : "****";
	}

	/**
	 * Handles the logging of error messages involved in the logging utility.
	 * log4j is used to log these problems.
	 * 
	 * @param message -
	 *            The error message.
	 * @param e -
	 *            The Exception encountered by the logging utility.
	 */
	private void logLoggerProblem(String message, Exception e) {
		log4j.log(Level.ERROR, message, e);
	}

	/**
	 * Handles the sending of GAS error to an error file.
	 * 
	 * @param logParams -
	 *            The log message parameters to be included in the log message
	 *            sent to a file.
	 * @param t -
	 *            The Throwable to print the stack trace of.
	 */
	private void sendLogMessageToErrorFile(String[] logParams, Throwable t) {
		// logParams is changed in place: its nulls become empty strings.
		try {
			// Replace null params with empty str
			replaceNullWithEmptyStr(logParams);

			// Construct the log message.
			StringBuffer strs = new StringBuffer();
			// Output format: "Orange,Error," followed by each parameter separated by commas.
			strs.append(APPLICATION);
			strs.append(",");
			strs.append(TYPE_SYSERR);
			for (int i = 0; i < logParams.length; i++) {
				strs.append(",");
				strs.append(logParams[i]);
			}
			// Log the message.
			errLog4j.error(strs.toString(), t);

		} catch (Exception e) {
			logLoggerProblem(
					"GasLogger.sendLogMessageToFile : An error has occurred. ",
					e);
		}
	}

	/**
	 * Handles the sending of GAS messages to a file.
	 * 
	 * @param logParams -
	 *            The log message parameters to be included in the log message
	 *            sent to a file.
	 * @param logType -
	 *            The log type as defined in LogMessage.java
	 */
	private void sendLogMessageToFile(String[] logParams, String logType) {
		// The nulls are replaced in the caller's array. When the same array was already sent to
		// GAS, this step finds none left.
		try {
			// Replace null params with empty str
			replaceNullWithEmptyStr(logParams);

			// Construct the log message.
			StringBuffer strs = new StringBuffer();
			// For example, an audit entry starts "Orange,Audit,A,SC,...". A value that contains a
			// comma is not escaped.
			strs.append(APPLICATION);
			strs.append(",");
			strs.append(logType);
			for (int i = 0; i < logParams.length; i++) {
				strs.append(",");
				strs.append(logParams[i]);
			}
			// Log the message
			if (TYPE_AUDIT.equals(logType)) {
				auditLog4j.info(strs.toString());
			} else if (TYPE_PERF.equals(logType)) {
				perfLog4j.info(strs.toString());
			} else if (TYPE_DEBUG.equals(logType)) {
				// Written at DEBUG level, so the debuglogger level set in log.properties decides
				// whether it appears.
				debugLog4j.debug(strs.toString());
			} else if (TYPE_SYSERR.equals(logType)) {
				errLog4j.error(strs.toString());
			} else if (TYPE_REGDMSG.equals(logType)) {
					regDMsgLog4j.info(strs.toString());
			} else if (TYPE_XSS_VALIDATION.equals(logType)) {
				xssValidationLog4j.info(strs.toString());
		}

		} catch (Exception e) {
			logLoggerProblem(
					"GasLogger.sendLogMessageToFile : An error has occurred. ",
					e);
		}
	}

	/**
	 * Handles the sending of GAS messages to GAS.
	 * 
	 * @param logParams -
	 *            The log message parameters to be included in the log message
	 *            sent to GAS.
	 * @param logType -
	 *            The log type as defined in LogMessage.java
	 */
	private void sendLogMessageToServer(String[] logParams, String logType) {
		// Only InvalidLogMessageException is caught here. Other exceptions pass up to the public
		// caller's catch, which logs them instead.
		try {
			// Replace null params with empty str
			replaceNullWithEmptyStr(logParams);
			// Construct and send the LogMessage.
			LogMessage logEntry = new LogMessage(APPLICATION, logType, logParams);
			// The response code is checked below; failures are reported but not retried.
			int response = gasClient.sendMessage(logEntry);
			logLogClientResponse(response);
		} catch (InvalidLogMessageException e) {
			logLoggerProblem(
					"GasLogger.sendLogMessageToServer : An error has occurred. ",
					e);
		}
	}

	/**
	 * Logs the response received from the Log Client when attempting to send
	 * the log message.
	 * 
	 * @param serverResponse -
	 *            The response received from the Log Client. Values: 1 = Log
	 *            message sent to server. 2 = Log message queued for sending. -1
	 *            = Log message unable to be queued.
	 */
	private void logLogClientResponse(int serverResponse) {

		// Sent and queued both count as success; only -1, or an unknown code, is logged.
		switch (serverResponse) {
		case LC_MSG_FAILED:
			log4j.log(Level.ERROR,
					"GasLogger: Failed to add log message to local queue.");
			break;
		case LC_MSG_SENT:
		case LC_MSG_QUEUED:
			// Nothing
			break;
		default:
			log4j.log(Level.ERROR, "GasLogger: Unrecognied LogClient response.");
		}

	}

	/**
	 * Replaces any null String parameters with the empty String.
	 * 
	 * @param strs -
	 *            The String parameters.
	 */
	private void replaceNullWithEmptyStr(String[] strs) {
		// Changes the array in place and returns nothing.
		for (int i = 0; i < strs.length; i++) {
			if (strs[i] == null) {
				strs[i] = "";
			}
		}
	}

	/**
	 * Retrieves the GasLogger properties from orange_config.properties.
	 * 
	 * @return The contents of the GasLogger properties file.
	 */
	private Properties loadGasLogProperties() throws LoggerException {
		Properties props = null;
		try {
			// The flags come from this file, and the log4j setup comes from log.properties.
			props = PropertyLoader.getProperties("/orange_config.properties");
		} catch (Exception e) {
			// Any loading failure is wrapped, so initGasLogger fails and instance stays unset.
			throw new LoggerException("Unable to load GasLogger properties.", e);
		}
		return props;
	}

	/**
	 * Loads the log4j properties from log.properties into logProps.
	 */
	private void loadFileLogProperties() throws LoggerException {
		try {
			logProps = PropertyLoader.getProperties("/log.properties");
		} catch (Exception e) {
			throw new LoggerException("Unable to load GasLogger properties.", e);
		}
	}

	private void initialiseProblemLogger() {
		try {
			// If this fails, only a console message is printed, and the setup carries on.
			PropertyConfigurator.configure(logProps);
			log4j = Logger.getRootLogger();
		} catch (Exception e) {
			System.out.println("****ERROR****\nEstablishing Log4J utility.");
		}
	}

	private void initialiseAuditFileLogger() throws LoggerException {
		try {
			// Each initialiser applies the same logProps again, so it works whichever initialisers
			// ran before it.
			PropertyConfigurator.configure(logProps);
			auditLog4j = Logger.getLogger("auditlogger");
		} catch (Exception e) {
			throw new LoggerException("Unable to initialise audit logger.", e);
		}
	}

	private void initialiseDebugFileLogger() throws LoggerException {
		try {
			PropertyConfigurator.configure(logProps);
			debugLog4j = Logger.getLogger("debuglogger");
		} catch (Exception e) {
			throw new LoggerException("Unable to initialise audit logger.", e);
		}
	}

	private void initialisePerfFileLogger() throws LoggerException {
		try {
			PropertyConfigurator.configure(logProps);
			// The logger names must match the categories defined in log.properties.
			perfLog4j = Logger.getLogger("performlogger");
			// Initialise host address for GAS logging
			hostAddress = InetAddress.getLocalHost().getHostAddress();
		} catch (Exception e) {
			throw new LoggerException(
					"Unable to initialise performance logger.", e);
		}
	}

	private void initialiseRegDMessageLogger() throws LoggerException {
		try {
			PropertyConfigurator.configure(logProps);
			regDMsgLog4j = Logger.getLogger("regdmessagelogger");
		} catch (Exception e) {
			throw new LoggerException(
					"Unable to initialise performance logger.", e);
		}
	}	
	
	private void initialiseSysErrFileLogger() throws LoggerException {
		try {
			PropertyConfigurator.configure(logProps);
			errLog4j = Logger.getLogger("syserrlogger");
			// Initialise host address for GAS logging
			hostAddress = InetAddress.getLocalHost().getHostAddress();
		} catch (Exception e) {
			throw new LoggerException("Unable to initialise error logger.", e);
		}
	}

	private void initialiseXssValidationFileLogger() throws LoggerException {
		try {
			PropertyConfigurator.configure(logProps);
			xssValidationLog4j = Logger.getLogger("xssvalidationlogger");
			// Initialise host address for GAS logging
			hostAddress = InetAddress.getLocalHost().getHostAddress();
		} catch (Exception e) {
			throw new LoggerException("Unable to initialise xss validation logger.", e);
		}
	}
	
	private void initialiseProperties() throws LoggerException {
		Properties props = loadGasLogProperties();
		// Only "true", in any case, turns a flag on. A missing key or any other value leaves it
		// false.
		logAuditToFile = "true".equalsIgnoreCase(props
				.getProperty("LogAuditToFile"));
		logAuditToGas = "true".equalsIgnoreCase(props
				.getProperty("LogAuditToGas"));

		logPerfMonToFile = "true".equalsIgnoreCase(props
				.getProperty("LogPerfMonToFile"));
		logPerfMonToGas = "true".equalsIgnoreCase(props
				.getProperty("LogPerfMonToGas"));

		logSysErrToGas = "true".equalsIgnoreCase(props
				.getProperty("LogSysErrToGas"));
		logDebugToFile = "true".equalsIgnoreCase(props.getProperty("LogDebugToFile"));
		logRegDMessageToFile = "true".equalsIgnoreCase(props.getProperty("LogRegDMessageToFile"));
		logXssValidationToFile = "true".equalsIgnoreCase(props.getProperty("LogXssValidationToFile"));			
		userActionLogActive = "true".equalsIgnoreCase(props
				.getProperty("UserActionLogActive"));
		roleActionLogActive = "true".equalsIgnoreCase(props
				.getProperty("RoleActionLogActive"));

		msisdnActionLogActive = "true".equalsIgnoreCase(props
				.getProperty("MsisdnActionLogActive"));

		serviceLogActive = "true".equalsIgnoreCase(props
				.getProperty("ServiceLogActive"));
	}
}
