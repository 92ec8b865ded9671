package com.o2.orange.regd;

import com.o2.identity.vo.IdentityVO;
import com.o2.orange.exception.regd.RegDCommsManagerException;
import com.o2.orange.regd.message.RegDBroadbandMessage;
import com.o2.orange.regd.message.RegDChangeBroadbandAccountPackageMessage;
import com.o2.orange.regd.message.RegDChangeDefaultAccountMessage;
import com.o2.orange.regd.message.RegDChangeFriendlyUsernameMessage;
import com.o2.orange.regd.message.RegDChangeIdentityPasswordMessage;
import com.o2.orange.regd.message.RegDCreateIdentityMessage;
import com.o2.orange.regd.message.RegDCreatePortalMessage;
import com.o2.orange.regd.message.RegDCreatePrimaryBroadbandAccountMessage;
import com.o2.orange.regd.message.RegDCreateSecondaryBroadbandAccountMessage;
import com.o2.orange.regd.message.RegDDeleteIdentityMessage;
import com.o2.orange.regd.message.RegDDeletePortalMessage;
import com.o2.orange.regd.message.RegDDeletePrimaryBroadbandAccountMessage;
import com.o2.orange.regd.message.RegDDeleteSecondaryBroadbandAccountMessage;
import com.o2.orange.regd.message.RegDEditAllMessage;
import com.o2.orange.regd.message.RegDResetIdentityPasswordMessage;
import com.o2.orange.regd.message.RegDXmlRpcMessage;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.phase2.exception.RegDException;
import com.o2.registration.util.LogHelper;
import com.o2.registration.util.transaction.TransactionUtils;

import edu.emory.mathcs.backport.java.util.Collections;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * A delegate to send and receive messages to and from RegD.
 */
public class RegDDelegate {
	/**
	 * Response keys and the result code/string pairs that count as success. Codes are compared as
	 * Integer objects with equals, so a result code of any other numeric type never matches.
	 */
	private static final String KEY_RESULT_CODE = "resultCode";
    private static final String KEY_RESULT_STRING = "resultString";
    private static final String KEY_FAULT_CODE = "faultCode";
    private static final String KEY_FAULT_STRING = "faultString";
    private static final String KEY_IDENTITY_ID = "id";
    private static final Integer VALUE_RESULT_CODE_ACCEPTED = new Integer(202);
    private static final Integer VALUE_RESULT_CODE_ALIASED = new Integer(250);
    private static final Integer VALUE_RESULT_CODE_INFO = new Integer(100);
    private static final Integer VALUE_RESULT_CODE_SUCCESS = new Integer(200);
    private static final String VALUE_RESULT_STRING_ALIASED = "ALIASED";
    private static final String VALUE_RESULT_STRING_EXISTS = "EXISTS";
    private static final String VALUE_RESULT_STRING_NOMSISDN = "NOMSISDN";
    private static final String VALUE_RESULT_STRING_NOEXISTS = "NOEXISTS";
    private static final String VALUE_RESULT_STRING_NOT_IMPLEMENTED = "NOT_IMPLEMENTED";
    private static final String VALUE_RESULT_STRING_OK = "OK";
    /**
     * Only the values of these maps are used, through containsValue. The Integer keys are ordinals
     * and are never looked up.
     */
    private static final Map REGD_ACCEPTED_MAP;
    private static final Map REGD_ALIASED_MAP;
    private static final Map REGD_INFO_MAP;
    private static final Map REGD_SUCCESS_MAP;
	
	static {
		Map regdAccepted = new HashMap();
		Map regdAliased = new HashMap();
		Map regdInfo = new HashMap();
		Map regdSuccess = new HashMap();
		
		regdAccepted.put(new Integer(1), VALUE_RESULT_STRING_NOMSISDN);

		regdAliased.put(new Integer(1), VALUE_RESULT_STRING_ALIASED);

		regdInfo.put(new Integer(1), VALUE_RESULT_STRING_NOT_IMPLEMENTED);

		regdSuccess.put(new Integer(1), VALUE_RESULT_STRING_EXISTS);
		regdSuccess.put(new Integer(2), VALUE_RESULT_STRING_NOEXISTS);
		regdSuccess.put(new Integer(3), VALUE_RESULT_STRING_OK);

		// Wrapped unmodifiable so the shared static tables cannot be altered at runtime.
		REGD_ACCEPTED_MAP = Collections.unmodifiableMap(regdAccepted);
		REGD_ALIASED_MAP = Collections.unmodifiableMap(regdAliased);
		REGD_INFO_MAP = Collections.unmodifiableMap(regdInfo);
		REGD_SUCCESS_MAP = Collections.unmodifiableMap(regdSuccess);
	}    

