/*
 * Session bean that issues, sends and checks numeric verification codes for a phone number. It
 * keeps the state for each number in a VerifyMsisdnLocal entity keyed by the number's
 * international form. createNewVerifyCode makes a code and updates or creates that entity under a
 * daily send limit. requestNewVerifyCode then hands the code to a RegistrationLocal bean for
 * delivery. verifyMsisdnCode refuses barred numbers, checks the code's age against a configured
 * expiry and caps attempts before comparing. ejbCreate must run first, because it sets the service
 * locator and the properties that the send limit reads.
 */
package com.o2.orange.msisdn;

import com.o2.orange.ProcessFlow;
import com.o2.orange.exception.DAOException;
import com.o2.orange.exception.FacadeException;
import com.o2.orange.to.MsisdnTO;
import com.o2.reclaim.dao.CredentialReminderDAO;
import com.o2.reclaim.facade.CredentialReminderBean;
import com.o2.registration.master.RegistrationLocal;
import com.o2.registration.master.RegistrationLocalHome;
import com.o2.registration.phase2.ejb.entity.VerifyMsisdnLocal;
import com.o2.registration.phase2.ejb.entity.VerifyMsisdnLocalHome;
import com.o2.registration.phase2.exception.MSISDNIsBarredException;
import com.o2.registration.phase2.exception.NamePropertiesNotFoundException;
import com.o2.registration.phase2.exception.RegistrationException;
import com.o2.registration.phase2.exception.RoleMaintenanceException;
import com.o2.registration.phase2.exception.VerificationCodeExpiredException;
import com.o2.registration.phase2.exception.VerificationCodeTriesExceededException;
import com.o2.registration.phase2.util.PropertyLoader;
import com.o2.registration.phase2.util.ServiceLocator;
import com.o2.registration.util.LogHelper;
import com.o2.registration.util.LogInfo;

import java.io.IOException;
import java.rmi.RemoteException;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Properties;
import java.util.Random;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.NamingException;

public class MsisdnFacadeBean implements SessionBean {
    static final long serialVersionUID = 200805061510L;

    /**
     * Default cap on codes sent in the window and on verify attempts, used when the flow is
     * neither a reminders nor a registration flow nor a child of one.
     */
    private static final int MAX_TRIES = 3;
    /**
     * Property key for the limit that replaces MAX_TRIES in reminders and registration flows, for
     * both sending and verifying.
     */
    private static final String CREDENTIAL_REMINDERS_CODES_IN_TIME_PERIOD =
        "credentialreminder.numberOfVerificationCodesInTimePeriod";
    /**
     * Property key for the code lifetime, read as a four-character HHMM string by
     * validateCodeExpiryPeriod.
     */
    private static final String VERIFICATION_CODE_EXPIRY =
        "credentialreminder.verificationCodeExpiry";

    //will load orange_config.properties file if needed
    private Properties selfCareProps = null;
    /**
     * Both caches are filled lazily by loadProperties, one per known file; if loading fails, an
     * empty Properties is left in place.
     */
    private Properties orangeConfigProps = null;

    private ServiceLocator serviceLocator;

    /**
     * Loaded once in ejbCreate and read by createNewVerifyCode for the send limit;
     * verifyMsisdnCode reloads its own copy instead.
     */
    private Properties props;

    /**
     * Fixed code that generateVerificationCode returns when the property named by
     * USE_DUMMY_VERIFICATION parses as true.
     */
    public static final String DUMMY_VERIFICATION_CODE = "999999";

    public static final String USE_DUMMY_VERIFICATION =
            "SelfCare.servlet.debug.dummyverification";



    /**
     * Checks whether the MSISDN is barred. A failing DAO lookup is
     * rethrown as a FacadeException.
     **/
    public boolean isMsisdnBarred(MsisdnTO msisdn) throws FacadeException {
        String intl = msisdn.getIntl();
        try {
            // A new DAO is built for every call, and any DAOException reaches callers only as a
            // FacadeException.
            CredentialReminderDAO crdao = new CredentialReminderDAO();
            return crdao.isMsisdnBarred(intl);
        } catch (DAOException ex) {
            LogInfo logInfo = new LogInfo(MsisdnFacadeBean.class.getSimpleName(), null);
            logInfo.setSystemErrorInfo(getClass().getName(), ex);
            throw new FacadeException(ex.getMessage(), ex);
        }
    }

