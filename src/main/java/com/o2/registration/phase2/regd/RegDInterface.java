/*
 * Sends registration, barring and account changes to RegD, either by putting serialised messages
 * on a JMS queue or by calling RegDWrapper directly and waiting for the outcome. One shared
 * instance, obtained through getInstance, builds the JNDI context, connection, session and sender
 * once in its constructor. The same constructor reads optional retry settings that travel with
 * every queued message inside a RegDJMSMessage. Wrapper calls turn RegDException into
 * RegDInterfaceException and copy the companion error code, while queue failures are tagged with
 * RESULT_REGD_COMMS_ERROR. processBundleMessage applies a list of bar and unbar actions and, when
 * one fails, queues the inverse of those already applied.
 */
package com.o2.registration.phase2.regd;

import com.o2.registration.adapter.CompanionAdapter;
import com.o2.registration.broadband.vo.BroadbandAccountVO;
import com.o2.registration.model.BarredMsisdnVO;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.phase2.exception.RegDException;
import com.o2.registration.phase2.exception.RegDInterfaceException;
import com.o2.registration.phase2.exception.RegDTimeoutException;
import com.o2.registration.phase2.util.PropertyLoader;
import com.o2.registration.util.LogHelper;
import com.o2.registration.util.LogInfo;

import java.io.Serializable;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;

public class RegDInterface {

    /**
     * Keys read from serviceLocator.properties to fill the JNDI environment; a missing value makes
     * the constructor fail, because Hashtable rejects null values.
     */
    private static final String CONTEXT_FACTORY_ID = "contextFactory";
    private static final String CONTEXT_PROVIDER_URL_ID = "url";

    /**
     * JNDI name under which the queue connection factory is looked up.
     */
    private static final String CONNECTION_FACTORY_CLASS_NAME = "weblogic.jms.ConnectionFactory";
    /**
     * JNDI name of the RegD queue, also passed to the session when the lookup finds nothing.
     */
    private static final String QUEUE_NAME = "RegDQueue";

    /**
     * Optional keys in orange_config.properties; when a key is absent, the matching field stays
     * null.
     */
    private static final String REGD_MAX_RETRIES_ID = "RegD_Max_Retries";
    private static final String REGD_DELAY_INCREMENT_ID = "RegD_Delay_Increment";
    private static final String REGD_BACKOFF_EXPONENTIAL_ID = "RegD_Backoff_Exponential";

    /**
     * Operation codes passed to RegDWrapper.sendMessageSynchronously to choose what RegD does with
     * the customer.
     */
    public static final int CREATE = 0;
    public static final int DELETE = 1;
    public static final int UPDATE = 2;
    public static final int CREATE_PORTAL_USER = 3;
    public static final int UPDATE_PORTAL_USER = 4;
    public static final int DELETE_PRIMARY = 5;

    // Reason e-mails sent for, possible values
    public static int REGD_PASSWORD_FORGOTTEN = 0;
    public static int REGD_PASSWORD_REMINDER = 1;

    /**
     * Created once in the constructor and shared by every caller of the single instance; qsession
     * also serves as the lock for sends.
     */
    private QueueConnectionFactory qconFactory;
    private QueueConnection qcon;
    private QueueSession qsession;
    private QueueSender qsender;
    private Queue queue;


    private RegDWrapper regDWrapper;
    /**
     * Copied unchanged into each RegDJMSMessage, where null means no retry limit or no wait time.
     */
    private Integer regDMaxRetries;
    private Double regDDelayIncrement;
    private Double regDBackoffExponential;

    private String className = this.getClass().getName();
    /**
     * Set by getInstance only after a constructor call succeeds.
     */
    private static RegDInterface instance;

