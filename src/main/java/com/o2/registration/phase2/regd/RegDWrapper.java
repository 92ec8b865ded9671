/*
 * Sends messages and notifications to a RegD server over TCP with a line-based exchange: read a
 * greeting line, write the auth string, expect the exact reply "AUTH OK", then write each request
 * and read one response line. The shared-connection methods (connect, the stream-less sendMessage
 * and sendNotify, disconnect) work on socket fields, so connect must come first; the other public
 * methods open, authenticate and close their own socket per call. Before writing, every send
 * checks a per-type on/off flag from RegDPropertyLoader. Per-call message rejections become
 * RegDException with a companion error code; shared-connection rejections are only logged, and
 * notify failures are dropped.
 */
package com.o2.registration.phase2.regd;

import com.o2.identity.vo.IdentityVO;
import com.o2.orange.regd.RegDPropertyLoader;
import com.o2.registration.adapter.CompanionAdapter;
import com.o2.registration.broadband.vo.BroadbandAccountVO;
import com.o2.registration.model.BarredMsisdnVO;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.phase2.exception.RegDException;
import com.o2.registration.phase2.exception.RegDTimeoutException;
import com.o2.registration.phase2.exception.RegistrationException;
import com.o2.registration.phase2.regd.messages.RegDAction;
import com.o2.registration.phase2.regd.messages.RegDIdentityManagement;
import com.o2.registration.phase2.regd.messages.RegDMessageBarMsisdn;
import com.o2.registration.phase2.regd.messages.RegDMessageBroadbandSecondaryNotify;
import com.o2.registration.phase2.regd.messages.RegDMessageChangedMsisdn;
import com.o2.registration.phase2.regd.messages.RegDMessageCpdsBarUser;
import com.o2.registration.phase2.regd.messages.RegDMessageCpdsCreateUser;
import com.o2.registration.phase2.regd.messages.RegDMessageCpdsPasswordReminder;
import com.o2.registration.phase2.regd.messages.RegDMessageCreateBroadbandUser;
import com.o2.registration.phase2.regd.messages.RegDMessageCreateBroadbandUserNotify;
import com.o2.registration.phase2.regd.messages.RegDMessageCreateUser;
import com.o2.registration.phase2.regd.messages.RegDMessageDeleteBroadbandUser;
import com.o2.registration.phase2.regd.messages.RegDMessageDeleteBroadbandUserNotify;
import com.o2.registration.phase2.regd.messages.RegDMessageDeleteUser;
import com.o2.registration.phase2.regd.messages.RegDMessageNotifyLinkAccount;
import com.o2.registration.phase2.regd.messages.RegDMessageNotifyOneTimePassword;
import com.o2.registration.phase2.regd.messages.RegDMessageNotifyPassword;
import com.o2.registration.phase2.regd.messages.RegDMessagePasswordForgotten;
import com.o2.registration.phase2.regd.messages.RegDMessagePasswordReclaim;
import com.o2.registration.phase2.regd.messages.RegDMessagePasswordReminder;
import com.o2.registration.phase2.regd.messages.RegDMessageSendEmail;
import com.o2.registration.phase2.regd.messages.RegDMessageSuspendService;
import com.o2.registration.phase2.regd.messages.RegDMessageUnbarMsisdn;
import com.o2.registration.phase2.regd.messages.RegDMessageUnbarUser;
import com.o2.registration.phase2.regd.messages.RegDMessageUpdateBVUser;
import com.o2.registration.phase2.regd.messages.RegDMessageUpdateBroadbandUser;
import com.o2.registration.phase2.regd.messages.RegDMessageUpdateBroadbandUserNotify;
import com.o2.registration.phase2.regd.messages.RegDMessageUpdateMsisdnInfo;
import com.o2.registration.phase2.regd.messages.RegDMessageUpdatePassword;
import com.o2.registration.phase2.regd.messages.RegDMessageUpdateUser;
import com.o2.registration.phase2.regd.messages.RegDMessageUsernameReclaim;
import com.o2.registration.phase2.regd.messages.RegDMessageVerification;
import com.o2.registration.phase2.regd.messages.RegDMessageVerifyMsisdn;
import com.o2.registration.phase2.regd.messages.RegDNotify;
import com.o2.registration.phase2.util.PropertyLoader;
import com.o2.registration.util.LogHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.util.Map;
import java.util.Properties;

/**
 * One instance holds at most one shared connection at a time, in socket, regDIn and regDOut. The
 * methods that open their own socket keep it in a local variable and leave those fields untouched,
 * so they work without connect having been called.
 */
public class RegDWrapper {

    // Properties identifiers
    private static final String REGD_HOSTNAME_ID = "RegD_Hostname";
    /**
     * Ports are parsed with Integer.parseInt when present and fall back to DEF_STANDARD_PORT and
     * DEF_PRIORITY_PORT when the property is absent; the priority port serves callers whose UI
     * source is "shop" (see getRegDPort).
     */
    private static final String REGD_STANDARD_PORT_ID = "RegD_Port";
    private static final String REGD_PRIORITY_PORT_ID = "RegD_Priority_Port";
    /**
     * The auth string is required, since the constructor fails without it; authenticate writes it
     * followed by a newline as the first line after the greeting, and it is never passed to the
     * logger.
     */
    private static final String REGD_AUTH_ID = "RegD_Auth_String";
    /**
     * Milliseconds, handed to Socket.setSoTimeout, so it bounds each blocking read on a socket;
     * DEF_SOCKET_TIMEOUT gives 20 * 1000 = 20000 ms, i.e. 20 seconds, when the property is
     * missing.
     */
    private static final String REGD_SOCKET_TIMEOUT_ID = "RegD_Socket_Timeout";
    private static final String REGD_READ_TIMEOUT_ID = "RegD_Read_Timeout";
    private static final String REGD_DEBUG_ID = "Regd_Debug";

    /**
     * The user-exists, maintenance, busy, invalid-syntax and broadband substrings are searched
     * with indexOf anywhere in a failed response line by the three-argument sendMessage, in that
     * order, and the first one found picks the companion error code.
     */
    private static final String REGD_RESPONSE_LDAP_USER_EXISTS = "FAIL: 1042 USER ALREADY EXISTS";
    private static final String REGD_RESPONSE_MAINTENANCE = "MAINTENANCE";
    private static final String REGD_RESPONSE_USERNAME_RESERVED = "(GLOBAL:005) username is an exception";
    private static final String REGD_RESPONSE_LDAP_BUSY = "LDAP_BUSY";
    private static final String REGD_RESPONSE_INVALID_SYNTAX = "(GLOBAL:002) username syntax not valid";
    /**
     * A failed response containing this lowercase word, and none of the substrings checked before
     * it, has its error code cut out of the response text itself by translateBroadbandRegdError.
     */
    private static final String IS_REGD_RESPONSE_BROADBAND = "broadband";

    // Debugging constants
    private static final int DEBUG_OFF = 0;
    /**
     * The debug level is never interpreted in this class; it is only passed into every message
     * constructor, so its effect lies with the message classes.
     */
    private static final int DEBUG_ON = 1;

    // Default properties (used if a property is not set)
    private static final int DEF_SOCKET_TIMEOUT = 20 * 1000;
    private static final int DEF_READ_TIMEOUT = 0;
    private static final int DEF_DEBUG = DEBUG_OFF;
    /**
     * Both defaults are 1972, so when neither port property is set, "shop" callers and all others
     * connect to the same port.
     */
    private static final int DEF_STANDARD_PORT = 1972;
    private static final int DEF_PRIORITY_PORT = 1972;

    // Configuration constants
    private static final String PERFORMANCE_TEST_MODE = "orange.performancetestmode";
    
    // Instance variables
    private String hostname;
    /**
     * Used by connect, by sendVerificationCode and by the per-call methods whose customer UI
     * source is anything other than "shop".
     */
    private int standardPort;
    private int priorityPort;
    private String auth;
    private int socketTimeout;
    private int readTimeout;
    private int debug;
    
    /**
     * Filled lazily by loadProperties on the first lookup of each file and then kept for the life
     * of this object; a failed load leaves an empty Properties here that is not retried.
     */
    private Properties selfCareProps = null;
    private Properties orangeConfigProps = null;

    /**
     * Shared connection state: set only by connect and read by the stream-less readLine,
     * writeMessage, authenticate, sendMessage and sendNotify overloads; until connect runs these
     * fields are null.
     */
    private Socket socket;
    private BufferedReader regDIn;
    private OutputStreamWriter regDOut;

    /**
     * Reads the connection settings once, at construction. No network activity happens here, so an
     * unreachable host or a wrong auth string only shows up on the first connect or createSocket.
     */
    public RegDWrapper() throws RegDException {
        try {
            // First try to load properties for this object
            Properties orangeProps = PropertyLoader.getProperties("/orange_config.properties");
            hostname = orangeProps.getProperty(REGD_HOSTNAME_ID);
            auth = orangeProps.getProperty(REGD_AUTH_ID);

            String standardPort = orangeProps.getProperty(REGD_STANDARD_PORT_ID);
            // A non-numeric value makes parseInt throw NumberFormatException, which the catch
            // below turns into a RegDException; for example "19x2" fails the whole constructor
            // instead of falling back to the default port.
            this.standardPort = standardPort != null ? Integer.parseInt(standardPort) : DEF_STANDARD_PORT;

            String priorityPort = orangeProps.getProperty(REGD_PRIORITY_PORT_ID);
            this.priorityPort = priorityPort != null ? Integer.parseInt(priorityPort) : DEF_PRIORITY_PORT;

            // Only hostname and auth are mandatory. This RegDException is raised inside the try,
            // so the catch(Exception) below wraps it a second time as "Error initialising RegD",
            // with this one as its cause.
            if (hostname == null || auth == null) {
                throw new RegDException("Hostname, port or auth not supplied", null);
            }
            
            // Now try to load properties for the socket and read timeouts
            socketTimeout = (orangeProps.getProperty(REGD_SOCKET_TIMEOUT_ID) != null ? Integer
                .parseInt(orangeProps.getProperty(REGD_SOCKET_TIMEOUT_ID)) : DEF_SOCKET_TIMEOUT);

            readTimeout = (orangeProps.getProperty(REGD_READ_TIMEOUT_ID) != null ? Integer
                .parseInt(orangeProps.getProperty(REGD_READ_TIMEOUT_ID)) : DEF_READ_TIMEOUT);

            // An absent debug property yields DEF_DEBUG, which is DEBUG_OFF (0); a present one is
            // parsed, so a non-numeric value fails construction just like a bad port.
            debug = (orangeProps.getProperty(REGD_DEBUG_ID) != null ? Integer.parseInt(orangeProps
                .getProperty(REGD_DEBUG_ID)) : DEF_DEBUG);
            
            orangeProps = null;
        } catch (Exception e) {
            // Every failure during construction, whether a missing properties resource, a parse
            // error or the missing-setting check above, surfaces as this single exception type
            // with the original as its cause.
            throw new RegDException("Error initialising RegD", e);
        }
    }

