/*
 * Session bean that issues and checks email verification codes, keeping one record per identity
 * through the VerifyEmail entity home. ejbCreate resolves the identity and verification homes and
 * reads three integer limits from SelfCare.properties, and both business methods rely on those
 * fields. createNewVerifyCode maps the lower-cased username to an identity, then either updates
 * its existing record or creates one. On update it enforces a per-day send limit and resets the
 * attempt state. verifyCode loads the same record, rejects expired codes or exhausted attempts,
 * and counts each wrong guess.
 */
package com.o2.orange.email.ejb.session;

import com.o2.identity.ejb.entity.IdentityLocal;
import com.o2.identity.ejb.entity.IdentityLocalHome;
import com.o2.orange.email.ejb.entity.VerifyEmailLocal;
import com.o2.orange.email.ejb.entity.VerifyEmailLocalHome;
import com.o2.orange.email.util.EmailTokenGenerator;
import com.o2.orange.exception.EmailVerifyException;
import com.o2.registration.phase2.exception.NamePropertiesNotFoundException;
import com.o2.registration.phase2.util.PropertyLoader;
import com.o2.registration.phase2.util.ServiceLocator;
import com.o2.registration.util.LogHelper;
import com.o2.registration.util.LogInfo;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Properties;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.FinderException;
import javax.ejb.ObjectNotFoundException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.NamingException;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateUtils;

@SuppressWarnings("serial")
public class EmailVerifyBean implements SessionBean {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Keys read in ejbCreate; a missing or non-numeric value makes Integer.parseInt throw
	 * NumberFormatException, which turns into a CreateException, so the bean cannot be created.
	 */
	private static final String CODES_IN_TIME_PERIOD_KEY = "emailverify.numberOfVerificationCodesInTimePeriod";
	private static final String CODE_EXPIRY_HOURS_KEY = "emailverify.verificationCodeExpiryHours";
	private static final String MAX_CODE_ATTEMPTS_KEY = "emailverify.verificationCodeAttempts";

	private ServiceLocator serviceLocator;
	private IdentityLocalHome identityLocalHome;
	private VerifyEmailLocalHome verifyEmailLocalHome;
	
	/**
	 * Codes allowed in a 24-hour window; with 3, a fourth request within a day of the sent date is
	 * refused.
	 */
	private int maxVerificationCodesInTimePeriod;
	/**
	 * Validity in hours, measured from the resend date when set, otherwise from the sent date.
	 */
	private int verificationCodeExpiryHours;
	/**
	 * Wrong guesses allowed before verifyCode refuses any further attempt on the current code.
	 */
	private int verificationCodeAttempts;

