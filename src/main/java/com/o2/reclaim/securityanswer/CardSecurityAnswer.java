/*
 * Checks a customer's card-number security answer against the card numbers that a customer-details
 * web service returns for the customer's billing account, and enforces a per-user limit on
 * attempts. validate drives the flow. It confirms through the helper that the user holds an
 * account, then finds the account entity by customer number. Next it loads or creates the user's
 * attempt record and reads the retry limit from the helper's properties. Only then does it call
 * checkNumber, which asks the delegate for card details and matches the answer with
 * checkListOfNumbers. validate stores the helper in a field first, because setReclaimCountLocal
 * and checkNumber both read that field.
 */
package com.o2.reclaim.securityanswer;

import com.o2.reclaim.delegate.ManageCustomerDetailsDelegate;
import com.o2.reclaim.delegate.ManageCustomerDetailsDelegateImpl;
import com.o2.reclaim.ejb.entity.ReclaimCountLocal;
import com.o2.reclaim.ejb.entity.ReclaimCountLocalHome;
import com.o2.reclaim.exception.CredentialReminderException;
import com.o2.reclaim.exception.SoaErrorException;
import com.o2.reclaim.exception.SoaFaultException;
import com.o2.reclaim.util.CredentialReminderHelper;
import com.o2.registration.model.UserVO;
import com.o2.registration.phase2.exception.ReadException;
import com.o2.registration.phase3.ejb.entity.GenevaAccountLocal;
import com.o2.registration.phase3.ejb.entity.GenevaAccountLocalHome;
import com.o2.registration.util.LogHelper;
import com.o2.registration.util.LogInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.ejb.CreateException;
import javax.ejb.FinderException;

/**
 * CardSecurityAnswer this class handles the card no security answer 
 * @see SecurityAnswer
 */
public class CardSecurityAnswer implements SecurityAnswer
{
    private CredentialReminderHelper credentialReminderHelper;
    private UserVO userVO;
    /**
     * The submitted card number, compared as an exact string against the returned card numbers.
     */
    private String cardAnswer;
    /**
     * Per-user attempt record, found or created by setReclaimCountLocal; it stays null until
     * validate reaches that step.
     */
    private ReclaimCountLocal reclaimCountLocal;
    private LogInfo logInfo = new LogInfo("CardSecurityAnswer", null);
    

    /**
     * Card-details service client, created in the constructor and replaceable through setDelegate.
     */
    private ManageCustomerDetailsDelegate delegate;


    public CardSecurityAnswer(UserVO user, String answer) throws CredentialReminderException{
        userVO = user;
        cardAnswer = answer;
        // Both arguments are required, so every constructed instance has a user, an answer and a
        // delegate.
        if (user != null && answer != null){
            try{
                delegate = new ManageCustomerDetailsDelegateImpl();
            }catch (SoaFaultException saf){
                // A failure while building the delegate is wrapped, so callers handle a single
                // exception type.
                throw new CredentialReminderException("CardSecurityAnswer", saf);
            }
        }else{
            throw new CredentialReminderException("CardSecurityAnswer Arguments to constructor supplied are null ", null);
        }
        
    }