    /**
     * Property flags decide whether each message type is sent at all and whether the domain is
     * included.
     */
    private final RegDPropertyLoader props = new RegDPropertyLoader();
    private RegDCommsManager regDCommsManager;

    /**
     * Creates a new delegate with a RegDCommsManagerFactory instantiated RegDCommsManager.
     *
     */
    public RegDDelegate() {
        this(new RegDCommsManagerFactory().getCommsManager());
    }

    /**
     * Creates a new delegate with a supplied RegDCommsManager to override the default one created by RegDCommsManagerFactory.
     *
     * @param commsManager the RegDCommsManager instance to be used by this delegate.
     */
    public RegDDelegate(RegDCommsManager commsManager) {
        // Lets a caller supply its own RegDCommsManager in place of the factory default.
        this.regDCommsManager = commsManager;
    }

    /**
     * Sends an identity creation request to RegD.
     *
     * @param identityId the ID to give the identity.
     * @param identityUsername the identity username.
     * @param identityPassword the identity password.
     * @param defaultPortalAccount the default portal account for this identity.
     * @return the created identity's RegD ID.
     * @throws RegDException if there is a problem communicating with RegD.
     */
    public String createIdentity (String identityId, String identityUsername, String identityPassword, CustomerVO defaultPortalAccount) throws RegDException {
        // Throws NullPointerException if defaultPortalAccount is null, because it is dereferenced
        // in this log line before any check.
        logDebug("Generating create identity call to RegD. Identity Username: "+identityUsername+" Default Portal Account: "+defaultPortalAccount.getId());
        RegDCreateIdentityMessage message = new RegDCreateIdentityMessage();
        List requiredResponseParams = new ArrayList();
        
        message.setUsername(identityUsername);
        message.setPassword(identityPassword);
        message.setDomain(defaultPortalAccount.getDomain());
        message.setDefaultAccount(defaultPortalAccount.getId());
        message.setDefaultBfid(defaultPortalAccount.getO2BFID());
        message.setDisplayName(defaultPortalAccount.getForename());
        
        // A blank or null identityId is left unset so that RegD assigns the ID. Only a non-blank
        // value is passed through.
        if (StringUtils.isNotBlank(identityId)) {
            message.setIdentityId(identityId);
        }
        	
        // Requiring "id" means a success response without an ID is treated as a failure. The
        // method then returns null, because the empty map has no entry for it.
        requiredResponseParams.add(KEY_IDENTITY_ID);
        
        Map regDResponse = sendGenericRegDRequest(message, requiredResponseParams);
        String regDIdentityId = (String)regDResponse.get(KEY_IDENTITY_ID);
        
        logDebug("Identity Create call to RegD successful. Identity ID = "+regDIdentityId);
        
        return regDIdentityId;
    }

    /**
     * Sends an identity creation request to RegD.
     *
     * @param identityUsername the identity username.
     * @param identityPassword the identity password.
     * @param defaultPortalAccount the default portal account for this identity.
     * @return the created identity's RegD ID.
     * @throws RegDException if there is a problem communicating with RegD.
     */
    public String createIdentity (String identityUsername, String identityPassword, CustomerVO defaultPortalAccount) throws RegDException {
    	// Passing a null ID means RegD chooses the identity ID.
    	return createIdentity(null, identityUsername, identityPassword, defaultPortalAccount);
    }
    
    /**
     * Sends a change default account message to RegD.
     *
     * @param identity the identity whose default account needs to be changed.
     * @param defaultAccount the new default account.
     * @throws RegDException if there is a problem communicating with RegD.
     */
    public void changeDefaultAccount(IdentityVO identity, CustomerVO defaultAccount) throws RegDException {
        logDebug("Generating change default account call to RegD. Identity ID: "+identity.getId()+" Default Portal Account: "+defaultAccount.getId());
        RegDChangeDefaultAccountMessage message = new RegDChangeDefaultAccountMessage();
        
        message.setDefaultBfid(defaultAccount.getO2BFID());
        message.setIdentityId(identity.getId());
        message.setDefaultUsername(defaultAccount.getId());
        
        sendGenericRegDRequest(message);
    }