    /**
     * Bars an MSISDN on RegD.
     */
    public void barMsisdn(BarredMsisdnVO barredMsisdn) throws RegDException {
        // Uses the shared connection, so connect must have succeeded first; a negative response is
        // only logged by the one-argument sendMessage, while I/O failures raise RegDException.
        RegDMessageBarMsisdn regDMsg = new RegDMessageBarMsisdn(barredMsisdn, debug);
        if (makeRegDMessageCall(regDMsg)) {
            sendMessage(regDMsg);
        }
    }

    /**
     * Unbars an MSISDN on RegD.
     */
    public void unbarMsisdn(BarredMsisdnVO barredMsisdn) throws RegDException {
        RegDMessageUnbarMsisdn regDMsg = new RegDMessageUnbarMsisdn(barredMsisdn, debug);
        if (makeRegDMessageCall(regDMsg)) {
            sendMessage(regDMsg);
        }
    }

    /**
     * Bars customer through RegD for Janus.
     * 
     * @param customer
     *            the memento object from which to source properties.
     * @throws RegDException
     *             if the message cannot be sent successfully to RegD.
     */
    public void cpdsBarUser(CustomerVO customer) throws RegDException {

        // The flag check comes before any socket is opened, so a disabled message type costs no
        // connection at all; sendMessage repeats the same check later on the opened streams.
        RegDMessageCpdsBarUser regDMsg = new RegDMessageCpdsBarUser(customer, debug);
        if (!makeRegDMessageCall(regDMsg)) {
            LogHelper.logDebugMessage("Sending of RegDV1 message type: " + regDMsg.getClass().getName() + " disabled.");
            return;
        }

        LogHelper.logDebugMessage("Executing RegDV1 CPDS Bar User for customer with ID: " + customer.getId());

        Socket socket = null;
        try {
            // A UI source of "shop" routes to the priority port; anything else, including null,
            // goes to the standard port.
            socket = createSocket(getRegDPort(customer.getUiSource()));
            OutputStreamWriter writerFix = new OutputStreamWriter(socket.getOutputStream());
            InputStreamReader readerFix = new InputStreamReader(socket.getInputStream());
            writerFix.flush();
            // Consumes the server's greeting line so that the next line read, inside authenticate,
            // is the answer to the auth string; without it the greeting would be the line compared
            // with "AUTH OK".
            String regDResponse = readLine(readerFix);
            if (!authenticate(readerFix, writerFix)) {
                throw new RegDException("RegD authentication failure XXX", null);
            }

            // Writes the message and reads one response on these local streams; a non-success
            // response raises RegDException from sendMessage, and the finally block closes the
            // socket either way.
            sendMessage(regDMsg, readerFix, writerFix);

        } catch (IOException ioEx) {
            // Covers I/O failures while getting the socket streams, reading the greeting or
            // authenticating; unlike cpdsCreate, no companion error code is set on this exception.
            throw new RegDException("Error negotiating RegD Connection XXX", ioEx);
        } finally {
            // Close the socket
            try {
                // Runs on success and failure alike. Closing the socket also closes the streams
                // obtained from it, and an error while closing is dropped so it does not replace
                // an exception already on its way out.
                if (socket != null)
                    socket.close();
            } catch (IOException ioEx) {
            }
        }
    }

    /**
     * Creates customer through RegD for Janus.
     * 
     * @param customer
     *            the memento object from which to source properties.
     * @throws RegDException
     *             if the message cannot be sent successfully to RegD.
     */
    public void cpdsCreate(CustomerVO customer) throws RegDException {

        // Same open, greet, authenticate, send and close sequence as cpdsBarUser, but the two
        // failures raised in this method carry companion codes: an authentication failure maps to
        // RESULT_UNEXPECTED_ERROR and an I/O failure to RESULT_REGD_COMMS_ERROR.
        RegDMessageCpdsCreateUser regDMsg = new RegDMessageCpdsCreateUser(customer, debug);
        if (!makeRegDMessageCall(regDMsg)) {
            LogHelper.logDebugMessage("Sending of RegDV1 message type: " + regDMsg.getClass().getName() + " disabled.");
            return;
        }

        LogHelper.logDebugMessage("Executing RegDV1 CPDS Create User for customer with ID: " + customer.getId());

        Socket socket = null;
        try {
            socket = createSocket(getRegDPort(customer.getUiSource()));
            OutputStreamWriter writerFix = new OutputStreamWriter(socket.getOutputStream());
            InputStreamReader readerFix = new InputStreamReader(socket.getInputStream());
            writerFix.flush();
            String regDResponse = readLine(readerFix);
            if (!authenticate(readerFix, writerFix)) {
                RegDException regDException = new RegDException("RegD authentication failure XXX", null);
                regDException.setCompanionErrorCode(CompanionAdapter.RESULT_UNEXPECTED_ERROR);
                throw regDException;
            }

            sendMessage(regDMsg, readerFix, writerFix);

        } catch (IOException ioEx) {
            RegDException regDException = new RegDException("Error negotiating RegD Connection XXX", ioEx);
            regDException.setCompanionErrorCode(CompanionAdapter.RESULT_REGD_COMMS_ERROR);
            throw regDException;
        } finally {
            // Close the socket
            try {
                if (socket != null)
                    socket.close();
            } catch (IOException ioEx) {
            }
        }
    }

    /**
     * Sends password reminder through RegD for Janus.
     * 
     * @param customer
     *            the memento object from which to source properties.
     * @throws RegDException
     *             if the message cannot be sent successfully to RegD.
     */
    public void cpdsPasswordReminder(CustomerVO customer) throws RegDException {

        // RegD messages come out of a customer object.
        RegDMessageCpdsPasswordReminder regDMsg = new RegDMessageCpdsPasswordReminder(customer, debug);
        // Follows the same per-call sequence as cpdsBarUser, with the port chosen from the
        // customer's UI source and no companion error codes set on failure.
        if (!makeRegDMessageCall(regDMsg)) {
            LogHelper.logDebugMessage("Sending of RegDV1 message type: " + regDMsg.getClass().getName() + " disabled.");
            return;
        }

        LogHelper.logDebugMessage("Executing RegDV1 CPDS Password Reminder for customer with ID: " + customer.getId());

        Socket socket = null;
        try {
            socket = createSocket(getRegDPort(customer.getUiSource()));
            OutputStreamWriter writerFix = new OutputStreamWriter(socket.getOutputStream());
            InputStreamReader readerFix = new InputStreamReader(socket.getInputStream());
            writerFix.flush();
            String regDResponse = readLine(readerFix);
            if (!authenticate(readerFix, writerFix)) {
                throw new RegDException("RegD authentication failure XXX", null);
            }

            sendMessage(regDMsg, readerFix, writerFix);

        } catch (IOException ioEx) {
            throw new RegDException("Error negotiating RegD Connection XXX", ioEx);
        } finally {
            // Close the socket
            try {
                if (socket != null)
                    socket.close();
            } catch (IOException ioEx) {
            }
        }
    }

    /**
     * Creates the given user on RegD over the existing connection.
     * 
     * @param customer
     *            the memento object from which to source properties.
     * @throws RegDException
     *             if the message cannot be sent successfully to RegD.
     */
    public void createUser(CustomerVO customer) throws RegDException {
        // Sends on the shared connection: first the create message, if its message flag is on,
        // then the same object as a notify, if performance mode is off and the notify flag is on.
        // The notify does not depend on the message having been sent; a negative response is only
        // logged, so the notify still goes out, whereas an I/O failure throws before it.
        RegDMessageCreateUser regDMsg = new RegDMessageCreateUser(customer, debug);
        if (makeRegDMessageCall(regDMsg)) {
            sendMessage(regDMsg);
        }
        // isPerformanceMode is evaluated first, so with performance mode on the notify flag is not
        // even read.
        if (!isPerformanceMode() && makeRegDMessageNotifyCall(regDMsg)) {
            sendNotify(regDMsg);
        }
    }

    /**
     * Update the supplied user on RegD over the existing connection.
     * 
     * @param customer
     *            the memento object from which to source properties.
     * @throws RegDException
     *             if the message cannot be sent successfully to RegD.
     */
    public void updateUser(CustomerVO customer) throws RegDException {
        // Sends the update message on the shared connection and, only when the customer's
        // verification code has been marked as updated, follows it with the same object as a
        // notify.
        RegDMessageUpdateUser regDMsg = new RegDMessageUpdateUser(customer, debug);
        if (makeRegDMessageCall(regDMsg)) {
            sendMessage(regDMsg);
        }
        // The notify is skipped for an empty verification code; a null code passes this test
        // because "".equals(null) is false.
        if (customer.getVerificationCodeUpdated() && !"".equals(customer.getVerificationCode())) {
            if (makeRegDMessageNotifyCall(regDMsg)) {
                sendNotify(regDMsg);
            }
        }
    }

    /**
     * Changes the MSISDN of a user from a customer memento.
     * 
     * @param customer
     *            the memento object from which to source properties.
     * @throws RegDTimeoutException
     *             if the message cannot be sent to RegD on time.
     * @throws RegDException
     *             if the message cannot be sent successfully to RegD.
     */
    public void changedMsisdn(CustomerVO customer) throws RegDTimeoutException, RegDException {
        // Message and notify are gated independently by their own flags, so either one can go out
        // without the other; both use the shared connection opened by connect.
        RegDMessageChangedMsisdn regDMsg = new RegDMessageChangedMsisdn(customer, debug);
        if (makeRegDMessageCall(regDMsg)) {
            sendMessage(regDMsg);
        }
        if (makeRegDMessageNotifyCall(regDMsg)) {
            sendNotify(regDMsg);
        }
    }