    /**
    * This method will validate the card no ans security answer provided 
    * @return the reason code as an int
    * @see com.o2.reclaim.securityanswer.CardSecurityAnswer
    */
    @Override
    public int validate(CredentialReminderHelper creRHelper) throws CredentialReminderException{
        // Stored before any other step because setReclaimCountLocal and checkNumber read this
        // field rather than taking the helper as a parameter.
        credentialReminderHelper = creRHelper;
        LogHelper.logDebugMessage("CardSecurityAnswer::checkCardNo entered");
        // -1 is the result for a null helper, a user with no account, a failed account lookup or a
        // missing attempt record; 0 means the answer matched.
        int ret = -1;
        Collection accounts = null;
        if (null == creRHelper){
        	return ret;
        }
        try {
            // Users without an account skip the lookup, the tries check and the web service call.
            if(!(credentialReminderHelper.isGenevaAccHolder(userVO))){ 
                LogHelper.logDebugMessage("CardSecurityAnswer::validate - no accounts found");
                ret = -1;
          }else{
                GenevaAccountLocalHome galh = (GenevaAccountLocalHome) credentialReminderHelper.getLocalHomeInterface(GenevaAccountLocalHome.class);
                accounts = galh.findByCustNum(userVO.getCustomerNumber());

                // Loads or creates the attempt record before the limit test; it throws rather than
                // leaving the field null when the helper or user is missing.
                setReclaimCountLocal();
                
                int maxLimit = SecurityAnswer.MAX_TRIES;
                // The configured limit replaces MAX_TRIES when it parses: for example "5" gives 5,
                // while "abc" is logged and the limit stays 3.
                String accLimit = credentialReminderHelper.getProps().getProperty(SecurityAnswer.ACCOUNT_RETRIES_LIMIT);
                if (null != accLimit){
                    try{
                        maxLimit = Integer.parseInt(accLimit);
                    }catch (NumberFormatException nfe){
                        logInfo.setSystemErrorInfo(getClass().getName(), nfe);
                        LogHelper.logSystemError(logInfo);
                    }
                }

            if (null != reclaimCountLocal){
                // The tries test runs first, so once the count reaches the limit no web service
                // call is made. With limit 3 and 2 tries, a matching answer gives 0. With 3 tries,
                // control goes straight to checkReclaimTries, whose result becomes the reason
                // code, and a wrong answer below the limit also takes that branch.
                if ((reclaimCountLocal.getSecurityTries() < maxLimit) 
                    && (checkNumber(accounts, cardAnswer))){
                    ret = 0;
                }else
                    ret = credentialReminderHelper.checkReclaimTries(reclaimCountLocal);
            }
          }
        } catch (FinderException ex) {
            // Only the account finder can raise this here, since setReclaimCountLocal handles its
            // own FinderException; ret is still -1 at this point.
            LogHelper.logDebugMessage("CardSecurityAnswer::validate No geneva account found for custnum: "
                                        + userVO.getCustomerNumber().toString());
            LogHelper.logDebugMessage("CardSecurityAnswer::validate returning : " + ret);
        }
        
        return ret;

    }

    /**
    * This method will check against webservice to validate number against account
    * @return if answer is validated or not
    * @throws CR card exception, SOA fualts and webservice faults
    * @see com.o2.reclaim.securityanswer.CardSecurityAnswer#checkNumber(Collection accounts, String answer)
    */
    private boolean checkNumber(Collection accounts, String answer) throws CredentialReminderException {
        LogHelper.logDebugMessage("CardSecurityAnswer::checkNumber entered : ");
        boolean valid = false;
        // A null account collection or answer is treated as a system fault, not as a wrong answer.
        if (accounts != null && answer != null){
            try{
                // Only the first account in the collection is checked, in whatever order the
                // finder returned them.
                GenevaAccountLocal gal =  (GenevaAccountLocal) accounts.toArray()[0];
                LogHelper.logDebugMessage("CardSecurityAnswer::checkNumber GenevaAccountid: " + gal.getGenevaAccountVO().getGenevaAccountId());
                LogHelper.logDebugMessage("CardSecurityAnswer::checkNumber call delegate.getCustomerCardDetails ");
                // Card numbers come back as a list whose elements are matched against the answer
                // with equals.
                List listOfNumbers = (ArrayList) delegate.getCustomerCardDetails(gal.getGenevaAccountVO().getGenevaAccountId());
                valid = checkListOfNumbers(listOfNumbers, answer);

            }catch (SoaFaultException sfe){
                LogHelper.logDebugMessage("CardSecurityAnswer::checkNumber SoaFaultException FAULT");
                throw new CredentialReminderException(CR_CARD_SOA_FAULT , sfe);
            }catch (SoaErrorException see){
                LogHelper.logDebugMessage("CardSecurityAnswer::checkNumber SoaErrorException ERROR");
                // A service error still goes through checkReclaimTries before the exception is
                // thrown, although its return value is discarded; the SOA fault branch above skips
                // this step.
                if ((null != reclaimCountLocal)&&(null != credentialReminderHelper)){
                    credentialReminderHelper.checkReclaimTries(reclaimCountLocal);
                }
                throw new CredentialReminderException(CR_CARD_SYSTEM_FAULT, see);
            }catch (ReadException re){
                logInfo.setSystemErrorInfo(getClass().getName(), re);
                LogHelper.logSystemError(logInfo);
                // Read failures are logged and rethrown as a system fault, so callers see the same
                // exception type as for service errors.
                throw new CredentialReminderException(CR_CARD_SYSTEM_FAULT, new SoaFaultException(CR_CARD_SYSTEM_FAULT));
            }
        }else {
            throw new CredentialReminderException(CR_CARD_SYSTEM_FAULT, new SoaFaultException(CR_CARD_SYSTEM_FAULT));
        }
        return valid;
        
    }