    /**
     * Sends a change identity password request to RegD.
     * @param identity the identity whose password is to be changed.
     * @param changePasswordOrPinOnLogin whether the password must be changed at the next login.
     * @throws RegDException if there is a problem communicating with RegD.
     */ 
    public void changeIdentityPassword(IdentityVO identity, boolean changePasswordOrPinOnLogin) throws RegDException {
        logDebug("Generating RegD change identity password message. Identity ID: "+identity.getId()+" Change password on login: "+changePasswordOrPinOnLogin);

        // The flag is fixed at construction, and the message then carries the new password taken
        // from the identity.
        RegDChangeIdentityPasswordMessage message = new RegDChangeIdentityPasswordMessage(changePasswordOrPinOnLogin);

        message.setIdentityId(identity.getId());
        message.setPassword(identity.getPassword());

        sendGenericRegDRequest(message);
    }

    /**
     * Sends a change identity password request to RegD.
     * @param identity the identity whose password is to be changed.
     * @throws RegDException if there is a problem communicating with RegD.
     */
    public void changeIdentityPassword(IdentityVO identity) throws RegDException {
        changeIdentityPassword(identity, false);
    }
    
    /**
     * Sends an identity password reset request to RegD
     * @param identity the identity whose password is to be changed.
     * @throws RegDException if there is a problem communicating with RegD.
     */
    public void resetIdentityPassword(IdentityVO identity) throws RegDException {
        logDebug("Generating RegD reset identity password message. Identity ID: "+identity.getId());
        
        RegDResetIdentityPasswordMessage message = new RegDResetIdentityPasswordMessage();
        
        message.setIdentityId(identity.getId());
        message.setPassword(identity.getPassword());
        // Needs identity.getPrimary() to be non-null. All default account fields come from the
        // primary account.
        message.setDisplayName(identity.getPrimary().getForename());
        message.setDefaultAccount(identity.getPrimary().getId());
        message.setDefaultBfid(identity.getPrimary().getO2BFID());
        message.setUsername(identity.getUsername());
        
        sendGenericRegDRequest(message);
    }
    
    /**
     * Sends a friendly username change request to RegD.
     * @param identity the identity to be updated.
     * @param oldUsername the old friendly username.
     * @throws RegDException if there is a problem communicating with RegD.
     */
    public void updateFriendlyUsername(IdentityVO identity, String oldUsername) throws RegDException {
        // Only the new username is sent. oldUsername appears in the log only.
        logDebug("Generating RegD change friendly username message. Identity ID: "+identity.getId()+" Old username: "+oldUsername+" New Username: "+identity.getUsername());
        RegDChangeFriendlyUsernameMessage message = new RegDChangeFriendlyUsernameMessage();
        
        message.setIdentityId(identity.getId());
        message.setNewUsername(identity.getUsername());
        
        sendGenericRegDRequest(message);
    }
    
    /**
     * Sends a portal account creation request to RegD.
     * @param customer the customer to be registered.
     * @throws RegDException if there is a problem communicating with RegD.
     */
    public void createPortalAccount(CustomerVO customer) throws RegDException {
        logDebug("Generating RegD create portal account message. Portal username: "+customer.getUserName());
        RegDCreatePortalMessage message = new RegDCreatePortalMessage();
        
        message.setUsername(customer.getUserName());
        message.setPassword(customer.getPassword());
        message.setO2Bfid(customer.getO2BFID());
        
        // The domain is included only when the send-create-domain property is enabled.
        if (this.props.getSendCreateDomain()) {
        	message.setDomain(customer.getDomain());
        }
        
        sendGenericRegDRequest(message);
    }
    
    /**
     * Sends an identity deletion request to RegD.
     * @param identity the identity to be deleted.
     * @throws RegDException if there is a problem communicating with RegD.
     */
    public void deleteIdentity(IdentityVO identity) throws RegDException {
        logDebug("Generating RegD delete identity message. Identity ID: "+identity.getId());
        RegDDeleteIdentityMessage deleteMessage = new RegDDeleteIdentityMessage();
        deleteMessage.setIdentityId(identity.getId());
        sendGenericRegDRequest(deleteMessage);
    }
    