	/**
	 * Each lookup, IO or property-file failure is logged and rethrown as CreateException, so
	 * creation fails instead of leaving the limits at zero.
	 */
	public void ejbCreate() throws CreateException {
		try {
			serviceLocator = ServiceLocator.getInstance();
			identityLocalHome = serviceLocator.getLocalHome(IdentityLocalHome.class);
			verifyEmailLocalHome = serviceLocator.getLocalHome(VerifyEmailLocalHome.class);
			Properties selfCareProps = PropertyLoader.getProperties("/SelfCare.properties");
			String maxVerificationCodesInTimePeriodStr = selfCareProps.getProperty(CODES_IN_TIME_PERIOD_KEY);
			try {
				this.maxVerificationCodesInTimePeriod = Integer.parseInt(maxVerificationCodesInTimePeriodStr);
				LogHelper.logDebugMessage("Loaded property [" + CODES_IN_TIME_PERIOD_KEY + "]: " + this.maxVerificationCodesInTimePeriod);
			} catch(NumberFormatException e) {
				throw new CreateException("Property [" + CODES_IN_TIME_PERIOD_KEY + "] is not a valid integer: " + maxVerificationCodesInTimePeriodStr);
			}
			String vefificationCodeExpiryHoursStr = selfCareProps.getProperty(CODE_EXPIRY_HOURS_KEY);
			try {
				this.verificationCodeExpiryHours = Integer.parseInt(vefificationCodeExpiryHoursStr);
				LogHelper.logDebugMessage("Loaded property [" + CODE_EXPIRY_HOURS_KEY + "]: " + this.verificationCodeExpiryHours);
			} catch(NumberFormatException e) {
				throw new CreateException("Property [" + CODE_EXPIRY_HOURS_KEY + "] is not a valid integer: " + vefificationCodeExpiryHoursStr);
			}
			String verificationCodeAttemptsStr = selfCareProps.getProperty(MAX_CODE_ATTEMPTS_KEY);
			try {
				this.verificationCodeAttempts = Integer.parseInt(verificationCodeAttemptsStr);
				LogHelper.logDebugMessage("Loaded property [" + MAX_CODE_ATTEMPTS_KEY + "]: " + this.verificationCodeAttempts);
			} catch(NumberFormatException e) {
				throw new CreateException("Property [" + MAX_CODE_ATTEMPTS_KEY + "] is not a valid integer: " + verificationCodeAttemptsStr);
			}
		} catch (NamingException ex) {
			LogInfo logInfo = new LogInfo ("EmailVerifyBean", null);
			logInfo.setSystemErrorInfo(getClass().getName(), ex);
			LogHelper.logSystemError(logInfo);
			throw new CreateException(ex.getMessage());
		} catch (IOException ex) {
			LogInfo logInfo = new LogInfo ("EmailVerifyBean", null);
			logInfo.setSystemErrorInfo(getClass().getName(), ex);
			LogHelper.logSystemError(logInfo);
			throw new CreateException(ex.getMessage());
		} catch (NamePropertiesNotFoundException ex) {
			LogInfo logInfo = new LogInfo ("EmailVerifyBean", null);
			logInfo.setSystemErrorInfo(getClass().getName(), ex);
			LogHelper.logSystemError(logInfo);
			throw new CreateException(ex.getMessage());
		}
	}
	
	public void ejbActivate() throws EJBException, RemoteException {
	}

	public void ejbPassivate() throws EJBException, RemoteException {
	}

	public void ejbRemove() throws EJBException, RemoteException {
	}

	public void setSessionContext(SessionContext ctx) throws EJBException, RemoteException {
	}

	public String createNewVerifyCode(String username) throws EmailVerifyException {
		LogHelper.logDebugMessage("createNewVerifyCode(\"" + username + "\") invoked");
		try {
			// Lower-casing makes lookups ignore the case of the input; an unknown user raises
			// ObjectNotFoundException, which is reported below as USER_NOT_FOUND.
			IdentityLocal identity = identityLocalHome.findByUsername(StringUtils.lowerCase(username));
			// Generated before the record lookup so that the update path and the create path store
			// the same value.
			String verificationCode = EmailTokenGenerator.generate(); 
			VerifyEmailLocal verifyEmail;
			try {
				verifyEmail = verifyEmailLocalHome.findByPrimaryKey(identity.getIdentityId());
				Date now = new Date();
				int count = verifyEmail.getSentCount();
				int totalCount = verifyEmail.getTotalCount();
				Date yesterday = DateUtils.addDays(now, -1);
				// The window is anchored at the sent date, not the last send. Example: limit 3,
				// sentCount 3, sentDate 5 hours ago gives count 4 > 3, so the method throws before
				// anything is written.
				if(yesterday.before(verifyEmail.getSentDate())) {
					count++;
					// Have we exceeded the daily verification code threshold?
					if(count > maxVerificationCodesInTimePeriod) {
						throw new EmailVerifyException(EmailVerifyException.DAILY_VERIFICATION_CODE_LIMIT_EXCEEDED, "Daily verification code limit exceeded for  '" + username + "'");
					}
					verifyEmail.setResendDate(now);
				} else {
					// Outside the window the count restarts at 1 and the resend date is cleared,
					// so expiry is measured from the new sent date.
					count = 1;
					verifyEmail.setSentDate(now);
					verifyEmail.setResendDate(null);
				}
				// totalCount grows on every issued code, while sentCount restarts with each
				// window.
				totalCount++;
				verifyEmail.setTotalCount(totalCount);
				verifyEmail.setSentCount(count);
				verifyEmail.setVerificationCode(verificationCode);
				// A new code resets attempts and clears the verify date, so wrong guesses against
				// the earlier code do not count against it.
				verifyEmail.setVerifyCount(0);
				verifyEmail.setVerifyDate(null);
			} catch (FinderException e) {
				// The inner catch handles only a missing verification record; it creates one from
				// the identity id, the new code, the current time and 1.
				verifyEmail = verifyEmailLocalHome.create(identity.getIdentityId(), verificationCode, new Date(), 1);
			}
			return verificationCode;
		} catch (ObjectNotFoundException e) {
			throw new EmailVerifyException(EmailVerifyException.USER_NOT_FOUND, "User not found '" + username + "'", e);
		} catch (FinderException e) {
			LogInfo logInfo = new LogInfo ("EmailVerifyBean", null);
			logInfo.setSystemErrorInfo(getClass().getName(), e);
			LogHelper.logSystemError(logInfo);
			throw new EmailVerifyException(e);
		} catch (CreateException e) {
			LogInfo logInfo = new LogInfo ("EmailVerifyBean", null);
			logInfo.setSystemErrorInfo(getClass().getName(), e);
			LogHelper.logSystemError(logInfo);
			throw new EmailVerifyException(e);
		}
	}