	/**
	 * @throws CredentialReminderException
	 */
	public void setReclaimCountLocal() throws CredentialReminderException {
		LogHelper.logDebugMessage("CardSecurityAnswer::checkNumber setReclaimCountLocal entered ");
        ReclaimCountLocalHome rclh = null;
		// Both the user and the helper stored by validate are needed, to reach the entity home and
		// to supply the primary key.
		if ((userVO != null)&&( credentialReminderHelper != null)){
            try{
                LogHelper.logDebugMessage("CardSecurityAnswer.setReclaimCountLocal Checking for previous reclaim data");   
                rclh = (ReclaimCountLocalHome) credentialReminderHelper.getLocalHomeInterface(ReclaimCountLocalHome.class);
                // The user id is the primary key, so each user has at most one attempt record.
                reclaimCountLocal = rclh.findByPrimaryKey(userVO.getId());    
            }catch (FinderException ex){
                LogHelper.logDebugMessage("CardSecurityAnswer.setReclaimCountLocal  No previous record for user. Creating new record ("+ ex.getMessage()+ ")");
                try{
                    // A first attempt creates a record keyed by the same id; a create failure
                    // becomes a system fault.
                    reclaimCountLocal = rclh.create(userVO.getId());
                }catch (CreateException cex){
                    logInfo.setSystemErrorInfo(getClass().getName(), cex);
                    LogHelper.logSystemError(logInfo);
                    throw new CredentialReminderException(CR_CARD_SYSTEM_FAULT, new SoaFaultException(CR_CARD_SYSTEM_FAULT));
                }
            }
        }
        else {
            throw new CredentialReminderException(CR_CARD_SYSTEM_FAULT, new SoaFaultException(CR_CARD_SYSTEM_FAULT));
        }
        
	}
    
    private boolean checkListOfNumbers(List listOfNumbers, String answer)
            throws CredentialReminderException {
        boolean ret = false;
        // A null list or answer gives false, and so does an empty list, so an account with no card
        // numbers counts as a wrong answer.
        if ((listOfNumbers != null)&&(answer !=null)) {
            if (!listOfNumbers.isEmpty()) {
                // The match is exact: "1234 " with a trailing space does not equal "1234".
                ret = listOfNumbers.contains(answer);
            } // list has no card numbers
        }else return ret;
        return ret;
    }
    /**
     * @return Returns the delegate.
     */
    public ManageCustomerDetailsDelegate getDelegate() {
        return delegate;
    }
    /**
     * @param delegate The delegate to set.
     */
    public void setDelegate(ManageCustomerDetailsDelegate delegate) {
        // Replaces the delegate created in the constructor; checkNumber uses whatever delegate is
        // set here when it runs.
        this.delegate = delegate;
    }


    /**
     * @return credentialReminderHelper
     */
    public CredentialReminderHelper getCredentialReminderHelper() {
        return credentialReminderHelper;
    }


    /**
     * @param credentialReminderHelper credentialReminderHelper to set
     */
    public void setCredentialReminderHelper(
            CredentialReminderHelper credentialReminderHelper) {
        // validate overwrites this field with its own argument, so setting it here only matters
        // when setReclaimCountLocal is called directly.
        this.credentialReminderHelper = credentialReminderHelper;
    }
}