    /**
     * Sends a broadband account creation request to RegD.
     * @param customer the customer to have the account created for.
     * @throws RegDException if there is a problem communicating with RegD.
     */
    public void createPrimaryBroadbandAccount(CustomerVO customer) throws RegDException {
        RegDCreatePrimaryBroadbandAccountMessage message = new RegDCreatePrimaryBroadbandAccountMessage();
        message.setPassword(customer.getPassword());
        message.setO2Bfid(customer.getO2BFID());
        // With no broadband account or package type, nothing is sent and nothing fails. Only a
        // debug line records the skip.
        if (null != customer.getBroadbandAccount() && null != customer.getBroadbandAccount().getBroadbandPackageType()) {
            message.setPackageType(customer.getBroadbandAccount().getBroadbandPackageType().getBbPackageTypeDescription());
            sendBroadbandMessage(customer, message);
        } else {
            logDebug("Package type not set so no RegD message sent for "+customer.getId());
        }
    }

    /**
     * Sends a change package type request to RegD
     * @param customer the customer to have the account updated.
     * @throws RegDException if there is a problem communicating with RegD.
     */
    public void changeBroadbandPackageType(CustomerVO customer) throws RegDException {
        RegDChangeBroadbandAccountPackageMessage msg = new RegDChangeBroadbandAccountPackageMessage();
        if (null != customer.getBroadbandAccount() && null != customer.getBroadbandAccount().getBroadbandPackageType()) {
            msg.setPackageType(customer.getBroadbandAccount().getBroadbandPackageType().getBbPackageTypeDescription());
            sendBroadbandMessage(customer, msg);
        } else {
            logDebug("Package type not set so no RegD message sent for "+customer.getId());
        }
    }

    /**
     * Sends a secondary broadband account creation request to RegD.
     * @param customer the customer to have the account created for.
     * @throws RegDException if there is a problem communicating with RegD.
     */
    public void createSecondaryBroadbandAccount(CustomerVO customer) throws RegDException {
        // Unlike the primary create, this has no package-type guard. sendBroadbandMessage still
        // throws if there is no broadband account.
        RegDCreateSecondaryBroadbandAccountMessage message = new RegDCreateSecondaryBroadbandAccountMessage();
        message.setPassword(customer.getPassword());
        message.setO2Bfid(customer.getO2BFID());
        sendBroadbandMessage(customer, message);
    }
    
    /**
     * Sends a primary broadband account deletion request to RegD.
     * @param customer the customer to have the account deleted for.
     * @throws RegDException if there is a problem communicating with RegD.
     */
    public void deletePrimaryBroadbandAccount(CustomerVO customer) throws RegDException {
        RegDDeletePrimaryBroadbandAccountMessage message = new RegDDeletePrimaryBroadbandAccountMessage();
        // These two values are set again by sendBroadbandMessage from the same customer.
        message.setUsername(customer.getId());
        message.setO2Msisdn(customer.getMsisdn());
        sendBroadbandMessage(customer, message);
    }
    
    /**
     * Sends a secondary broadband account deletion request to RegD.
     * @param customer the customer to have the account deleted for.
     * @throws RegDException if there is a problem communicating with RegD.
     */
    public void deleteSecondaryBroadbandAccount(CustomerVO customer) throws RegDException {
        RegDDeleteSecondaryBroadbandAccountMessage message = new RegDDeleteSecondaryBroadbandAccountMessage();
        message.setUsername(customer.getId());
        message.setO2Msisdn(customer.getMsisdn());
        sendBroadbandMessage(customer, message);
    }
    
    /**
     * Shared path for all broadband messages. A customer without a broadband account fails with
     * RegDException instead of being skipped silently.
     */
    private void sendBroadbandMessage (CustomerVO customer, RegDBroadbandMessage message) throws RegDException {
        if (customer.getBroadbandAccount() == null) {
            throw new RegDException("Unable to generate RegD Broadband message as there is no broadband account associated with customer. Customer ID: "+customer.getId(), null);
        }

        // Username and MSISDN are set here and overwrite anything the caller set. The domain
        // follows the same property flag as portal creation.
        message.setUsername(customer.getId());
        message.setO2Msisdn(customer.getMsisdn());
        
        if (this.props.getSendCreateDomain()) {
            message.setDomain(customer.getDomain());
        }
        
        sendGenericRegDRequest(message);
    }
    
