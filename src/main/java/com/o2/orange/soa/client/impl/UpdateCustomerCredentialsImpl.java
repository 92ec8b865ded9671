/*
 * Sends credential changes for an identity to the SOA UpdateCustomerCredentials web service. Each
 * public method starts from getEmptyRequestData, which sets the LegacyOrange source. It then
 * identifies the user through setIdentityUid, or by user name in updateUsername, adds the changed
 * value and hands the request to sendRequest. sendRequest builds a fresh Axis2 stub with the base
 * class's endpoint, security header and timeouts, makes the call, and converts failures into
 * application exceptions. Password update and reset share one builder that differs only in the
 * reset flag.
 */
package com.o2.orange.soa.client.impl;

import com.o2.orange.exception.soa.SoaBusinessException;
import com.o2.orange.exception.soa.SoaTechnicalException;
import com.o2.orange.soa.client.UpdateCustomerCredentialsClient;
import com.o2.orange.soa.client.updatecustomercredentials.FaultMessage;
import com.o2.orange.soa.client.updatecustomercredentials.UpdateCustomerCredentialsMediator_epStub;
import com.o2.orange.soa.util.SoaFaultMapper;

import java.rmi.RemoteException;

import org.apache.axis2.engine.AxisError;

import uk.co.o2.soa_ar.schema.applicationobjectlibrary.general.updatecustomercredentials.xsd.updatecustomercredentials.v1.OtherType;
import uk.co.o2.soa_ar.schema.applicationobjectlibrary.general.updatecustomercredentials.xsd.updatecustomercredentials.v1.Password_type0;
import uk.co.o2.soa_ar.schema.applicationobjectlibrary.general.updatecustomercredentials.xsd.updatecustomercredentials.v1.SecurityQuestionType;
import uk.co.o2.soa_ar.schema.applicationobjectlibrary.general.updatecustomercredentials.xsd.updatecustomercredentials.v1.SourceType;
import uk.co.o2.soa_ar.schema.applicationobjectlibrary.general.updatecustomercredentials.xsd.updatecustomercredentials.v1.UpdateCustomerCredentialsRequest;
import uk.co.o2.soa_ar.schema.applicationobjectlibrary.general.updatecustomercredentials.xsd.updatecustomercredentials.v1.UpdateCustomerCredentialsRequestType;
import uk.co.o2.soa_ar.schema.applicationobjectlibrary.general.updatecustomercredentials.xsd.updatecustomercredentials.v1.UpdateCustomerCredentialsResponse;
import uk.co.o2.soa_ar.schema.applicationobjectlibrary.general.updatecustomercredentials.xsd.updatecustomercredentials.v1.UserNameType;
import uk.co.o2.soa_ar.schema.applicationobjectlibrary.general.updatecustomercredentials.xsd.updatecustomercredentials.v1.UserType;

/**
 * Facade implementation to shield away the logic interacting with SOA's UpdateCustomerCredentials service.
 *
 */
public class UpdateCustomerCredentialsImpl extends SoaClientImpl implements UpdateCustomerCredentialsClient {

    /**
     * Endpoint key that the base constructor reads from SoaServices.properties.
     */
    private static final String ENDPOINT_KEY = "updateCustomerCredentials.service.endPoint";

    public UpdateCustomerCredentialsImpl() {
        super(ENDPOINT_KEY);
    }

    /**
     * {@inheritDoc}
     */
    public void updateIdentityPassword(String identityId, String newPassword) throws SoaBusinessException,
            SoaTechnicalException {
        // Same request as a reset, but with the reset flag set to false.
        modifyIdentityPassword(identityId, newPassword, false);
    }

    /**
     * {@inheritDoc}
     */
    public void resetIdentityPassword(String identityId, String newPassword) throws SoaTechnicalException,
            SoaBusinessException {
        // Same request as an update, but with the reset flag set to true.
        modifyIdentityPassword(identityId, newPassword, true);
    }

    /**
     * Puts the UID under UserName and the new password, with its reset flag, under
     * Other.User.Password; no other credential field is set.
     */
    private void modifyIdentityPassword(String identityId, String newPassword, boolean isResetPassword)
            throws SoaBusinessException, SoaTechnicalException {
        UpdateCustomerCredentialsRequestType requestData = getEmptyRequestData();
        OtherType otherType = new OtherType();
        UserType userType = new UserType();
        Password_type0 passwordType = new Password_type0();

        setIdentityUid(identityId, requestData);
        passwordType.setString(newPassword);
        passwordType.setResetFlag(isResetPassword);
        userType.setPassword(passwordType);
        otherType.setUser(userType);
        requestData.setOther(otherType);

        sendRequest(requestData);
    }