    /**
     * Unbar a specific user in RegD.
     * 
     * @param customer
     *            the memento object from which to source properties.
     * @throws RegDException
     *             if the message cannot be sent successfully to RegD.
     */
    public void unbarUser(CustomerVO customer) throws RegDException {
        // unbarUser, deleteUser and updateBVUser each send a single message on the shared
        // connection, gated only by their message flag, with no notify following.
        RegDMessageUnbarUser regDMsg = new RegDMessageUnbarUser(customer, debug);
        if (makeRegDMessageCall(regDMsg)) {
            sendMessage(regDMsg);
        }
    }

    /**
     * Delete a specific user in RegD.
     * 
     * @param customer
     *            the memento object from which to source properties.
     * @throws RegDException
     *             if the message cannot be sent successfully to RegD.
     */
    public void deleteUser(CustomerVO customer) throws RegDException {
        RegDMessageDeleteUser regDMsg = new RegDMessageDeleteUser(customer, debug);
        if (makeRegDMessageCall(regDMsg)) {
            sendMessage(regDMsg);
        }
    }

    /**
     * Sends an update BV user message for a specific user in RegD.
     * 
     * @param customer
     *            the memento object from which to source properties.
     * @throws RegDException
     *             if the message cannot be sent successfully to RegD.
     */
    public void updateBVUser(CustomerVO customer) throws RegDException {
        RegDMessageUpdateBVUser regDMsg = new RegDMessageUpdateBVUser(customer, debug);
        if (makeRegDMessageCall(regDMsg)) {
            sendMessage(regDMsg);
        }
    }

    /**
     * Sends a password reminder to a specific user in RegD.
     * 
     * @param customer
     *            the memento object from which to source properties.
     * @throws RegDException
     *             if the message cannot be sent successfully to RegD.
     */
    public void passwordReminder(CustomerVO customer) throws RegDException {
        RegDMessagePasswordReminder regDMsg = new RegDMessagePasswordReminder(customer, debug);
        if (makeRegDMessageCall(regDMsg)) {
            sendMessage(regDMsg);
        }
        // As in changedMsisdn, the notify is gated on its own, so it is sent even when the message
        // flag is off.
        if (makeRegDMessageNotifyCall(regDMsg)) {
            sendNotify(regDMsg);
        }
    }

    /**
     * Send a RegD message over the given connection.
     * 
     * @param regDMsg
     *            the RegD message to send.
     * @param readerFix 
     * @param writerFix 
     * @throws RegDException
     *             if the message cannot be sent.
     */
    public void sendMessage(RegDAction regDMsg, InputStreamReader readerFix, OutputStreamWriter writerFix) throws RegDException {

        // Checked again here so that callers which gate only on the notify flag, such as
        // createBroadbandUser, still respect the message flag; a suppressed message returns
        // without writing or reading anything.
        if (!makeRegDMessageCall(regDMsg)) {
            LogHelper.logDebugMessage("sendMessage - suppressing RegD call type: " + regDMsg.getClass().getName());
            return;
        }

        // Send the message
        try {
            // The text from getMessage is written and flushed as it is; unlike authenticate, no
            // newline is appended here, so the message text carries its own line endings.
            writeMessage(regDMsg.getMessage(), writerFix);

            // Verify the response
            String response = readLine(readerFix);
            LogHelper.logDebugMessage("RegDWrapper.sendMessage Response => "+response);
            // Whether a response counts as success is decided by the message itself. On failure
            // the response is scanned for known substrings in a fixed order and the first hit
            // picks the companion code; for example "FAIL: 1042 USER ALREADY EXISTS" yields
            // RESULT_LDAP_USER_ALREADY_EXISTS even if the line also contained "broadband", and a
            // text matching nothing yields RESULT_UNSPECIFIED_LDAP_REGD_ERROR.
            if (!regDMsg.isSuccess(response)) {
                RegDException regDException = new RegDException("RegD Response: " + response, null);
                if (response.indexOf(REGD_RESPONSE_LDAP_USER_EXISTS) >= 0) {
                    regDException.setCompanionErrorCode(CompanionAdapter.RESULT_LDAP_USER_ALREADY_EXISTS);
                }
                else if (response.indexOf(REGD_RESPONSE_MAINTENANCE) >= 0) {
                    regDException.setCompanionErrorCode(CompanionAdapter.RESULT_LDAP_MAINTENANCE);
                }
                else if (response.indexOf(REGD_RESPONSE_LDAP_BUSY) >= 0) {
                    regDException.setCompanionErrorCode(CompanionAdapter.RESULT_LDAP_BUSY);
                } 
                else if (response.indexOf(REGD_RESPONSE_INVALID_SYNTAX) >= 0) {
                    regDException.setCompanionErrorCode(CompanionAdapter.RESULT_INVALID_SYNTAX);
                }
                else if (response.indexOf(IS_REGD_RESPONSE_BROADBAND) >= 0) {
                    // new Integer(String) parses the four characters cut out by
                    // translateBroadbandRegdError; if they are not all digits it throws
                    // NumberFormatException, which is not an IOException and so is not wrapped by
                    // the catch below.
                    Integer errorCode  = new Integer(translateBroadbandRegdError(response));
                    regDException.setCompanionErrorCode(errorCode);
                }
                else {
                    regDException.setCompanionErrorCode(CompanionAdapter.RESULT_UNSPECIFIED_LDAP_REGD_ERROR);
                }                
                LogHelper.logDebugMessage("RegDWrapper.sendMessage => Exception logged"+regDException.getMessage());
                LogHelper.logDebugMessage("RegDWrapper.sendMessage => Exception logged"+regDException.getCompanionErrorCode());
                throw regDException;
            }
        } catch (IOException ioe) {
            // An I/O failure while writing or reading is reported as a communications error, kept
            // apart from the codes that describe a negative response.
            RegDException regDException = new RegDException("Unexpected communication error while sending message", ioe);
            regDException.setCompanionErrorCode(CompanionAdapter.RESULT_REGD_COMMS_ERROR);
            throw regDException;
        }
    }
    
    /**
     * Attempts to translate a Regd Error code from a 1 to a 3.
     * @param response the RegD response containing "FAIL:" followed by the error code
     * @return the error code with its first 1 replaced by a 3
     */
    private  String translateBroadbandRegdError(String response){
        LogHelper.logRegDMessage("RegdWrapper :: translateBroadbandRegdError(), received " + response);
        // Expects "FAIL:", one separator character, then a four-character code. With "FAIL: 1234
        // broadband error", beginIndex is 0 and endIndex is 4, so substring(6, 10) gives "1234",
        // which replaceFirst turns into "3234".
        final int beginIndex = response.indexOf("FAIL:");
        final int endIndex = beginIndex + 4;
        String originalErrorCode = response.substring(beginIndex+6, endIndex+6);
        // replaceFirst takes a regular expression, but "1" has no special characters, so only the
        // first literal 1 changes: "1011" becomes "3011", and a code without any 1, such as
        // "2222", comes back unchanged.
        String translatedErrorCode = originalErrorCode.replaceFirst("1","3");
        LogHelper.logRegDMessage("RegdWrapper :: translateBroadbandRegdError(), Regd Error Code "+originalErrorCode+" translated to " +translatedErrorCode );        
        return translatedErrorCode;
    }

    /**
     * Send a RegD message over the existing connection.
     * 
     * @param regDMsg
     *            the RegD message to send.
     * @throws RegDException
     *             if the message cannot be sent.
     */
    public void sendMessage(RegDAction regDMsg) throws RegDException {

        // The two-argument-free overload writes to and reads from the shared connection. The
        // response line is read so that the stream stays aligned for the next message, and is
        // handed to the message, which keeps what it needs from it (e.g. a created identity's id).
        if (!makeRegDMessageCall(regDMsg)) {
            LogHelper.logDebugMessage("sendMessage - suppressing RegD call type: " + regDMsg.getClass().getName());
            return;
        }
        
        // Send the message
        try {
            // Uses the shared regDOut and regDIn, so connect must have been called; before that
            // these fields are null and the call fails with a NullPointerException, which the
            // IOException catch does not handle.
            writeMessage(regDMsg.getMessage());

            // Read the response
            String response = readLine();
            // Unlike the three-argument overload, a negative response is only logged and the
            // method returns normally; only I/O failures raise RegDException here.
            if (!regDMsg.isSuccess(response)) {
                LogHelper.logDebugMessage("RegDWrapper.sendMessage => unsuccessful response " + response);
            }
        } catch (IOException ioe) {
            throw new RegDException("Unexpected communication error while sending message", ioe);
        }
    }

    /**
     * Send a RegD notify over the given connection. Errors are ignored.
     * 
     * @param regDMsg
     *            the RegD notify to send.
     */
    public void sendNotify(RegDNotify regDMsg, InputStreamReader readerFix, OutputStreamWriter writerFix) {

        // Gated by makeRegDNotifyCall, the notify-flag check, not by the message flag. After that
        // check the notify is written and one response line is read, and any Exception thrown
        // while doing so is caught here, so a send or read failure does not reach the caller.
        if (!makeRegDNotifyCall(regDMsg)) {
            LogHelper.logDebugMessage("sendMessage - suppressing RegD call to perform CPDS create");
            return;
        }
        RegDPropertyLoader regDPropertyLoader = new RegDPropertyLoader();
        // Send the message
        try {
            writeMessage(regDMsg.getNotify(), writerFix);
            // Any error here is ignored.
            String response = readLine(readerFix);
            LogHelper.logDebugMessage("RegDWrapper.sendNotify Response => "+response);

        } catch (Exception e) {
            RegDException regDException = new RegDException("An error occured while sending a notify message", e);
            LogHelper.logDebugMessage("RegDWrapper.sendNotify => Caught Exception "+e.getMessage());
        }
    }

    /**
     * Send a RegD notify over the existing connection. Errors are ignored.
     * 
     * @param regDMsg
     *            the RegD notify to send.
     */
    public void sendNotify(RegDNotify regDMsg) {

        // Shared-connection variant with the same flag check, then a write and read on regDOut and
        // regDIn. Any Exception, including the NullPointerException from calling it before
        // connect, is caught, so it returns normally even without a connection; unlike the
        // three-argument overload, nothing is logged on failure.
        if (!makeRegDNotifyCall(regDMsg)) {
            LogHelper.logDebugMessage("sendMessage - suppressing RegD call to perform CPDS create");
            return;
        }
        
        // Send the message
        try {
            writeMessage(regDMsg.getNotify());

            // Any error here is ignored.
            String response = readLine();
            LogHelper.logDebugMessage("RegDWrapper.sendNotify Response => "+response);

        } catch (Exception e) {
            RegDException regDException = new RegDException("An error occured while sending a notify message", e);
        }
    }