	/**
	 * Sends a RegD "edit all" request. This will only be sent if either the MSISDN or password have been amended.
	 * @param customer the customer to be used to build the request.
	 * @throws RegDException if there is a problem communicating with RegD.
	 */
	public void editAll(CustomerVO customer) throws RegDException {
		//if no msisdn or password have been updated there is no need to send this message
		if (!customer.getMsisdnUpdated() && !customer.getPasswordUpdated()) {
			// Returning early means RegD is never contacted when neither the MSISDN nor the
			// password has changed.
			logDebug("RegD edit all call not required for customer id: "+customer.getId()+" password and msisdn have not been updated.");
			return;
		} else {//otherwise send message.
			logDebug("Generating a RegD edit all call for customer with id: "+customer.getId());
			RegDEditAllMessage message = new RegDEditAllMessage();
			message.setUsername(customer.getId());
			message.setO2Bfid(customer.getO2BFID());
			
			//only send MSISDN/old MSISDN if updated
			if (customer.getMsisdnUpdated()) {
				// Both the new and the original MSISDN are sent so that RegD can match the
				// existing record.
				message.setO2Msisdn(customer.getMsisdn());
				message.setOldO2Msisdn(customer.getOriginalMsisdnValue());
			}
			
			//only send password if updated
			if (customer.getPasswordUpdated()) {
				message.setPassword(customer.getPassword());
			}
			
			sendGenericRegDRequest(message);
		}
	}
    
    /**
     * Returns the response only when it is a recognised success and contains every required key.
     * Suppression, RegD-reported failures and unrecognised responses all return an empty Hashtable
     * instead of throwing. Only transport and validation errors throw.
     */
    private Map sendGenericRegDRequest(RegDXmlRpcMessage message, List requiredResponseParameters) throws RegDException {
    	if (!isRegDMessageToBeSent(message)) {
            logDebug("RegD message is suppressed");
            // Suppressed messages look the same to callers as failed ones: both produce an empty
            // map.
            return new Hashtable();
    	} else {
            logDebug("RegD message is okay to send");
            // The transaction ID is set only on messages that are actually sent, just before
            // transmission.
            message.setTransactionId(TransactionUtils.getTransactionIdUniqueSuffix());
            Map regDResponse;

            logDebug("Sending message to RegD: "+message);
            
            try {
                regDResponse = regDCommsManager.sendMessage(message);
            } catch (RegDCommsManagerException e) {
                throw new RegDException("RegDCommsManager unable to execute RegD request", e);
            }
            
            // Failures are logged differently, but both kinds return an empty map. isValidFailure
            // only decides which log text is used.
            if (!isSuccess(regDResponse) || (requiredResponseParameters != null && !regDResponse.keySet().containsAll(requiredResponseParameters))) {
                if (isValidFailure(regDResponse)) {
                    logDebug("RegD Call Failed: "+regDResponse);
                } else {
                    logDebug("Unexpected message content returned from RegD: "+regDResponse);
                }
                return new Hashtable();
            } else {
                logDebug("RegD request was successful: "+regDResponse);
                return regDResponse;
            }
        }
    }

    /**
     * No RegD call is made here; the method only logs.
     */
    public void rollbackCPDS() {
    	logDebug("RegDDelegate.rollbackCPDS - not implemented");
    }

    /**
     * Despite the log text, this does send a delete-portal message and returns its response, or an
     * empty map on failure.
     */
    public Map rollbackPortal(String username) throws RegDException {
        logDebug("RegDDelegate.rollbackPortal - not implemented"); 
        RegDDeletePortalMessage message = new RegDDeletePortalMessage();
        message.setUsername(username);
        return sendGenericRegDRequest(message, null);
    }

    /**
     * No RegD call is made here; the method only logs.
     */
    public void rollbackIdentity() {
    	logDebug("RegDDelegate.rollbackIdentity - not implemented");
    }
    
    private Map sendGenericRegDRequest(RegDXmlRpcMessage message) throws RegDException {
    	return sendGenericRegDRequest(message, null);
    }