    /**Central location for this logic**/
    public String createNewVerifyCode(MsisdnTO msisdn, ProcessFlow flow) throws FacadeException,
                                                                               VerificationCodeTriesExceededException {
            // logInfo is used only on the path that wraps a RegistrationException other than the
            // tries-exceeded case.
            LogInfo logInfo = new LogInfo(MsisdnFacadeBean.class.getSimpleName(), "");
            // The code is generated before the lookup, so the same value is stored on both the
            // update path and the create path and is then returned.
            String code = generateVerificationCode();
            Date now = GregorianCalendar.getInstance().getTime();
            VerifyMsisdnLocalHome vmlh =
                (VerifyMsisdnLocalHome)getLocalHomeInterface(VerifyMsisdnLocalHome.class);
            try {
                LogHelper.logDebugMessage("MsisdnFacade::requestNewVerificationCode: code generated");
                LogHelper.logDebugMessage("Supplied msisdn is " + msisdn.getNumber() + " " +
                                          msisdn.getIntl());
                // A FinderException here means no row exists yet for this number, and control
                // moves to the create branch below.
                VerifyMsisdnLocal vml = vmlh.findByPrimaryKey(msisdn.getIntl());
                int count = vml.getSentCount();
                Date sentDate = vml.getSentDate();
                int totalCount = vml.getTotalCount();
                Calendar cal = GregorianCalendar.getInstance();
                cal.add(Calendar.DAY_OF_MONTH, -1);
                Date yesterday = cal.getTime();
                // The count keeps growing only while the last send is less than 24 hours old.
                // Because sentDate moves to now on every send, the window slides forward with each
                // request, and an older send starts again at 1.
                if (yesterday.before(sentDate)) {
                    int max = MAX_TRIES;
                    //check limit based on flow - only change if it's part of a reminder or registration flow
                    if (flow.equals(ProcessFlow.REMINDERS) ||
                        flow.isChild(ProcessFlow.REMINDERS) ||
                        ProcessFlow.REGISTRATION.equals(flow) ||
                        flow.isChild(ProcessFlow.REGISTRATION)) {
                        LogHelper.logDebugMessage("Allowance for flow is " + flow.getDesc());
                        String codesMax =
                            props.getProperty(CREDENTIAL_REMINDERS_CODES_IN_TIME_PERIOD);
                        if (null == codesMax) {
                            LogHelper.logDebugMessage("Could not find " +
                                                      CREDENTIAL_REMINDERS_CODES_IN_TIME_PERIOD +
                                                      " in the file /SelfCare.properties");
                            throw new FacadeException("Could not read property data", null);
                        }
                        LogHelper.logDebugMessage("Codes Max: " + codesMax);
                        max = Integer.parseInt(codesMax);
                    }
                    ++count;
                    // Example: with a limit of 3 and three sends inside the window, count becomes
                    // 4, which exceeds max, so the request is refused before any setter runs.
                    if (count > max) {
                        LogHelper.logDebugMessage("MsisdnFacadeBean::Verification codes exceeded");
                        throw new VerificationCodeTriesExceededException(msisdn.getIntl(), null);
                    }
                } else {
                    //reset sent count if it is a new day
                    count = 1;
                }
                // totalCount rises on every accepted send and, unlike sentCount, is never reset
                // here.
                totalCount += 1;
                vml.setTotalCount(totalCount);
                vml.setSentCount(count);
                // The new sentDate also restarts the expiry clock that verifyMsisdnCode checks.
                vml.setSentDate(now);
                vml.setVerificationCode(code);
                //reset the number of verify tries to 0
                vml.setVerifycnt(0);
                // A null verify date is skipped by calculateVerifyTriesAtPresentTime, so the
                // zeroed count is not touched there.
                vml.setVerifydtm(null);
            } catch (FinderException ex) {
                try {
                    // For the first code for a number, a new row holds the code and the current
                    // time, so the send-limit check does not apply to it.
                    vmlh.create(msisdn.getIntl(), code,
                                Calendar.getInstance().getTime(), 1);
                } catch (CreateException ce) {
                    throw new FacadeException("Failed to create new msisdn verification", ce);
                }
            } catch (RegistrationException ex) {
                // The tries-exceeded exception thrown above is a RegistrationException, so it
                // lands here and is rethrown unchanged instead of being wrapped.
                if (ex instanceof VerificationCodeTriesExceededException) {
                    LogHelper.logDebugMessage("Rethrowing exception as VerificationCodeTriesExceededException");
                    throw (VerificationCodeTriesExceededException)ex;
                }
                logInfo.setSystemErrorInfo(CredentialReminderBean.class.getName(), ex);
                LogHelper.logSystemError(logInfo);
                throw new FacadeException(ex.getMessage(), ex);
            }
            return code;
        }