    /**
     * Opens a new, unauthenticated socket for a per-call exchange; the caller owns it and must
     * close it. The Socket(host, port) constructor connects straight away with no connect timeout
     * of its own, so socketTimeout, set afterwards, bounds later reads but not the connection
     * attempt.
     */
    public Socket createSocket(int port) throws RegDException {
        Socket socket = null;
        try {
            // Attempt to initialise a socket to RegD
            LogHelper.logDebugMessage("Creating RegD Socket for " + hostname + ", " + port + ", " + socketTimeout);
            socket = new Socket(hostname, port);
            socket.setSoTimeout(socketTimeout);

        } catch (InterruptedIOException iioe) {
            throw new RegDException("Error negotiating RegD Connection", iioe);
        } catch (IOException ioe) {
            throw new RegDException("Error negotiating RegD Connection", ioe);
        }
        return socket;
    }

    /**
     * Opens the shared connection on the standard port only, whatever the customer's UI source,
     * and authenticates it. If it fails part-way, the fields may already hold an open socket or
     * streams, which disconnect can still close.
     */
    public void connect() throws RegDException {
        try {
            // Attempt to initialise a socket to RegD
            LogHelper.logDebugMessage("Creating RegD Socket for " + hostname + ", " + standardPort + ", " + socketTimeout);
            socket = new Socket(hostname, standardPort);
            socket.setSoTimeout(socketTimeout);

            // The shared reader is buffered, while the per-call methods read through a bare
            // InputStreamReader; readLine takes one character at a time either way. Both readers
            // and the writers use the platform default charset.
            regDIn = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            regDOut = new OutputStreamWriter(socket.getOutputStream());

            regDOut.flush();
            // Consumes the greeting line before the auth exchange, for the same reason as in the
            // per-call methods: authenticate reads exactly one line and must get the auth reply.
            String regDResponse = readLine();

            if (!authenticate()) {
                throw new RegDException("RegD authentication failure", null);
            }
        } catch (InterruptedIOException iioe) {
            throw new RegDException("Error negotiating RegD Connection", iioe);
        } catch (IOException ioe) {
            throw new RegDException("Error negotiating RegD Connection", ioe);
        }
    }

    /**
     * Each close sits in its own try so that a failure closing one resource does not stop the
     * next. The fields are not reset to null, so connect must be called again before any further
     * shared-connection call.
     */
    public void disconnect() {
        try {
            if (regDOut != null) {
                regDOut.close();
            }
        } catch (Exception e) {
        }
        try {
            if (regDIn != null) {
                regDIn.close();
            }
        } catch (Exception e) {
        }
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads single characters until a newline or end of stream and returns what came before,
     * without the newline. A carriage return is kept, so "AUTH OK\r\n" comes back as "AUTH OK\r".
     * At end of stream read returns -1 and the loop ends, so a closed connection yields whatever
     * was collected, possibly the empty string. A read that waits longer than socketTimeout throws
     * SocketTimeoutException.
     */
    private String readLine(InputStreamReader readerFix) throws IOException {
        StringBuffer buffer = new StringBuffer();
        char[] c = new char[1];

        while (readerFix.read(c, 0, 1) > 0) {
            if (c[0] == '\n') {
                break;
            }
            buffer.append(c[0]);
        }
        // Log response
        LogHelper.logRegDMessage("RegD Response: " + buffer.toString());
        return buffer.toString();
    }

    /**
     * Same line reading as the per-call overload, but from the shared regDIn, which only connect
     * sets.
     */
    private String readLine() throws IOException {
        StringBuffer buffer = new StringBuffer();
        char[] c = new char[1];

        while (regDIn.read(c, 0, 1) > 0) {
            if (c[0] == '\n') {
                break;
            }
            buffer.append(c[0]);
        }
        // Log response
        LogHelper.logRegDMessage("RegD Response: " + buffer.toString());
        return buffer.toString();
    }

    /**
     * Flushes straight after writing so the request leaves the writer's buffer before the caller
     * blocks reading the reply; without the flush the reply read would wait, up to the socket
     * timeout, for an answer to data the server never received.
     */
    private void writeMessage(String lines, OutputStreamWriter writerFix) throws IOException {
        writerFix.write(lines);
        writerFix.flush();
        LogHelper.logRegDMessage("RegD Message:\n" + lines);
    }

    private void writeMessage(String lines) throws IOException {
        regDOut.write(lines);
        regDOut.flush();
        LogHelper.logRegDMessage("RegD Message:\n" + lines);
    }

    /**
     * Writes the auth string plus a newline and succeeds only if the next line is exactly "AUTH
     * OK", case and spacing included; "AUTH OK " or "auth ok" count as failures. It must run after
     * the greeting has been read, since it reads only one line.
     */
    private boolean authenticate() throws IOException {
        // The auth string is written without being logged
        regDOut.write(auth + '\n');
        regDOut.flush();
        String regDResponse = readLine();
        return regDResponse.equals("AUTH OK");
    }

    private boolean authenticate(InputStreamReader readerFix, OutputStreamWriter writerFix) throws IOException {
        // The auth string is written without being logged
        writerFix.write(auth + '\n');
        writerFix.flush();
        String regDResponse = readLine(readerFix);
        return regDResponse.equals("AUTH OK");
    }

    /**
     * For example "shop" gives priorityPort, while "web" or null give standardPort; calling equals
     * on the literal means a null source simply falls to the standard port.
     */
    private int getRegDPort(String source) {
        int regDPort;
        if ("shop".equals(source))
            regDPort = priorityPort;
        else
            regDPort = standardPort;
        return regDPort;
    }

    /**
     * Only a notify is sent, on the shared connection; sendNotify drops any send or read error,
     * and this method declares no exception.
     */
    public void reclaimPasswordForUser(CustomerVO customerVO) {
        RegDMessagePasswordReclaim regDMsg = new RegDMessagePasswordReclaim(customerVO, debug);
        if (makeRegDMessageNotifyCall(regDMsg)) {
            sendNotify(regDMsg);
        }
    }

    public void reclaimUserNameForUser(CustomerVO customerVO) {
        RegDMessageUsernameReclaim regDMsg = new RegDMessageUsernameReclaim(customerVO, debug);
        if (makeRegDMessageNotifyCall(regDMsg)) {
            sendNotify(regDMsg);
        }
    }

    /**
     * Send a verification code to the MSISDN
     * 
     * @param msisdn
     *            the MSISDN to send to.
     * @param verificationCode
     *            the verification code to send.
     * @throws RegDException
     *             if the message cannot be sent successfully to RegD.
     */
    public void sendVerificationCode(String msisdn, String verificationCode) throws RegDException {

        // Sends only a notify, so the notify flag is the one checked. There is no customer to pick
        // a port from, so this always connects to the standard port.
        RegDMessageVerification regDMsg = new RegDMessageVerification(msisdn, verificationCode, debug);
        if (!makeRegDNotifyCall(regDMsg)) {
            LogHelper.logDebugMessage("Sending of RegDV1 message type: " + regDMsg.getClass().getName() + " disabled.");
            return;
        }

        LogHelper.logDebugMessage("Executing RegDV1 send verification code. MSISDN: " + msisdn);

        Socket socket = null;
        try {
            socket = createSocket(standardPort);
            OutputStreamWriter writerFix = new OutputStreamWriter(socket.getOutputStream());
            InputStreamReader readerFix = new InputStreamReader(socket.getInputStream());
            writerFix.flush();
            String regDResponse = readLine(readerFix);
            if (!authenticate(readerFix, writerFix)) {
                throw new RegDException("RegD authentication failure XXX", null);
            }

            // Send the verification code message
            sendNotify(regDMsg, readerFix, writerFix);

        } catch (IOException ioEx) {
            // Only failures up to authentication reach here: sendNotify drops its own, so once
            // authentication succeeds this method returns normally even if writing or reading the
            // notify failed.
            throw new RegDException("Error negotiating RegD Connection XXX", ioEx);
        } finally {
            // Close the socket
            try {
                if (socket != null)
                    socket.close();
            } catch (IOException ioEx) {
            }
        }
    }

    /*
     * Sends the password notification for the given customer.
     */
    public void notifyPassword(CustomerVO customer) throws RegDException {
      
        // notifyPassword, notifyLinkAccount and both notifyOneTimePassword overloads follow one
        // pattern: notify-flag check, per-call socket on the port chosen by UI source, greeting,
        // authentication, then sendNotify, which drops its own errors, and a close in the finally
        // block.
        RegDMessageNotifyPassword msg = new RegDMessageNotifyPassword(customer, debug);
        if (!makeRegDNotifyCall(msg)) {
            LogHelper.logDebugMessage("Sending of RegDV1 message type: " + msg.getClass().getName() + " disabled.");
            return;
        }

        LogHelper.logDebugMessage("Executing RegDV1 Notify Password for customer with ID: " + customer.getId());

        Socket socket = null;
        try {
            // In performance mode the flag check and debug log still happen, but no socket is
            // opened and nothing is sent; the method returns normally.
            if (!isPerformanceMode()) {
                socket = createSocket(getRegDPort(customer.getUiSource()));
                OutputStreamWriter writerFix = new OutputStreamWriter(socket.getOutputStream());
                InputStreamReader readerFix = new InputStreamReader(socket.getInputStream());
                writerFix.flush();
                String regDResponse = readLine(readerFix);
                if (!authenticate(readerFix, writerFix)) {
                    throw new RegDException("RegD authentication failure XXX", null);
                }
                sendNotify(msg, readerFix, writerFix);
            }
        } catch (IOException ioEx) {
            throw new RegDException("Error negotiating RegD Connection XXX", ioEx);
        } finally {
            // Close the socket
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException ioEx) {
            }
        }
    }