    /**
     * Steps run in order: retry settings, wrapper, JNDI context, factory, connection, session,
     * queue, sender, then starting the connection. Any exception is logged as a system error and
     * rethrown as RegDInterfaceException, so no instance is kept.
     */
    private RegDInterface() throws RegDInterfaceException {

        try {

            Properties orangeProps = PropertyLoader.getProperties("/orange_config.properties");

            // Pick up configurable items - if not given, leave them unset
            String regDMaxRetries = orangeProps.getProperty(REGD_MAX_RETRIES_ID);
            String regDDelayIncrement = orangeProps.getProperty(REGD_DELAY_INCREMENT_ID);
            String regDBackoffExponential = orangeProps.getProperty(REGD_BACKOFF_EXPONENTIAL_ID);

            // A value such as "3" becomes 3, while a non-numeric value throws
            // NumberFormatException and so fails construction.
            this.regDMaxRetries = ((regDMaxRetries != null)?new Integer(orangeProps.getProperty(REGD_MAX_RETRIES_ID)):null);
            this.regDDelayIncrement = ((regDDelayIncrement != null)?new Double(orangeProps.getProperty(REGD_DELAY_INCREMENT_ID)):null);
            this.regDBackoffExponential = ((regDBackoffExponential != null)?new Double(orangeProps.getProperty(REGD_BACKOFF_EXPONENTIAL_ID)):null);

            regDWrapper = new RegDWrapper();

            // Load JNDI properties
            Properties jndiProps = PropertyLoader.getProperties("/serviceLocator.properties");

            Hashtable env = new Hashtable();

            env.put(Context.INITIAL_CONTEXT_FACTORY,jndiProps.getProperty(CONTEXT_FACTORY_ID));
            env.put(Context.PROVIDER_URL,jndiProps.getProperty(CONTEXT_PROVIDER_URL_ID));

            InitialContext ctx = new InitialContext(env);

            qconFactory = (QueueConnectionFactory) ctx.lookup(CONNECTION_FACTORY_CLASS_NAME);

            // Create queue connection
            qcon = qconFactory.createQueueConnection();
            // The session is not transacted and uses auto-acknowledge, so each send is final at
            // once; undoing a bundle therefore means queuing inverse messages rather than rolling
            // back.
            qsession = qcon.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);

            // Create sender
            try {
                // When the name is not bound in JNDI, the queue is obtained from the session by
                // the same name instead.
                queue = (Queue) ctx.lookup(QUEUE_NAME);
            } catch (NameNotFoundException nnfe) {
                // No RegD queue, so create it
                queue = qsession.createQueue(QUEUE_NAME);
            }

            qsender = qsession.createSender(queue);

            // Start queue connection
            qcon.start();

        } catch (Exception e) {
            RegDInterfaceException rdie = new RegDInterfaceException("Error initialising RegDInterface", e);
            LogInfo logInfo = new LogInfo(null, null);
            logInfo.setSystemErrorInfo(className, rdie);
            LogHelper.logSystemError(logInfo);
            throw rdie;
        }
    }

    /**
     * Synchronised so that concurrent first calls build only one instance; if construction throws,
     * instance stays null and the next call tries again.
     */
    public synchronized static RegDInterface getInstance() throws RegDInterfaceException {
        if (instance == null) {
            instance = new RegDInterface();
        }
        return (instance);
    }

    /**
     * Bar and unbar send the same object; the direction comes from the action already set on the
     * value object. The MSISDN becomes the message id.
     */
    public void barMsisdn(BarredMsisdnVO barredMsisdn) throws RegDInterfaceException {
        sendAsynchronousMessage(barredMsisdn.getMsisdn(), barredMsisdn);
    }

    public void unbarMsisdn(BarredMsisdnVO barredMsisdn) throws RegDInterfaceException {
        sendAsynchronousMessage(barredMsisdn.getMsisdn(), barredMsisdn);
    }

    /**
     * Unlike barMsisdn, this calls RegD directly and waits, and it copies no companion error code.
     */
    public void barUser(CustomerVO customer) throws RegDInterfaceException {
        try {
            regDWrapper.cpdsBarUser(customer);
        } catch (RegDException rde) {
            RegDInterfaceException rdie = new RegDInterfaceException("RegD bar user failed", rde);
            throw rdie;
        }
    }

    /**
     * Creates the CPDS user, then sends a password notification unless attribute14 is exactly "M"
     * or "R". For example, null, "" or "X" trigger the notification, while "M" does not.
     */
    public void createCPDSUser(CustomerVO customer) throws RegDInterfaceException{
        String attribute14=customer.getAttribute14();
        try{
          regDWrapper.cpdsCreate(customer);

         if(attribute14==null||attribute14.equals("")||(!attribute14.equals("M")&&(!attribute14.equals("R")))) {
             regDWrapper.notifyPassword(customer);
         }
        }catch (RegDException rde) {
            RegDInterfaceException rdie = new RegDInterfaceException(
                "RegDInterface createCPDSUser failed", rde);
            rdie.setCompanionErrorCode(rde.getCompanionErrorCode());
            throw rdie;
        }
    }

    /**
     * Runs for any attribute14 other than "M", including null and "". The call is synchronous when
     * the customer has a broadband account and queued otherwise.
     */
    public void createPortalUser(CustomerVO customer) throws RegDInterfaceException{
        String attribute14=customer.getAttribute14();
        if((attribute14==null)||(attribute14.equals(""))||
          (!attribute14.equals("M"))){

            BroadbandAccountVO bvo=customer.getBroadbandAccount();
            if(bvo!=null){
                try {
                    LogHelper.logDebugMessage("RegDCreateUser being sent SYNCHRONOUSLY");
                    regDWrapper.sendMessageSynchronously(CREATE_PORTAL_USER, customer);
                } catch (RegDTimeoutException rte) {
                    RegDInterfaceException rdie = new RegDInterfaceException("RegDInterface createUser failed due to time out", rte);
                    rdie.setCompanionErrorCode(rte.getCompanionErrorCode());
                    throw rdie;
                } catch (RegDException rde) {
                    RegDInterfaceException rdie = new RegDInterfaceException("RegDInterface createUser failed", rde);
                    rdie.setCompanionErrorCode(rde.getCompanionErrorCode());
                    throw rdie;
                }
            }
            //if for some reason there is no BB account associated with this customer
            //just send regd msg asynchronously to be consistent
            else {
                LogHelper.logDebugMessage("RegDCreateUser being sent ASYNCHRONOUSLY");
                sendAsynchronousMessage(customer.getId(), customer);
            }
        }
    }

    /**
     * Combines the CPDS creation of createCPDSUser with the portal step of createPortalUser.
     * attribute14 is declared outside the try so the second part can read it. If the CPDS step
     * fails, the portal step is never reached.
     */
    public void createUser(CustomerVO customer) throws RegDInterfaceException {
        String attribute14 = null;
        try {
          attribute14=customer.getAttribute14();
          regDWrapper.cpdsCreate(customer);
          if(attribute14==null||attribute14.equals("")||(!attribute14.equals("M")&&(!attribute14.equals("R")))) {
              regDWrapper.notifyPassword(customer);
          }
        } catch (RegDException rde) {
            RegDInterfaceException rdie = new RegDInterfaceException(
                "RegDInterface createUser failed", rde);
            rdie.setCompanionErrorCode(rde.getCompanionErrorCode());
            throw rdie;
        }
        // With attribute14 "R", the password notification above was skipped, but this portal step
        // still runs; with "M", both are skipped.
        if((attribute14==null)||(attribute14.equals(""))||
          (!attribute14.equals("M"))){

            BroadbandAccountVO bvo=customer.getBroadbandAccount();
            if(bvo!=null){
                try {
                    LogHelper.logDebugMessage("RegDCreateUser being sent SYNCHRONOUSLY");
                    regDWrapper.sendMessageSynchronously(CREATE_PORTAL_USER, customer);
                } catch (RegDTimeoutException rte) {
                    RegDInterfaceException rdie = new RegDInterfaceException("RegDInterface createUser failed due to time out", rte);
                    rdie.setCompanionErrorCode(rte.getCompanionErrorCode());
                    throw rdie;
                } catch (RegDException rde) {
                    RegDInterfaceException rdie = new RegDInterfaceException("RegDInterface createUser failed", rde);
                    rdie.setCompanionErrorCode(rde.getCompanionErrorCode());
                    throw rdie;
                }
            }
            //if for some reason there is no BB account associated with this customer
            //just send regd msg asynchronously to be consistent
            else {
                LogHelper.logDebugMessage("RegDCreateUser being sent ASYNCHRONOUSLY");
                sendAsynchronousMessage(customer.getId(), customer);
            }
        }
   }

    /**
     * Queued without waiting; the customer id is the message id.
     */
    public void updateUser(CustomerVO customer) throws RegDInterfaceException {
        LogHelper.logDebugMessage("RegdInterface::updateuser() start");
        sendAsynchronousMessage(customer.getId(), customer);
    }

    /**
     * Waits for RegD and has no separate handling for timeouts.
     */
    public void updatePortalUser(CustomerVO customer) throws RegDInterfaceException {
        LogHelper.logDebugMessage("RegdInterface::updatePortalUser() start");
        try {
            LogHelper.logDebugMessage("RegdInterface::updatePortalUser() in try block before regDWrapper.sendMessageSynchronously(UPDATE_PORTAL_USER, customer);");
            regDWrapper.sendMessageSynchronously(UPDATE_PORTAL_USER, customer);
            LogHelper.logDebugMessage("RegdInterface::updatePortalUser() in try block after regDWrapper.sendMessageSynchronously(UPDATE_PORTAL_USER, customer);");
        } catch (RegDException rde) {
            RegDInterfaceException rdie = new RegDInterfaceException("RegDInterface updateUser failed", rde);
            rdie.setCompanionErrorCode(rde.getCompanionErrorCode());
            throw rdie;
        }
    }

    public void updateBVUser(CustomerVO customer) throws RegDInterfaceException {
        sendAsynchronousMessage(customer.getId(), customer);
    }

    public void deleteUser(CustomerVO customer) throws RegDInterfaceException {
        sendAsynchronousMessage(customer.getId(), customer);
    }

    /**
     * The action string set on the value object tells the queue consumer what to do. Because the
     * caller's object is changed in place, the caller also sees the new action.
     */
    public void passwordReminder(CustomerVO customer) throws RegDInterfaceException {
        customer.setAction("Password_Reminder");
        sendAsynchronousMessage(customer.getId(), customer);
    }

    public void reclaimPasswordForUser(CustomerVO customer) throws RegDInterfaceException {
        customer.setAction("Reclaim_Password");
        sendAsynchronousMessage(customer.getId(), customer);
    }

    public void reclaimUserNameForUser(CustomerVO customer) throws RegDInterfaceException {
        customer.setAction("Reclaim_User_Name");
        sendAsynchronousMessage(customer.getId(), customer);
    }

    /**
     * Accepts only CustomerVO with action "Update", or BarredMsisdnVO with "Bar MSISDN" or "Unbar
     * MSISDN"; anything else throws. Each applied element has its action inverted in place and is
     * kept for undo. On RegDInterfaceException, the kept elements are queued and the exception is
     * rethrown. For example, with [bar A, unbar B, bad C], A and B are applied, then "Unbar
     * MSISDN" for A and "Bar MSISDN" for B are queued. A null element throws NullPointerException,
     * which skips the undo.
     */
    public void processBundleMessage(Collection bundle) throws RegDInterfaceException {

        Iterator iterator = bundle.iterator();
        Vector undoList = new Vector();
        try {

            while (iterator.hasNext()) {

                Object message = iterator.next();

                if (message instanceof CustomerVO) {
                    CustomerVO customer = (CustomerVO) message;

                    // For customers, "Update" is the only accepted action, and it is applied as a
                    // synchronous bar.
                    if ("Update".equals(customer.getAction())) {
                        barUser(customer);

                        // Add undo action for rollback if necessary
                        customer.setAction("Unbar_User");

                        // Added only after the action succeeds, so the element that failed is
                        // never undone.
                        undoList.add(customer);
                    } else {
                        throw new RegDInterfaceException("Unexpected user action in message bundle - " + customer.getAction(), null);
                    }

                } else if (message instanceof BarredMsisdnVO) {

                    BarredMsisdnVO barredMsisdn = (BarredMsisdnVO) message;

                    if ("Bar MSISDN".equals(barredMsisdn.getAction())) {
                        barMsisdn(barredMsisdn);

                        //Add undo action for rollback if necessary
                        barredMsisdn.setAction("Unbar MSISDN");

                        undoList.add(barredMsisdn);

                    } else if ("Unbar MSISDN".equals(barredMsisdn.getAction())) {
                        unbarMsisdn(barredMsisdn);

                        //Add undo action for rollback if necessary
                        barredMsisdn.setAction("Bar MSISDN");

                        undoList.add(barredMsisdn);

                    } else {
                        throw new RegDInterfaceException("Unexpected barred msisdn action in message bundle - " + barredMsisdn.getAction(), null);
                    }

                } else {
                    throw new RegDInterfaceException("Unexpected object type in message bundle: " + message.getClass().getName(), null);
                }
            }

        } catch (RegDInterfaceException rdie) {
            undoBundle(undoList);
            throw rdie;
        }

    }

    /**
     * Queues each inverse action in list order. The first send that fails stops the remaining
     * undos, and its exception is swallowed, so the caller sees only the original failure from
     * processBundleMessage.
     */
    private void undoBundle(List undoList) throws RegDInterfaceException {

        Iterator iterator = undoList.iterator();

        try {
            while (iterator.hasNext()) {

                Object payload = iterator.next();

                if (payload instanceof CustomerVO) {

                    CustomerVO customer = (CustomerVO) payload;
                    sendAsynchronousMessage(customer.getId(), customer);

                } else if (payload instanceof BarredMsisdnVO) {

                    BarredMsisdnVO barredMsisdn = (BarredMsisdnVO) payload;
                    sendAsynchronousMessage(barredMsisdn.getMsisdn(), barredMsisdn);

                } else {
                    throw new RegDInterfaceException("Unexpected object type in undo list", null);
                }
            }
        } catch (RegDInterfaceException rdie) {
        }
    }

    /**
     * Wraps the payload and the retry settings in a RegDJMSMessage and sends it inside an
     * ObjectMessage. Any exception, including one from serialising the payload, becomes
     * RegDInterfaceException with RESULT_REGD_COMMS_ERROR. messageId is used in the envelope and
     * in the error text.
     */
    private void sendAsynchronousMessage(String messageId, Serializable message) throws RegDInterfaceException {

        LogHelper.logDebugMessage("RegDInterface::sendAsynchronousMessage() start");
        try {

            RegDJMSMessage regDJMSMessage = new RegDJMSMessage(messageId, message, regDMaxRetries, regDDelayIncrement, regDBackoffExponential);

            // The sender and session are shared, so their use is serialised here because a JMS
            // session is meant to be used by one thread at a time.
            synchronized (qsession) {
                ObjectMessage objMsg = qsession.createObjectMessage();

                objMsg.setObject(regDJMSMessage);

                qsender.send(objMsg);
            }
        } catch (Exception e) {
            RegDInterfaceException rdie = new RegDInterfaceException("Error putting message on RegD Message queue for " + messageId, e);
            rdie.setCompanionErrorCode(CompanionAdapter.RESULT_REGD_COMMS_ERROR);
            throw rdie;
        }
    }

    /**
     * RegDException passes straight through to the caller, with no wrapping.
     */
    public void sendVerification(String msisdn, String verificationCode) throws RegDException {
        regDWrapper.sendVerificationCode(msisdn, verificationCode);
    }

    /**
     * The broadband methods below each wait for RegD, using CREATE, DELETE, DELETE_PRIMARY or
     * UPDATE respectively.
     */
    public void createBroadbandUser(CustomerVO customer) throws RegDInterfaceException{
        LogHelper.logDebugMessage("RegdInterface::createBroadbandUser() start.");
        try{
            regDWrapper.sendMessageSynchronously(CREATE,customer);
        }catch(RegDException rde){
            RegDInterfaceException rdie = new RegDInterfaceException("RegDInterface createBroadbandAccount failed", rde);
            rdie.setCompanionErrorCode(rde.getCompanionErrorCode());
            throw rdie;
        }
    }

    public void deleteBroadbandUser(CustomerVO customer) throws RegDInterfaceException{
        LogHelper.logDebugMessage("RegdInterface::deleteBroadbandUser() start.");
        try{
            regDWrapper.sendMessageSynchronously(DELETE,customer);
        }catch(RegDException rde){
            RegDInterfaceException rdie = new RegDInterfaceException("RegDInterface deleteBroadbandUser failed", rde);
            rdie.setCompanionErrorCode(rde.getCompanionErrorCode());
            throw rdie;
        }
    }

    public void deleteBroadbandPrimary(CustomerVO customer) throws RegDInterfaceException{
        LogHelper.logDebugMessage("RegDInterface::deleteBroadbandPrimary() start.");
        try{
            regDWrapper.sendMessageSynchronously(DELETE_PRIMARY,customer);
        }catch(RegDException rde){
            RegDInterfaceException rdie = new RegDInterfaceException("RegDInterface deleteBroadbandPrimary failed", rde);
            rdie.setCompanionErrorCode(rde.getCompanionErrorCode());
            throw rdie;
        }
    }

    public void updateBroadbandUser(CustomerVO customer) throws RegDInterfaceException{
        LogHelper.logDebugMessage("RegdInterface::updateBroadbandUser() start.");
        try{
            regDWrapper.sendMessageSynchronously(UPDATE,customer);
        }catch(RegDException rde){
            RegDInterfaceException rdie = new RegDInterfaceException("RegDInterface updateBroadbandUser failed", rde);
            rdie.setCompanionErrorCode(rde.getCompanionErrorCode());
            throw rdie;
        }
    }

    /**
     * Connect, send and disconnect run in that order; if connect or sendEmail throws, disconnect
     * is not called.
     */
    public void sendEmail(String template,Map params,String toAddress) throws RegDInterfaceException {
        LogHelper.logDebugMessage("RegDInterface::sendEmail() start.");
        try{
            regDWrapper.connect();
            regDWrapper.sendEmail(template, params, toAddress);
            regDWrapper.disconnect();
        }catch(RegDException rde){
            RegDInterfaceException rdie = new RegDInterfaceException("RegDInterface sendEmail failed", rde);
            rdie.setCompanionErrorCode(rde.getCompanionErrorCode());
            throw rdie;
        }
    }

}