    /**
     * Success means the result code and result string form one of the pairs listed in the tables
     * above. A response that is missing either key is a failure.
     */
    private boolean isSuccess (Map regDResponse) {
        boolean isSuccess;
        
        if (regDResponse.containsKey(KEY_RESULT_CODE) && regDResponse.containsKey(KEY_RESULT_STRING)) {
            if (regDResponse.get(KEY_RESULT_CODE).equals(VALUE_RESULT_CODE_ACCEPTED) && REGD_ACCEPTED_MAP.containsValue(regDResponse.get(KEY_RESULT_STRING))) {
                isSuccess = true;
            } else if (regDResponse.get(KEY_RESULT_CODE).equals(VALUE_RESULT_CODE_ALIASED) && REGD_ALIASED_MAP.containsValue(regDResponse.get(KEY_RESULT_STRING))) {
                isSuccess = true;
                // An ALIASED reply succeeds only if every nested Hashtable value also succeeds.
                // The loop stops at the first nested failure. Nested maps of other Map types are
                // not checked.
                Iterator valuesIterator = regDResponse.values().iterator();
                while (valuesIterator.hasNext() && isSuccess) {
                    Object currentValue = valuesIterator.next();
                    if (currentValue instanceof Hashtable) {
                        isSuccess = isSuccess((Map)currentValue);
                    }
                }
            } else if (regDResponse.get(KEY_RESULT_CODE).equals(VALUE_RESULT_CODE_INFO) && REGD_INFO_MAP.containsValue(regDResponse.get(KEY_RESULT_STRING))) {
                isSuccess = true;
            } else if (regDResponse.get(KEY_RESULT_CODE).equals(VALUE_RESULT_CODE_SUCCESS) && REGD_SUCCESS_MAP.containsValue(regDResponse.get(KEY_RESULT_STRING))) {
                isSuccess = true;
            } else {
                isSuccess = false;
            }
        } else {
            isSuccess = false;
        }
        
        return isSuccess;
    }
    
    /**
     * A failure counts as a proper RegD failure if it has both faultCode and faultString, or if it
     * is ALIASED (250 with "ALIASED") and at least one nested Hashtable is itself such a failure.
     */
    private boolean isValidFailure(Map regDResponse) {
        boolean isValidFailure = false;
        
        if (regDResponse.containsKey(KEY_FAULT_CODE) && regDResponse.containsKey(KEY_FAULT_STRING)) {
            isValidFailure = true;
        } else if (VALUE_RESULT_CODE_ALIASED.equals(regDResponse.get(KEY_RESULT_CODE)) && VALUE_RESULT_STRING_ALIASED.equals(regDResponse.get(KEY_RESULT_STRING))) {
            Iterator valuesIterator = regDResponse.values().iterator();
            while (valuesIterator.hasNext() && !isValidFailure) {
                Object currentValue = valuesIterator.next();
                if (currentValue instanceof Hashtable) {
                    isValidFailure = isValidFailure((Map)currentValue);
                }
            }
        }
           
        return isValidFailure;
    }

    private void logDebug(String msg) {
        LogHelper.logDebugMessage(getClass().getName() + ": " + msg);
    }

    /**
     * Each listed message type can be switched off by its own property. All other types, including
     * broadband and edit-all, are always sent.
     */
    private boolean isRegDMessageToBeSent(RegDXmlRpcMessage message) {
        // These are instanceof checks, so a subclass of a listed type follows the same property as
        // its parent.
        if (message instanceof RegDChangeDefaultAccountMessage) {
            return props.getSendIdentityEditDefaultAccount();
        } else if (message instanceof RegDChangeFriendlyUsernameMessage) {
            return props.getSendIdentityEditFriendlyUsername();
        } else if (message instanceof RegDChangeIdentityPasswordMessage) {
            return props.getSendIdentityEditChangeIdentityPassword();
        } else if (message instanceof RegDCreateIdentityMessage) {
            return props.getSendIdentityCreate();
        } else if (message instanceof RegDCreatePortalMessage) {
            return props.getSendPortalCreate();
        } else if (message instanceof RegDResetIdentityPasswordMessage) {
            return props.getSendIdentityEditResetIdentityPassword();
        }
        return true;
    }

}