    /**
     * {@inheritDoc}
     */
    public void updateIdentityUsername(String identityId, String newUsername) throws SoaBusinessException,
            SoaTechnicalException {

        // Sends only UserName.UID and Other.User.NewUserName; the current user name is not sent,
        // unlike updateUsername, which identifies the user by name.
        UpdateCustomerCredentialsRequestType requestData = getEmptyRequestData();
        requestData.setSource(SourceType.LegacyOrange);
        OtherType otherType = new OtherType();
        UserType userType = new UserType();

        setIdentityUid(identityId, requestData);

        userType.setNewUserName(newUsername);
        otherType.setUser(userType);
        requestData.setOther(otherType);

        sendRequest(requestData);
    }

    /**
     * {@inheritDoc}
     */
    public void updateIdentitySecurityQuestionAnswer(String identityId, String securityQuestion, String answer)
            throws SoaBusinessException, SoaTechnicalException {
        // Unlike the other updates, this change goes in the top-level SecurityQuestion element
        // rather than under Other.User, and the values are sent untrimmed.
        UpdateCustomerCredentialsRequestType requestData = getEmptyRequestData();
        SecurityQuestionType securityQuestionType = new SecurityQuestionType();
        
        setIdentityUid(identityId, requestData);

        securityQuestionType.setSecurityQuestion(securityQuestion);
        securityQuestionType.setSecurityAnswer(answer);
        requestData.setSecurityQuestion(securityQuestionType);
        
        sendRequest(requestData);
    }

    /**
     * Creates a new stub for each request, so the header and timeouts apply only to this call, and
     * returns the service response.
     */
    private UpdateCustomerCredentialsResponse sendRequest(UpdateCustomerCredentialsRequestType requestData)
            throws SoaBusinessException, SoaTechnicalException {

        UpdateCustomerCredentialsRequest request = new UpdateCustomerCredentialsRequest();
        request.setUpdateCustomerCredentialsRequest(requestData);

        try {
            UpdateCustomerCredentialsMediator_epStub updateCustomerCredentialsService =
                    new UpdateCustomerCredentialsMediator_epStub(getEndPointUrl());
            updateCustomerCredentialsService._getServiceClient().addHeader(getSecurityHeader());
            // A missing or non-numeric timeout property surfaces here as NumberFormatException,
            // which is not one of the caught types.
            updateCustomerCredentialsService._getServiceClient().getOptions().setProperty("SO_TIMEOUT",
                    getSoaServiceTimeout());
            updateCustomerCredentialsService._getServiceClient().getOptions().setProperty("CONNECTION_TIMEOUT",
                    getSoaConnectTimeout());

            return updateCustomerCredentialsService.updateCustomerCredentials(request);
        } catch (FaultMessage faultMessage) {
            // The fault detail is turned into an application exception by SoaFaultMapper and
            // thrown.
            throw SoaFaultMapper.mapFault(faultMessage.getFaultMessage().getFault());
        } catch (AxisError ae) {
            // Axis errors and remote failures both become SoaTechnicalException with code 1999,
            // with the cause attached.
            throw new SoaTechnicalException("1999", "AxisError caught when attempting completeRegistration call.", ae);
        } catch (RemoteException re) {
            throw new SoaTechnicalException("1999",
                    "RemoteException caught when attempting completeRegistration call.", re);
        }
    }

    /**
     * Every public method starts its request here, so the source on each request is LegacyOrange.
     */
    private UpdateCustomerCredentialsRequestType getEmptyRequestData() {
        UpdateCustomerCredentialsRequestType requestData = new UpdateCustomerCredentialsRequestType();
        requestData.setSource(SourceType.LegacyOrange);
        return requestData;
    }
    
    /**
     * Creates the UserName element only if it is absent and then sets its UID, so a second call on
     * the same request reuses the element instead of replacing it.
     */
    private void setIdentityUid(String identityId, UpdateCustomerCredentialsRequestType requestData) {
    	 if (requestData.getUserName() == null) {
             UserNameType userNameType =  new UserNameType();
             requestData.setUserName(userNameType);
         }
         requestData.getUserName().setUID(identityId);
    }

	/**
	 * For example, userName "old" and newUserName "new" give UserName {UID "", UserName "old"} and
	 * Other.User.NewUserName "new".
	 */
	@Override
	public void updateUsername(String userName, String newUserName) throws SoaBusinessException, SoaTechnicalException {
        UpdateCustomerCredentialsRequestType requestData = getEmptyRequestData();
        requestData.setSource(SourceType.LegacyOrange);

        OtherType otherType = new OtherType();
        UserType userType = new UserType();
        UserNameType usernameType = new UserNameType();
        
        // The user is identified by user name; the UID is sent empty
        usernameType.setUID("");
        usernameType.setUserName(userName);
        userType.setNewUserName(newUserName);
        otherType.setUser(userType);
        requestData.setOther(otherType);
        // UserName is set directly here rather than through setIdentityUid, so the current user
        // name goes out alongside the empty UID.
        requestData.setUserName(usernameType);

        sendRequest(requestData);		
	}
}