	/**
	 * Checks run in this order: expiry, then the attempt limit, then the comparison. With 3
	 * attempts and verifyCount 3, the method throws even for the right code. A match stamps the
	 * verify date without resetting the count or the code.
	 */
	public boolean verifyCode(String username, String code) throws EmailVerifyException {
		LogHelper.logDebugMessage("verifyCode(\"" + username + "\") invoked");
		try {
			IdentityLocal identity = identityLocalHome.findByUsername(StringUtils.lowerCase(username));
			try {
				VerifyEmailLocal verifyEmail = verifyEmailLocalHome.findByPrimaryKey(identity.getIdentityId());
				if(isVerificationCodeExpired(verifyEmail)) {
					throw new EmailVerifyException(EmailVerifyException.VERIFICATION_CODE_EXPIRED, "Verification code expired for user '" + username + "'");
				} else if(verifyEmail.getVerifyCount() >= verificationCodeAttempts) {
					throw new EmailVerifyException(EmailVerifyException.MAX_VERIFICATION_ATTEMPTS_EXCEEDED, "Maximum verification attempts exceeded [" + verificationCodeAttempts + "]");
				} else if(StringUtils.equals(code, verifyEmail.getVerificationCode())){
					verifyEmail.setVerifyDate(new Date());
					return true;
				} else {
					verifyEmail.setVerifyCount(verifyEmail.getVerifyCount() + 1);
					return false;
				}
			} catch (FinderException e) {
				// A user with no verification record is reported as expired, not as not found.
				throw new EmailVerifyException(EmailVerifyException.VERIFICATION_CODE_EXPIRED, "Verification code expired for user '" + username + "'", e);
			}
		} catch (FinderException e) {
			throw new EmailVerifyException(EmailVerifyException.USER_NOT_FOUND, "User not found '" + username + "'", e);
		}
	}
	
	/**
	 * Expiry example: with 24 hours and a resend 25 hours ago the code is expired, whatever the
	 * sent date is; a record with neither date set also counts as expired.
	 */
	private boolean isVerificationCodeExpired(VerifyEmailLocal verifyEmail) {
		Date minPermitted = DateUtils.addHours(new Date(), -verificationCodeExpiryHours);
		Date sentDate = verifyEmail.getResendDate() != null ? verifyEmail.getResendDate() : verifyEmail.getSentDate();
		return sentDate == null || sentDate.before(minPermitted);
	}

}