    public String requestNewVerifyCode(MsisdnTO msisdn, ProcessFlow flow) throws FacadeException,
                                                                                VerificationCodeTriesExceededException {
        LogInfo logInfo =
            new LogInfo(MsisdnFacadeBean.class.getSimpleName(), "");
        // The code is created and stored first, so if that throws, nothing is sent.
        String code = createNewVerifyCode(msisdn, flow);
        try {
            LogHelper.logDebugMessage("Requesting to send verification code");
            RegistrationLocalHome reglh =
                (RegistrationLocalHome)getLocalHomeInterface(RegistrationLocalHome.class);
            // A new RegistrationLocal bean is created for each send, and failures in creating it
            // or delivering the code become FacadeException.
            RegistrationLocal regl = reglh.create();
            regl.sendVerificationCode(msisdn.getIntl(), code);
        } catch (CreateException ex) {
            logInfo.setSystemErrorInfo(CredentialReminderBean.class.getName(), ex);
            LogHelper.logSystemError(logInfo);
            throw new FacadeException(ex.getMessage(), ex);
        } catch (RoleMaintenanceException ex) {
            logInfo.setSystemErrorInfo(CredentialReminderBean.class.getName(), ex);
            LogHelper.logSystemError(logInfo);
            throw new FacadeException(ex.getMessage(), ex);
        } catch (RegistrationException ex) {
            // The tries-exceeded case passes through unchanged, as it does in createNewVerifyCode.
            if (ex instanceof VerificationCodeTriesExceededException) {
                LogHelper.logDebugMessage("Rethrowing exception as VerificationCodeTriesExceededException");
                throw (VerificationCodeTriesExceededException)ex;
            }
            logInfo.setSystemErrorInfo(CredentialReminderBean.class.getName(), ex);
            LogHelper.logSystemError(logInfo);
            throw new FacadeException(ex.getMessage(), ex);
        }
        return code;
    }

    /**
     * Verify the supplied MSISDN code.
     **/
    public boolean verifyMsisdnCode(MsisdnTO msisdn, String code, ProcessFlow flow) throws FacadeException,
                                                                                           MSISDNIsBarredException,
                                                                                           VerificationCodeTriesExceededException,
                                                                                           VerificationCodeExpiredException {

        LogInfo logInfo =
            new LogInfo(MsisdnFacade.class.getSimpleName(), null);
        boolean ret = false;
        // Barring is checked before any entity lookup, so a barred number never uses up an
        // attempt.
        if (isMsisdnBarred(msisdn)) {
            throw new MSISDNIsBarredException("msisdn barred", null);
        }
        try {
            VerifyMsisdnLocalHome vmlh =
                (VerifyMsisdnLocalHome)getLocalHomeInterface(VerifyMsisdnLocalHome.class);
            VerifyMsisdnLocal vml =
                (VerifyMsisdnLocal)vmlh.findByPrimaryKey(msisdn.getIntl());
            // This local props shadows the field and reloads the file on each call, and both the
            // expiry and the attempt limit are read from it.
            Properties props =
                PropertyLoader.getProperties("/SelfCare.properties");
            String expiry =
                props.getProperty(VERIFICATION_CODE_EXPIRY);
            // Expiry is checked before attempts are counted, so an expired code throws without
            // raising the count.
            validateCodeExpiryPeriod(expiry, vml);
            int verifytries = vml.getVerifycnt();
            // The count drops to 0 if the last verify attempt is more than a day old.
            verifytries =
                    calculateVerifyTriesAtPresentTime(verifytries, vml);
            int maxTries = MAX_TRIES;
            if (flow.equals(ProcessFlow.REMINDERS) ||
                flow.isChild(ProcessFlow.REMINDERS) ||
                ProcessFlow.REGISTRATION.equals(flow) ||
                flow.isChild(ProcessFlow.REGISTRATION)) {
                LogHelper.logDebugMessage("Max verification attempts for flow is " + flow.getDesc());
                String codesMax = props.getProperty(CREDENTIAL_REMINDERS_CODES_IN_TIME_PERIOD);
                if (null == codesMax) {
                    LogHelper.logDebugMessage("Could not find " + CREDENTIAL_REMINDERS_CODES_IN_TIME_PERIOD +
                                              " in the file /SelfCare.properties");
                    throw new FacadeException("Could not read property data", null);
                }
                LogHelper.logDebugMessage("Max verification attempts: " + codesMax);
                maxTries = Integer.parseInt(codesMax);
            }
            // Example: with a limit of 3, stored counts of 0, 1 and 2 allow a comparison, and the
            // fourth call sees 3 and throws.
            if (verifytries >= maxTries) {
                throw new VerificationCodeTriesExceededException(msisdn.getIntl(),
                                                                 null);
            }
            // The count rises before the comparison, so right and wrong attempts both use a try,
            // and a wrong code shows up only as a false result.
            vml.setVerifycnt(verifytries + 1);
            ret = code.equals(vml.getVerificationCode());
            return ret;
        } catch (FinderException ex) {
            logInfo.setSystemErrorInfo(getClass().getName(), ex);
            LogHelper.logSystemError(logInfo);
            throw new FacadeException(ex.getMessage(), ex);
        } catch (IOException ex) {
            logInfo.setSystemErrorInfo(getClass().getName(), ex);
            LogHelper.logSystemError(logInfo);
            throw new FacadeException(ex.getMessage(), ex);
        } catch (NamePropertiesNotFoundException ex) {
            logInfo.setSystemErrorInfo(getClass().getName(), ex);
            LogHelper.logSystemError(logInfo);
            throw new FacadeException(ex.getMessage(), ex);
        }
    }