    /**
     * Sends the link account notification for the given customer and identity.
     * 
     * @param customer
     * @throws RegDException
     */
    public void notifyLinkAccount(CustomerVO customer, IdentityVO identity) throws RegDException {

        // The identity is passed into the message along with the customer; only the customer's UI
        // source affects which port is used.
        RegDMessageNotifyLinkAccount msg = new RegDMessageNotifyLinkAccount(customer, identity, debug);
        if (!makeRegDNotifyCall(msg)) {
            LogHelper.logDebugMessage("Sending of RegDV1 message type: " + msg.getClass().getName() + " disabled.");
            return;
        }

        LogHelper.logDebugMessage("Executing RegDV1 Notify Link Account for customer with ID: " + customer.getId());

        Socket socket = null;
        try {
            socket = createSocket(getRegDPort(customer.getUiSource()));
            OutputStreamWriter writerFix = new OutputStreamWriter(socket.getOutputStream());
            InputStreamReader readerFix = new InputStreamReader(socket.getInputStream());
            writerFix.flush();

            String regDResponse = readLine(readerFix);
            if (!authenticate(readerFix, writerFix)) {
                throw new RegDException("RegD authentication failure XXX", null);
            }
            LogHelper.logDebugMessage("RegDMessageNotifyLinkAccount => " + msg);
            sendNotify(msg, readerFix, writerFix);
        } catch (IOException ioEx) {
            throw new RegDException("Error negotiating RegD Connection XXX", ioEx);
        } finally {
            // Close the socket
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException ioEx) {
            }
        }
    }

    /**
     * Sends the one-time password notification for the given customer.
     * 
     * @param customer
     * @throws RegDException
     */
    public void notifyOneTimePassword(CustomerVO customer) throws RegDException {

        RegDMessageNotifyOneTimePassword msg = new RegDMessageNotifyOneTimePassword(customer, debug);
        if (!makeRegDNotifyCall(msg)) {
            LogHelper.logDebugMessage("Sending of RegDV1 message type: " + msg.getClass().getName() + " disabled.");
            return;
        }

        LogHelper.logDebugMessage("Executing RegDV1 Notify One Time Password for customer with ID: " + customer.getId());

        Socket socket = null;
        try {
            socket = createSocket(getRegDPort(customer.getUiSource()));
            OutputStreamWriter writerFix = new OutputStreamWriter(socket.getOutputStream());
            InputStreamReader readerFix = new InputStreamReader(socket.getInputStream());
            writerFix.flush();

            String regDResponse = readLine(readerFix);
            if (!authenticate(readerFix, writerFix)) {
                throw new RegDException("RegD authentication failure XXX", null);
            }
            LogHelper.logDebugMessage("RegDMessageNotifyOneTimePassword => " + msg);
            sendNotify(msg, readerFix, writerFix);
        } catch (IOException ioEx) {
            throw new RegDException("Error negotiating RegD Connection XXX", ioEx);
        } finally {
            // Close the socket
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException ioEx) {
            }
        }
    }

    /**
     * Sends the one-time password notification for the given customer and MSISDN.
     * 
     * @param customer
     * @throws RegDException
     */
    public void notifyOneTimePassword(CustomerVO customer, String msisdn) throws RegDException {

        // Same as the one-argument overload except that the MSISDN is passed to the message
        // constructor explicitly.
        RegDMessageNotifyOneTimePassword msg = new RegDMessageNotifyOneTimePassword(customer, msisdn, debug);
        if (!makeRegDNotifyCall(msg)) {
            LogHelper.logDebugMessage("Sending of RegDV1 message type: " + msg.getClass().getName() + " disabled.");
            return;
        }

        LogHelper.logDebugMessage("Executing RegDV1 Notify One Time Password for customer with ID: " + customer.getId());

        Socket socket = null;
        try {
            socket = createSocket(getRegDPort(customer.getUiSource()));
            OutputStreamWriter writerFix = new OutputStreamWriter(socket.getOutputStream());
            InputStreamReader readerFix = new InputStreamReader(socket.getInputStream());
            writerFix.flush();

            String regDResponse = readLine(readerFix);
            if (!authenticate(readerFix, writerFix)) {
                throw new RegDException("RegD authentication failure XXX", null);
            }
            LogHelper.logDebugMessage("RegDMessageNotifyOneTimePassword => " + msg);
            sendNotify(msg, readerFix, writerFix);
        } catch (IOException ioEx) {
            throw new RegDException("Error negotiating RegD Connection XXX", ioEx);
        } finally {
            // Close the socket
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException ioEx) {
            }
        }
    }

    /**
     * Create a Broadband user
     * 
     * @param customer
     * @throws RegDException
     */
    public void createBroadbandUser(CustomerVO customer) throws RegDException {

        // The early exit tests the type's notify flag, while sendMessage then tests its message
        // flag, so with the notify flag on and the message flag off a socket is opened and
        // authenticated but nothing is sent. Failures carry the same companion codes as in
        // cpdsCreate.
        RegDMessageCreateBroadbandUser regDMsg = new RegDMessageCreateBroadbandUser(customer, debug);
        if (!makeRegDMessageNotifyCall(regDMsg)) {
            LogHelper.logDebugMessage("Sending of RegDV1 message type: " + regDMsg.getClass().getName() + " disabled.");
            return;
        }

        LogHelper.logDebugMessage("Executing RegDV1 Create Broadband for customer with ID: " + customer.getId());

        Socket socket = null;
        try {
            socket = createSocket(getRegDPort(customer.getUiSource()));
            OutputStreamWriter writerFix = new OutputStreamWriter(socket.getOutputStream());
            InputStreamReader readerFix = new InputStreamReader(socket.getInputStream());
            writerFix.flush();
            String regDResponse = readLine(readerFix);
            if (!authenticate(readerFix, writerFix)) {
                RegDException regDException = new RegDException("RegD authentication failure XXX", null);
                regDException.setCompanionErrorCode(CompanionAdapter.RESULT_UNEXPECTED_ERROR);
                throw regDException;
            }

            sendMessage(regDMsg, readerFix, writerFix);

        } catch (IOException ioEx) {
            RegDException regDException = new RegDException("Error negotiating RegD Connection XXX", ioEx);
            regDException.setCompanionErrorCode(CompanionAdapter.RESULT_REGD_COMMS_ERROR);
            throw regDException;
        } finally {
            // Close the socket
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException ioEx) {
            }
        }

    }

    /**
     * Builds the RegD message for the given action and sends it, with any notifies, over a new
     * connection.
     * 
     * @param customer The customer object for which the message is to be sent.
     * @throws RegDException If the connection or authentication fails.
     */
    public void sendMessageSynchronously(int action, CustomerVO customer) throws RegDException {

        // Builds one broadband or portal message from the action code, then sends it and any
        // follow-up notifies on a single per-call connection, in this order: main message, its own
        // notify for action 3, then a broadband notify that depends on the customer's account.
        RegDAction regDMsg = null;
        Socket socket = null;
        try {

            // Codes map to message classes: 0 to RegDMessageCreateBroadbandUser, 1 and 5 to
            // RegDMessageDeleteBroadbandUser, 2 to RegDMessageUpdateBroadbandUser, 3 to
            // RegDMessageCreateUser and 4 to RegDMessageUpdateUser.
            switch (action) {
            case 0:
                LogHelper.logDebugMessage("RegDWrapper:sendMessageSynchronously => RegDInterface.CREATE");
                regDMsg = new RegDMessageCreateBroadbandUser(customer, debug);
                break;
            case 1:
            case 5:
                LogHelper.logDebugMessage("RegDWrapper:sendMessageSynchronously => RegDInterface.DELETE");
                regDMsg = new RegDMessageDeleteBroadbandUser(customer, debug);
                break;
            case 2:
                LogHelper.logDebugMessage("RegDWrapper:sendMessageSynchronously => RegDInterface.UPDATE");
                regDMsg = new RegDMessageUpdateBroadbandUser(customer, debug);
                break;
            case 3:
                LogHelper.logDebugMessage("RegDWrapper:sendMessageSynchronously => RegDInterface.CREATE_PORTAL_USER");
                regDMsg = new RegDMessageCreateUser(customer, debug);
                break;
            case 4:
                LogHelper.logDebugMessage("RegDWrapper:sendMessageSynchronously => RegDInterface.UPDATE_PORTAL_USER");
                regDMsg = new RegDMessageUpdateUser(customer, debug);
                break;
            default:
            }
            // The connection is skipped only when both the message flag and the notify flag of the
            // chosen type are off; if just one is on, the socket is still opened and
            // authenticated, and the later checks decide what is written.
            if (!(makeRegDMessageCall(regDMsg) || makeRegDMessageNotifyCall(regDMsg))) {
                LogHelper.logDebugMessage("Sending and Notifying of RegDV1 message type: "
                    + regDMsg.getClass().getName() + " disabled.");
                return;
            }
            socket = createSocket(getRegDPort(customer.getUiSource()));
            OutputStreamWriter writerFix = new OutputStreamWriter(socket.getOutputStream());
            InputStreamReader readerFix = new InputStreamReader(socket.getInputStream());

            writerFix.flush();

            String regDResponse = readLine(readerFix);
            if (!authenticate(readerFix, writerFix)) {
                RegDException regDException = new RegDException("RegD authentication failure XXX", null);
                regDException.setCompanionErrorCode(CompanionAdapter.RESULT_UNEXPECTED_ERROR);
                throw regDException;
            }

            // A non-success response throws from sendMessage, so none of the notifies below are
            // sent after a rejected message.
            if (makeRegDMessageCall(regDMsg)) {
                sendMessage(regDMsg, readerFix, writerFix);
            }
            // Only the create-portal-user message is also sent as its own notify; the cast relies
            // on RegDMessageCreateUser being a RegDNotify, which createUser's call to sendNotify
            // also requires.
            if (action == 3) {
                if (makeRegDMessageNotifyCall(regDMsg)) {
                    sendNotify((RegDNotify) regDMsg, readerFix, writerFix);
                }
            }
            // Now send the notify
            BroadbandAccountVO baVO = customer.getBroadbandAccount();
            // Without a broadband account no further notify is sent, whatever the action.
            if (null != baVO) {
                // With account type 2 and action 0 or 2, a create-broadband notify follows. It
                // goes out only if the primary message's notify flag allows it and, inside
                // sendNotify, the notify type's own flag does too; for example action 2 with
                // account type 2 sends the update message and then this create-broadband notify.
                if (baVO.getAccountTypeId() == 2 && (action == 0 || action == 2)) {
                    LogHelper.logDebugMessage("RegDWrapper:sendMessageSynchronously => baVO.getAccountTypeID() = "
                        + baVO.getAccountTypeId() + ", action = " + action);
                    RegDAction regDNtfy = new RegDMessageCreateBroadbandUserNotify(customer, debug);
                    if (makeRegDMessageNotifyCall(regDMsg)) {
                        sendNotify((RegDNotify) regDNtfy, readerFix, writerFix);
                    }
                }
                // A delete notify follows only for action 1, whatever the account type; action 5
                // builds the same delete message but sends no notify.
                if (action == 1) {
                    LogHelper.logDebugMessage("RegDWrapper:sendMessageSynchronously => baVO.getAccountTypeID() = "
                        + baVO.getAccountTypeId() + ", action = " + action);
                    RegDAction regDNtfy = new RegDMessageDeleteBroadbandUserNotify(customer, debug);
                    if (makeRegDMessageNotifyCall(regDMsg)) {
                        sendNotify((RegDNotify) regDNtfy, readerFix, writerFix);
                    }
                }
            }

        } catch (IOException ioEx) {
            RegDException regDException = new RegDException("Error negotiating RegD Connection XXX", ioEx);
            regDException.setCompanionErrorCode(CompanionAdapter.RESULT_REGD_COMMS_ERROR);
            throw regDException;
        } finally {
            // Close the socket
            try {
                // Unlike the other per-call methods, a failure to close the socket here is logged
                // instead of being silently dropped.
                if (socket != null)
                    socket.close();
            } catch (IOException ioEx) {
                LogHelper
                    .logDebugMessage("RegDWrapper:sendMessageSynchronously => Failed to close socket - IOException => "
                        + ioEx.getMessage());
            }
        }
    }

    /**
     * @param customer
     * @throws RegDException
     */
    public void deleteBroadbandUser(CustomerVO customer) throws RegDException {
        LogHelper.logDebugMessage("RegdWrapper :: deleteBroadbandUser() called.");
        final RegDMessageDeleteBroadbandUser regDMsg = new RegDMessageDeleteBroadbandUser(customer, debug);
        // Shared-connection send gated first by the notify flag and then, inside sendMessage, by
        // the message flag, so both must be on; a negative response is only logged.
        if (makeRegDMessageNotifyCall(regDMsg)) {
            sendMessage(regDMsg);
        }
        LogHelper.logDebugMessage("RegdWrapper :: deleteBroadbandUser() returns.");
    }

    /**
     * Method updateBroadbandUser.
     * 
     * @param customer
     * @throws RegDException
     */
    public void updateBroadbandUser(CustomerVO customer) throws RegDException {
        LogHelper.logDebugMessage("RegdWrapper :: updateBroadbandUser() starts");
        final RegDMessageUpdateBroadbandUser regDMsg = new RegDMessageUpdateBroadbandUser(customer, debug);
        // Same double gating as deleteBroadbandUser; the notify then follows only when the
        // verification code is marked updated and is not the empty string, with a null code
        // passing the check.
        if (makeRegDMessageNotifyCall(regDMsg)) {
            sendMessage(regDMsg);
        }
        if (customer.getVerificationCodeUpdated() && !"".equals(customer.getVerificationCode())) {
            if (makeRegDMessageNotifyCall(regDMsg)) {
                sendNotify(regDMsg);
                LogHelper.logDebugMessage("RegdWrapper :: updateBroadbandUser() sendNotify called.");
            }
        }
    }

    /**
     * Method sendBroadbandNotify.
     * 
     * @param customer
     * @throws RegDException
     */
    public void sendBroadbandNotify(CustomerVO customer) throws RegDException {
        LogHelper.logDebugMessage("RegDWrapper :: sendBroadbandNotify() starts.");
        final RegDMessageBroadbandSecondaryNotify notifyMessage = 
            new RegDMessageBroadbandSecondaryNotify (customer , debug);
        // Notify only, on the shared connection; sendNotify drops any send or read error even
        // though this method declares RegDException.
        if (makeRegDMessageNotifyCall(notifyMessage)) {
            sendNotify(notifyMessage);
        }
    }

    /**
     * Method updatePassword.
     * 
     * @param customer
     * @throws RegDException
     */
    public void updatePassword(CustomerVO customer) throws RegDException {
        RegDMessageUpdatePassword msg = new RegDMessageUpdatePassword(customer, debug);
        // updatePassword, updateMsisdnValid and sendEmail each send one message on the shared
        // connection, gated by their message flag only, with no notify following.
        if (makeRegDMessageCall(msg)) {
            sendMessage(msg);
        }
    }

    /**
     * Method updateMsisdnValid.
     * 
     * @param customer
     * @throws RegDException
     */
    public void updateMsisdnValid(CustomerVO customer) throws RegDException {
        RegDMessageUpdateMsisdnInfo msg = new RegDMessageUpdateMsisdnInfo(customer, debug);
        if (makeRegDMessageCall(msg)) {
            sendMessage(msg);
        }
    }

    public void sendEmail(String template, Map params, String toAddress) throws RegDException {
        // The template name, parameter map and recipient are all handed to the message, which
        // builds the text; this class does not inspect them.
        RegDMessageSendEmail msg = new RegDMessageSendEmail(template, params, toAddress, debug);
        if (makeRegDMessageCall(msg)) {
            sendMessage(msg);
        }
    }

    public void updateLinkAccount(CustomerVO customer, IdentityVO identity) throws RegDException {
        // The action string selects both the flag checked in makeRegDMessageCall and the operation
        // carried by the message, so it must match the literal tested there.
        RegDIdentityManagement msg = new RegDIdentityManagement(customer, identity, "link", debug);
        if (makeRegDMessageCall(msg)) {
            sendMessage(msg);
        }
    }

    public void unLinkAccount(CustomerVO customer, IdentityVO identity) throws RegDException {
        RegDIdentityManagement msg = new RegDIdentityManagement(customer, identity, "unlink", debug);
        if (makeRegDMessageCall(msg)) {
            sendMessage(msg);
        }
    }

    public void deleteIdentity(IdentityVO identity) throws RegDException {
        // The literal "deleteidenity" must stay spelled exactly as in makeRegDMessageCall and
        // makeRegDMessageNotifyCall; any other string matches none of the identity branches there.
        RegDIdentityManagement msg = new RegDIdentityManagement(identity, "deleteidenity", debug);
        if (makeRegDMessageCall(msg)) {
            sendMessage(msg);
        }
    }

    /**
     * When the create flag is on, the message goes out on the shared connection and its returned
     * id is handed back; when the flag is off nothing is sent and the empty string is returned.
     */
    public String createIdentity(String username, String password, CustomerVO portalaccount) throws RegDException {
        RegDIdentityManagement msg = new RegDIdentityManagement(username, password, portalaccount, "createidentity",
            debug);
        if (makeRegDMessageCall(msg)) {
            sendMessage(msg);
            // getReturnedId is read after sendMessage has handed the response line to the message.
            LogHelper.logDebugMessage("Returned id: " + msg.getReturnedId());
            return msg.getReturnedId();
        }
        else {
            return "";
        }
    }

    public void updateIdentity(IdentityVO identity) throws RegDException {
        RegDIdentityManagement msg = new RegDIdentityManagement(identity, "updateidentity", debug);
        if (makeRegDMessageCall(msg)) {
            sendMessage(msg);
        }
    }

    /**
     * Whether performance test mode is on, in which some RegD messages are not sent.
     * 
     * @return true if the performance test mode property is set to true.
     */
    protected boolean isPerformanceMode() {

        boolean useperformancemode = false;
        String performancemode = null;
        LogHelper.logDebugMessage("Attempting to find property: " + PERFORMANCE_TEST_MODE);
        try {
            // The value comes from the properties resource cached by loadProperties, so the file
            // is loaded at most once per instance however often this is called.
            performancemode = lookupProperty(PERFORMANCE_TEST_MODE, "/orange_config.properties");
        } catch (RegistrationException ex) {
            LogHelper.logDebugMessage("Unable to get property:" + PERFORMANCE_TEST_MODE);
            useperformancemode = false;
        }
        LogHelper.logDebugMessage(PERFORMANCE_TEST_MODE + " set to " + performancemode);
        // Boolean.valueOf is true only for "true" in any letter case: "TRUE" turns performance
        // mode on, while "yes", "1" or an absent property leave it off.
        if (performancemode != null) {
            useperformancemode = Boolean.valueOf(performancemode).booleanValue();
        }
        return useperformancemode;
    }

    protected String lookupProperty(String property, String propsFile) throws RegistrationException {

        // Starts as the empty string, which is what any file name other than the two recognised
        // ones returns; for a recognised file, a missing key gives null from getProperty.
        String value = "";
        loadProperties(propsFile);
        if (propsFile.equals("/SelfCare.properties")) {
            value = selfCareProps.getProperty(property);
        }
        else if (propsFile.equals("/orange_config.properties")) {
            value = orangeConfigProps.getProperty(property);
        }
        return value;
    }

    /**
     * Each of the two recognised files is loaded at most once: the field is set to an empty
     * Properties before loading, so if PropertyLoader throws, the empty object stays, lookups
     * return null and the load is not retried. Any other file name is ignored.
     */
    private void loadProperties(String propsFile) {

        if (propsFile.equals("/SelfCare.properties")) {
            if (selfCareProps == null) {
                selfCareProps = new Properties();
                try {
                    selfCareProps = com.o2.registration.phase2.util.PropertyLoader.getProperties(propsFile);
                } catch (Exception e) {
                    LogHelper.logDebugMessage("Unable to load SelfCare Properties");
                }
            }
        }
        else if (propsFile.equals("/orange_config.properties")) {
            if (orangeConfigProps == null) {
                orangeConfigProps = new Properties();
                try {
                    orangeConfigProps = com.o2.registration.phase2.util.PropertyLoader.getProperties(propsFile);
                } catch (Exception e) {
                    LogHelper.logDebugMessage("Unable to load Orange Config Properties");
                }
            }
        }
    }

    private void MsisdnVerified(CustomerVO customer) throws RegDException {
        
        RegDMessageVerifyMsisdn msg = new RegDMessageVerifyMsisdn(customer, debug);
        if (makeRegDMessageCall(msg)) {
            sendMessage(msg);
        }
    }

    /**
     * Decides from the RegD property settings whether the given message type is to be sent.
     * 
     * @return true if the message is to be sent.
     */
    private boolean makeRegDMessageCall(RegDAction regDMsg) {

        // A new RegDPropertyLoader is created for every check. Types are tested in a fixed order
        // and the first matching branch decides, so each send is gated by the single flag its type
        // maps to.
        RegDPropertyLoader regDPropertyLoader = new RegDPropertyLoader();

        // Identity-management messages share one class, so they are told apart by their action
        // string; these literals must match those passed in updateLinkAccount, unLinkAccount,
        // deleteIdentity, createIdentity and updateIdentity.
        if (regDMsg instanceof RegDIdentityManagement
            && "link".equals(((RegDIdentityManagement) regDMsg).getAction())) {
            return regDPropertyLoader.getRegDIdentityManagementLinkMessage();
        }
        else if (regDMsg instanceof RegDIdentityManagement
            && "unlink".equals(((RegDIdentityManagement) regDMsg).getAction())) {
            return regDPropertyLoader.getRegDIdentityManagementUnlinkMessage();
        }
        else if (regDMsg instanceof RegDIdentityManagement
            && "deleteidenity".equals(((RegDIdentityManagement) regDMsg).getAction())) {
            return regDPropertyLoader.getRegDIdentityManagementDeleteMessage();
        }
        else if (regDMsg instanceof RegDIdentityManagement
            && "createidentity".equals(((RegDIdentityManagement) regDMsg).getAction())) {
            return regDPropertyLoader.getRegDIdentityManagementCreateMessage();
        }
        else if (regDMsg instanceof RegDIdentityManagement
            && "updateidentity".equals(((RegDIdentityManagement) regDMsg).getAction())) {
            return regDPropertyLoader.getRegDIdentityManagementEditMessage();
        }
        else if (regDMsg instanceof RegDMessageBarMsisdn) {
            return regDPropertyLoader.getRegDMessageBarMsisdnMessage();
        }
        else if (regDMsg instanceof RegDMessageBroadbandSecondaryNotify) {
            return regDPropertyLoader.getRegDMessageBroadbandSecondaryNotifyMessage();
        }
        else if (regDMsg instanceof RegDMessageChangedMsisdn) {
            return regDPropertyLoader.getRegDMessageChangedMsisdnMessage();
        }
        else if (regDMsg instanceof RegDMessageCpdsBarUser) {
            return regDPropertyLoader.getRegDMessageCpdsBarUserMessage();
        }
        else if (regDMsg instanceof RegDMessageCpdsCreateUser) {
            return regDPropertyLoader.getRegDMessageCpdsCreateUserMessage();
        }
        else if (regDMsg instanceof RegDMessageCpdsPasswordReminder) {
            return regDPropertyLoader.getRegDMessageCpdsPasswordReminderMessage();
        }
        else if (regDMsg instanceof RegDMessageCreateBroadbandUser) {
            return regDPropertyLoader.getRegDMessageCreateBroadbandUserMessage();
        }
        else if (regDMsg instanceof RegDMessageCreateBroadbandUserNotify) {
            return regDPropertyLoader.getRegDMessageCreateBroadbandUserNotifyMessage();
        }
        else if (regDMsg instanceof RegDMessageCreateUser) {
            return regDPropertyLoader.getRegDMessageCreateUserMessage();
        }
        else if (regDMsg instanceof RegDMessageDeleteBroadbandUser) {
            return regDPropertyLoader.getRegDMessageDeleteBroadbandUserMessage();
        }
        else if (regDMsg instanceof RegDMessageDeleteBroadbandUserNotify) {
            return regDPropertyLoader.getRegDMessageDeleteBroadbandUserNotifyMessage();
        }
        else if (regDMsg instanceof RegDMessageDeleteUser) {
            return regDPropertyLoader.getRegDMessageDeleteUserMessage();
        }
        else if (regDMsg instanceof RegDMessageNotifyLinkAccount) {
            return regDPropertyLoader.getRegDMessageNotifyLinkAccountMessage();
        }
        else if (regDMsg instanceof RegDMessageNotifyOneTimePassword) {
            return regDPropertyLoader.getRegDMessageNotifyOneTimePasswordMessage();
        }
        else if (regDMsg instanceof RegDMessageNotifyPassword) {
            return regDPropertyLoader.getRegDMessageNotifyPasswordMessage();
        }
        else if (regDMsg instanceof RegDMessagePasswordForgotten
            && ((RegDMessagePasswordForgotten) regDMsg).isNotifyByEmail()) {
            return regDPropertyLoader.getRegDMessagePasswordForgottenSmtpMessage();
        }
        else if (regDMsg instanceof RegDMessagePasswordForgotten
            && !((RegDMessagePasswordForgotten) regDMsg).isNotifyByEmail()) {
            return regDPropertyLoader.getRegDMessagePasswordForgottenSmsMessage();
        }
        else if (regDMsg instanceof RegDMessagePasswordReclaim) {
            return regDPropertyLoader.getRegDMessagePasswordReclaimMessage();
        }
        else if (regDMsg instanceof RegDMessagePasswordReminder) {
            return regDPropertyLoader.getRegDMessagePasswordReminderMessage();
        }
        else if (regDMsg instanceof RegDMessageSendEmail) {
            return regDPropertyLoader.getRegDMessageSendEmailMessage();
        }
        else if (regDMsg instanceof RegDMessageSuspendService) {
            return regDPropertyLoader.getRegDMessageSuspendServiceMessage();
        }
        else if (regDMsg instanceof RegDMessageUnbarMsisdn) {
            return regDPropertyLoader.getRegDMessageUnbarMsisdnMessage();
        }
        else if (regDMsg instanceof RegDMessageUnbarUser) {
            return regDPropertyLoader.getRegDMessageUnbarUserMessage();
        }
        else if (regDMsg instanceof RegDMessageUpdateBroadbandUser) {
            return regDPropertyLoader.getRegDMessageUpdateBroadbandUserMessage();
        }
        else if (regDMsg instanceof RegDMessageUpdateBroadbandUserNotify) {
            return regDPropertyLoader.getRegDMessageUpdateBroadbandUserNotifyMessage();
        }
        else if (regDMsg instanceof RegDMessageUpdateBVUser) {
            return regDPropertyLoader.getRegDMessageUpdateBVUserMessage();
        }
        else if (regDMsg instanceof RegDMessageUpdateMsisdnInfo) {
            return regDPropertyLoader.getRegDMessageUpdateMsisdnInfoMessage();
        }
        else if (regDMsg instanceof RegDMessageUpdatePassword) {
            return regDPropertyLoader.getRegDMessageUpdatePasswordMessage();
        }
        else if (regDMsg instanceof RegDMessageUpdateUser) {
            return regDPropertyLoader.getRegDMessageUpdateUserMessage();
        }
        else if (regDMsg instanceof RegDMessageUsernameReclaim) {
            return regDPropertyLoader.getRegDMessageUsernameReclaimMessage();
        }
        else if (regDMsg instanceof RegDMessageVerification) {
            return regDPropertyLoader.getRegDMessageVerificationMessage();
        }
        else if (regDMsg instanceof RegDMessageVerifyMsisdn) {
            return regDPropertyLoader.getRegDMessageVerifyMsisdnMessage();
        }
        else {
            // A type not listed above, including null, is always allowed, so a new message class
            // is sent unconditionally until a branch for it is added here.
            return true;
        }
    }

    /**
     * Same chain as makeRegDMessageCall, but each type maps to its notify flag. It takes a
     * RegDAction, so callers use it to decide on a notify before passing the object on to
     * sendNotify.
     */
    private boolean makeRegDMessageNotifyCall(RegDAction regDMsg) {

        RegDPropertyLoader regDPropertyLoader = new RegDPropertyLoader();

        if (regDMsg instanceof RegDIdentityManagement
            && "link".equals(((RegDIdentityManagement) regDMsg).getAction())) {
            return regDPropertyLoader.getRegDIdentityManagementLinkNotify();
        }
        else if (regDMsg instanceof RegDIdentityManagement
            && "unlink".equals(((RegDIdentityManagement) regDMsg).getAction())) {
            return regDPropertyLoader.getRegDIdentityManagementUnlinkNotify();
        }
        else if (regDMsg instanceof RegDIdentityManagement
            && "deleteidenity".equals(((RegDIdentityManagement) regDMsg).getAction())) {
            return regDPropertyLoader.getRegDIdentityManagementDeleteNotify();
        }
        else if (regDMsg instanceof RegDIdentityManagement
            && "createidentity".equals(((RegDIdentityManagement) regDMsg).getAction())) {
            return regDPropertyLoader.getRegDIdentityManagementCreateNotify();
        }
        else if (regDMsg instanceof RegDIdentityManagement
            && "updateidentity".equals(((RegDIdentityManagement) regDMsg).getAction())) {
            return regDPropertyLoader.getRegDIdentityManagementEditNotify();
        }
        else if (regDMsg instanceof RegDMessageBarMsisdn) {
            return regDPropertyLoader.getRegDMessageBarMsisdnNotify();
        }
        else if (regDMsg instanceof RegDMessageBroadbandSecondaryNotify) {
            return regDPropertyLoader.getRegDMessageBroadbandSecondaryNotifyNotify();
        }
        else if (regDMsg instanceof RegDMessageChangedMsisdn) {
            return regDPropertyLoader.getRegDMessageChangedMsisdnNotify();
        }
        else if (regDMsg instanceof RegDMessageCpdsBarUser) {
            return regDPropertyLoader.getRegDMessageCpdsBarUserNotify();
        }
        else if (regDMsg instanceof RegDMessageCpdsCreateUser) {
            return regDPropertyLoader.getRegDMessageCpdsCreateUserNotify();
        }
        else if (regDMsg instanceof RegDMessageCpdsPasswordReminder) {
            return regDPropertyLoader.getRegDMessageCpdsPasswordReminderNotify();
        }
        else if (regDMsg instanceof RegDMessageCreateBroadbandUser) {
            return regDPropertyLoader.getRegDMessageCreateBroadbandUserNotify();
        }
        else if (regDMsg instanceof RegDMessageCreateBroadbandUserNotify) {
            return regDPropertyLoader.getRegDMessageCreateBroadbandUserNotifyNotify();
        }
        else if (regDMsg instanceof RegDMessageCreateUser) {
            return regDPropertyLoader.getRegDMessageCreateUserNotify();
        }
        else if (regDMsg instanceof RegDMessageDeleteBroadbandUser) {
            return regDPropertyLoader.getRegDMessageDeleteBroadbandUserNotify();
        }
        else if (regDMsg instanceof RegDMessageDeleteBroadbandUserNotify) {
            return regDPropertyLoader.getRegDMessageDeleteBroadbandUserNotifyNotify();
        }
        else if (regDMsg instanceof RegDMessageDeleteUser) {
            return regDPropertyLoader.getRegDMessageDeleteUserNotify();
        }
        else if (regDMsg instanceof RegDMessageNotifyLinkAccount) {
            return regDPropertyLoader.getRegDMessageNotifyLinkAccountNotify();
        }
        else if (regDMsg instanceof RegDMessageNotifyOneTimePassword) {
            return regDPropertyLoader.getRegDMessageNotifyOneTimePasswordNotify();
        }
        else if (regDMsg instanceof RegDMessageNotifyPassword) {
            return regDPropertyLoader.getRegDMessageNotifyPasswordNotify();
        }
        else if (regDMsg instanceof RegDMessagePasswordForgotten
            && ((RegDMessagePasswordForgotten) regDMsg).isNotifyByEmail()) {
            return regDPropertyLoader.getRegDMessagePasswordForgottenSmtpNotify();
        }
        else if (regDMsg instanceof RegDMessagePasswordForgotten
            && !((RegDMessagePasswordForgotten) regDMsg).isNotifyByEmail()) {
            return regDPropertyLoader.getRegDMessagePasswordForgottenSmsNotify();
        }
        else if (regDMsg instanceof RegDMessagePasswordReclaim) {
            return regDPropertyLoader.getRegDMessagePasswordReclaimNotify();
        }
        else if (regDMsg instanceof RegDMessagePasswordReminder) {
            return regDPropertyLoader.getRegDMessagePasswordReminderNotify();
        }
        else if (regDMsg instanceof RegDMessageSendEmail) {
            return regDPropertyLoader.getRegDMessageSendEmailNotify();
        }
        else if (regDMsg instanceof RegDMessageSuspendService) {
            return regDPropertyLoader.getRegDMessageSuspendServiceNotify();
        }
        else if (regDMsg instanceof RegDMessageUnbarMsisdn) {
            return regDPropertyLoader.getRegDMessageUnbarMsisdnNotify();
        }
        else if (regDMsg instanceof RegDMessageUnbarUser) {
            return regDPropertyLoader.getRegDMessageUnbarUserNotify();
        }
        else if (regDMsg instanceof RegDMessageUpdateBroadbandUser) {
            return regDPropertyLoader.getRegDMessageUpdateBroadbandUserNotify();
        }
        else if (regDMsg instanceof RegDMessageUpdateBroadbandUserNotify) {
            return regDPropertyLoader.getRegDMessageUpdateBroadbandUserNotifyNotify();
        }
        else if (regDMsg instanceof RegDMessageUpdateBVUser) {
            return regDPropertyLoader.getRegDMessageUpdateBVUserNotify();
        }
        else if (regDMsg instanceof RegDMessageUpdateMsisdnInfo) {
            return regDPropertyLoader.getRegDMessageUpdateMsisdnInfoNotify();
        }
        else if (regDMsg instanceof RegDMessageUpdatePassword) {
            return regDPropertyLoader.getRegDMessageUpdatePasswordNotify();
        }
        else if (regDMsg instanceof RegDMessageUpdateUser) {
            return regDPropertyLoader.getRegDMessageUpdateUserNotify();
        }
        else if (regDMsg instanceof RegDMessageUsernameReclaim) {
            return regDPropertyLoader.getRegDMessageUsernameReclaimNotify();
        }
        else if (regDMsg instanceof RegDMessageVerification) {
            return regDPropertyLoader.getRegDMessageVerificationNotify();
        }
        else if (regDMsg instanceof RegDMessageVerifyMsisdn) {
            return regDPropertyLoader.getRegDMessageVerifyMsisdnNotify();
        }
        else {
            return true;
        }
    }

    /**
     * Gives the same answer as makeRegDMessageNotifyCall for each type, but accepts a RegDNotify;
     * the sendNotify overloads and the notify-only per-call methods use it.
     */
    private boolean makeRegDNotifyCall(RegDNotify regDMsg) {

        RegDPropertyLoader regDPropertyLoader = new RegDPropertyLoader();

        if (regDMsg instanceof RegDIdentityManagement
            && "link".equals(((RegDIdentityManagement) regDMsg).getAction())) {
            return regDPropertyLoader.getRegDIdentityManagementLinkNotify();
        }
        else if (regDMsg instanceof RegDIdentityManagement
            && "unlink".equals(((RegDIdentityManagement) regDMsg).getAction())) {
            return regDPropertyLoader.getRegDIdentityManagementUnlinkNotify();
        }
        else if (regDMsg instanceof RegDIdentityManagement
            && "deleteidenity".equals(((RegDIdentityManagement) regDMsg).getAction())) {
            return regDPropertyLoader.getRegDIdentityManagementDeleteNotify();
        }
        else if (regDMsg instanceof RegDIdentityManagement
            && "createidentity".equals(((RegDIdentityManagement) regDMsg).getAction())) {
            return regDPropertyLoader.getRegDIdentityManagementCreateNotify();
        }
        else if (regDMsg instanceof RegDIdentityManagement
            && "updateidentity".equals(((RegDIdentityManagement) regDMsg).getAction())) {
            return regDPropertyLoader.getRegDIdentityManagementEditNotify();
        }
        else if (regDMsg instanceof RegDMessageBarMsisdn) {
            return regDPropertyLoader.getRegDMessageBarMsisdnNotify();
        }
        else if (regDMsg instanceof RegDMessageBroadbandSecondaryNotify) {
            return regDPropertyLoader.getRegDMessageBroadbandSecondaryNotifyNotify();
        }
        else if (regDMsg instanceof RegDMessageChangedMsisdn) {
            return regDPropertyLoader.getRegDMessageChangedMsisdnNotify();
        }
        else if (regDMsg instanceof RegDMessageCpdsBarUser) {
            return regDPropertyLoader.getRegDMessageCpdsBarUserNotify();
        }
        else if (regDMsg instanceof RegDMessageCpdsCreateUser) {
            return regDPropertyLoader.getRegDMessageCpdsCreateUserNotify();
        }
        else if (regDMsg instanceof RegDMessageCpdsPasswordReminder) {
            return regDPropertyLoader.getRegDMessageCpdsPasswordReminderNotify();
        }
        else if (regDMsg instanceof RegDMessageCreateBroadbandUser) {
            return regDPropertyLoader.getRegDMessageCreateBroadbandUserNotify();
        }
        else if (regDMsg instanceof RegDMessageCreateBroadbandUserNotify) {
            return regDPropertyLoader.getRegDMessageCreateBroadbandUserNotifyNotify();
        }
        else if (regDMsg instanceof RegDMessageCreateUser) {
            return regDPropertyLoader.getRegDMessageCreateUserNotify();
        }
        else if (regDMsg instanceof RegDMessageDeleteBroadbandUser) {
            return regDPropertyLoader.getRegDMessageDeleteBroadbandUserNotify();
        }
        else if (regDMsg instanceof RegDMessageDeleteBroadbandUserNotify) {
            return regDPropertyLoader.getRegDMessageDeleteBroadbandUserNotifyNotify();
        }
        else if (regDMsg instanceof RegDMessageDeleteUser) {
            return regDPropertyLoader.getRegDMessageDeleteUserNotify();
        }
        else if (regDMsg instanceof RegDMessageNotifyLinkAccount) {
            return regDPropertyLoader.getRegDMessageNotifyLinkAccountNotify();
        }
        else if (regDMsg instanceof RegDMessageNotifyOneTimePassword) {
            return regDPropertyLoader.getRegDMessageNotifyOneTimePasswordNotify();
        }
        else if (regDMsg instanceof RegDMessageNotifyPassword) {
            return regDPropertyLoader.getRegDMessageNotifyPasswordNotify();
        }
        else if (regDMsg instanceof RegDMessagePasswordForgotten
            && ((RegDMessagePasswordForgotten) regDMsg).isNotifyByEmail()) {
            return regDPropertyLoader.getRegDMessagePasswordForgottenSmtpNotify();
        }
        else if (regDMsg instanceof RegDMessagePasswordForgotten
            && !((RegDMessagePasswordForgotten) regDMsg).isNotifyByEmail()) {
            return regDPropertyLoader.getRegDMessagePasswordForgottenSmsNotify();
        }
        else if (regDMsg instanceof RegDMessagePasswordReclaim) {
            return regDPropertyLoader.getRegDMessagePasswordReclaimNotify();
        }
        else if (regDMsg instanceof RegDMessagePasswordReminder) {
            return regDPropertyLoader.getRegDMessagePasswordReminderNotify();
        }
        else if (regDMsg instanceof RegDMessageSendEmail) {
            return regDPropertyLoader.getRegDMessageSendEmailNotify();
        }
        else if (regDMsg instanceof RegDMessageSuspendService) {
            return regDPropertyLoader.getRegDMessageSuspendServiceNotify();
        }
        else if (regDMsg instanceof RegDMessageUnbarMsisdn) {
            return regDPropertyLoader.getRegDMessageUnbarMsisdnNotify();
        }
        else if (regDMsg instanceof RegDMessageUnbarUser) {
            return regDPropertyLoader.getRegDMessageUnbarUserNotify();
        }
        else if (regDMsg instanceof RegDMessageUpdateBroadbandUser) {
            return regDPropertyLoader.getRegDMessageUpdateBroadbandUserNotify();
        }
        else if (regDMsg instanceof RegDMessageUpdateBroadbandUserNotify) {
            return regDPropertyLoader.getRegDMessageUpdateBroadbandUserNotifyNotify();
        }
        else if (regDMsg instanceof RegDMessageUpdateBVUser) {
            return regDPropertyLoader.getRegDMessageUpdateBVUserNotify();
        }
        else if (regDMsg instanceof RegDMessageUpdateMsisdnInfo) {
            return regDPropertyLoader.getRegDMessageUpdateMsisdnInfoNotify();
        }
        else if (regDMsg instanceof RegDMessageUpdatePassword) {
            return regDPropertyLoader.getRegDMessageUpdatePasswordNotify();
        }
        else if (regDMsg instanceof RegDMessageUpdateUser) {
            return regDPropertyLoader.getRegDMessageUpdateUserNotify();
        }
        else if (regDMsg instanceof RegDMessageUsernameReclaim) {
            return regDPropertyLoader.getRegDMessageUsernameReclaimNotify();
        }
        else if (regDMsg instanceof RegDMessageVerification) {
            return regDPropertyLoader.getRegDMessageVerificationNotify();
        }
        else if (regDMsg instanceof RegDMessageVerifyMsisdn) {
            return regDPropertyLoader.getRegDMessageVerifyMsisdnNotify();
        }
        else {
            // As in the other two checks, a notify type not listed above is always sent.
            return true;
        }
    }
}