    /** Retrieve the local home interface**/
    private EJBLocalHome getLocalHomeInterface(Class clazz) throws FacadeException {
        try {
            return (EJBLocalHome)serviceLocator.getLocalHome(clazz);
        } catch (NamingException ex) {
            throw new FacadeException(ex.getMessage(), ex);
        }
    }

    /**
     * Every failure to get the locator or load /SelfCare.properties becomes a CreateException, so
     * no business method runs without both.
     */
    public void ejbCreate() throws CreateException {
        LogInfo logInfo = new LogInfo(MsisdnFacadeBean.class.getSimpleName(), null);
        try {
            serviceLocator = ServiceLocator.getInstance();
            props = PropertyLoader.getProperties("/SelfCare.properties");
        } catch (IOException ex) {
            logInfo.setSystemErrorInfo(getClass().getName(), ex);
            LogHelper.logSystemError(logInfo);
            throw new CreateException(ex.getMessage());
        } catch (NamingException ex) {
            logInfo.setSystemErrorInfo(getClass().getName(), ex);
            LogHelper.logSystemError(logInfo);
            throw new CreateException(ex.getMessage());
        } catch (NamePropertiesNotFoundException ex) {
            logInfo.setSystemErrorInfo(getClass().getName(), ex);
            LogHelper.logSystemError(logInfo);
            throw new CreateException(ex.getMessage());
        }
    }

    /**
     * This and the following lifecycle callbacks do nothing, and the session context is not
     * stored.
     */
    @Override
    public void ejbActivate() throws EJBException, RemoteException {
    }

    @Override
    public void ejbPassivate() throws EJBException, RemoteException {
    }

    @Override
    public void ejbRemove() throws EJBException, RemoteException {
    }

    @Override
    public void setSessionContext(SessionContext sessionContext) throws EJBException,
                                                                 RemoteException {
    }

    /**
     * Returns either the fixed dummy code or a random six-digit string.
     */
    private String generateVerificationCode() {
        boolean useDummyVerificationCode = false;
        String DummyVerificationCode = null;
        LogHelper.logDebugMessage("Attempting to find property: " + USE_DUMMY_VERIFICATION);
        try {
            // If the lookup fails the flag stays off, so random codes are the default.
            DummyVerificationCode =
                    lookupProperty(USE_DUMMY_VERIFICATION, "/SelfCare.properties");
        } catch (RegistrationException ex) {
            LogHelper.logDebugMessage("Unable to get property:" +
                                      USE_DUMMY_VERIFICATION);
            useDummyVerificationCode = false;
        }
        LogHelper.logDebugMessage(USE_DUMMY_VERIFICATION + " set to " +
                                  DummyVerificationCode);
        // Boolean.valueOf is true only for "true" in any case, so null or any other value keeps
        // random codes.
        if (DummyVerificationCode != null) {
            useDummyVerificationCode =
                    Boolean.valueOf(DummyVerificationCode).booleanValue();
        }
        if (useDummyVerificationCode) {
            return DUMMY_VERIFICATION_CODE;
        } else {
            Random random = new SecureRandom();
            // SecureRandom gives an int from 0 up to 999998.
            int num = random.nextInt(999999);
            StringBuffer s = new StringBuffer();
            // Left-pads the number with zeros to six characters; for example, 42 has length 2, so
            // four zeros are added to give "000042".
            for (int x = 0; x < 6 - String.valueOf(num).length(); x++) {
                s.append('0');
            }
            s.append(num);
            return s.toString();
        }
    }

    /**
     * Returns the value from the cache for one of the two known files, or null when the key is
     * absent, and an empty string for any other file name.
     */
    protected String lookupProperty(String property,
                                    String propsFile) throws RegistrationException {
        String value = "";
        loadProperties(propsFile);
        if (propsFile.equals("/SelfCare.properties")) {
            value = selfCareProps.getProperty(property);
        } else if (propsFile.equals("/orange_config.properties")) {
            value = orangeConfigProps.getProperty(property);
        }
        return value;
    }

    /**
     * Each known file is loaded at most once per bean instance. After a failed load the field
     * holds an empty Properties and is no longer null, so the load is not tried again.
     */
    private void loadProperties(String propsFile) {

        //load either selfcare or orange config
        if (propsFile.equals("/SelfCare.properties")) {
            if (selfCareProps == null) {
                selfCareProps = new Properties();

                try {
                    selfCareProps =
                            PropertyLoader.getProperties(propsFile);
                } catch (Exception e) {
                    LogHelper.logDebugMessage("Unable to load SelfCare Properties");
                }
            }
        } else if (propsFile.equals("/orange_config.properties")) {
            if (orangeConfigProps == null) {
                orangeConfigProps = new Properties();
                try {
                    orangeConfigProps =
                            PropertyLoader.getProperties(propsFile);
                } catch (Exception e) {
                    LogHelper.logDebugMessage("Unable to load Orange Config Properties");
                }
            }
        }
    }

    /**
     * Example: an expiry of "0130" gives 1 hour 30 minutes, so a code whose sentDate is earlier
     * than now minus 1:30 throws VerificationCodeExpiredException. A null sent date never expires,
     * and a string shorter than four characters or holding non-digits makes substring or parseInt
     * throw.
     */
    private void validateCodeExpiryPeriod(String expiry,
                                          VerifyMsisdnLocal vml) throws VerificationCodeExpiredException {
        String hourstr = expiry.substring(0, 2);
        String minutestr = expiry.substring(2, 4);
        LogHelper.logDebugMessage("Hours: " + hourstr + " Minutes: " + minutestr);
        int hours = Integer.parseInt(hourstr);
        int minutes = Integer.parseInt(minutestr);
        Calendar cal = GregorianCalendar.getInstance();
        cal.add(Calendar.HOUR, -hours);
        cal.add(Calendar.MINUTE, -minutes);
        Date prior = cal.getTime();
        Date sentdate = vml.getSentDate();
        if (sentdate != null && sentdate.before(prior)) {
            LogHelper.logDebugMessage("Verification Code time expired");
            throw new VerificationCodeExpiredException("Verification Code Expired", null);

        }
    }

    /**
     * To calculate verify tries at present time.
     * If the last verification attempt is more than a day old, the stored
     * verify count is reset to 0.
     * @param verifyTries current number of verify tries
     * @param vml the MSISDN verification entity
     * @return the number of verify tries to use now
     */
    private int calculateVerifyTriesAtPresentTime(int verifyTries,
                                          VerifyMsisdnLocal vml){
        Calendar calYesterday = GregorianCalendar.getInstance();
        calYesterday.add(Calendar.DAY_OF_MONTH, -1);
        Date yesterday = calYesterday.getTime();
        Date verifyDate = vml.getVerifydtm();
        if (verifyDate != null && yesterday.after(verifyDate)) {
            // The entity's stored count is set to 0 as well as the returned value.
            vml.setVerifycnt(0);
            verifyTries = vml.getVerifycnt();
        }
        return verifyTries;
    }
}
