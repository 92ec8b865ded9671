/*
 * Sends a complete-registration request to the SOA user registration web service.
 * completeRegistration first builds the request body from an IdentityVO through the private build
 * methods. It then creates an Axis2 stub for the endpoint held by the SoaClientImpl base class,
 * attaches its security header and timeouts, and makes the call. SOAP faults are rethrown as
 * whatever exception SoaFaultMapper maps them to. Axis errors and remote failures become
 * SoaTechnicalException with code 1999.
 */
package com.o2.orange.soa.client.impl;

import com.o2.identity.vo.IdentityVO;
import com.o2.orange.exception.soa.SoaBusinessException;
import com.o2.orange.exception.soa.SoaTechnicalException;
import com.o2.orange.soa.client.CompleteRegistrationClient;
import com.o2.orange.soa.client.userregistration.FaultMessage;
import com.o2.orange.soa.client.userregistration.UserRegistrationLegacyOrangeStub;
import com.o2.orange.soa.util.SoaFaultMapper;
import com.o2.orange.util.IdentityUtils;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.util.LogHelper;

import java.rmi.RemoteException;

import org.apache.axis2.engine.AxisError;
import org.apache.commons.lang.StringUtils;

import uk.co.o2.soa_ar.schema.applicationobjectlibrary.general.userregistrationlegacyorange.xsd.completeregistration.v1.AccountDefaultType;
import uk.co.o2.soa_ar.schema.applicationobjectlibrary.general.userregistrationlegacyorange.xsd.completeregistration.v1.CompleteRegistrationRequest;
import uk.co.o2.soa_ar.schema.applicationobjectlibrary.general.userregistrationlegacyorange.xsd.completeregistration.v1.CompleteRegistrationRequestType;
import uk.co.o2.soa_ar.schema.applicationobjectlibrary.general.userregistrationlegacyorange.xsd.completeregistration.v1.IdentifierType;
import uk.co.o2.soa_ar.schema.applicationobjectlibrary.general.userregistrationlegacyorange.xsd.completeregistration.v1.NameType;
import uk.co.o2.soa_ar.schema.applicationobjectlibrary.general.userregistrationlegacyorange.xsd.completeregistration.v1.Password_type0;
import uk.co.o2.soa_ar.schema.applicationobjectlibrary.general.userregistrationlegacyorange.xsd.completeregistration.v1.SecurityQuestionType;
import uk.co.o2.soa_ar.schema.applicationobjectlibrary.general.userregistrationlegacyorange.xsd.completeregistration.v1.UserNameType;

/**
 * Facade interface implementation for the SOA complete registration web service.
 *
 */
public class CompleteRegistrationImpl extends SoaClientImpl implements CompleteRegistrationClient {

    /**
     * Key that the base constructor looks up in SoaServices.properties to find this service's
     * endpoint URL.
     */
    private static final String ENDPOINT_KEY = "completeRegistration.service.endPoint";

    public CompleteRegistrationImpl() {
        super(ENDPOINT_KEY);
    }

    /**
     * The request is built before the try block, so a null primary customer or a null BFID fails
     * here with an unchecked exception instead of being wrapped as SoaTechnicalException.
     */
    public void completeRegistration(IdentityVO identity) throws SoaBusinessException, SoaTechnicalException {

        CompleteRegistrationRequest request = new CompleteRegistrationRequest();
        request.setCompleteRegistrationRequest(buildRequestData(identity));

        try {
            // A new stub is created on every call, so the header and options set below apply only
            // to this request.
            UserRegistrationLegacyOrangeStub userRegistrationService = new UserRegistrationLegacyOrangeStub(getEndPointUrl());
            // The header carries the configured SOA username and password and is built fresh by
            // the base class on each call.
            userRegistrationService._getServiceClient().addHeader(getSecurityHeader());
            // SO_TIMEOUT is given the configured service timeout and CONNECTION_TIMEOUT the
            // connect timeout. Swapping either property or getter changes which limit applies
            // where.
            userRegistrationService._getServiceClient().getOptions().setProperty("SO_TIMEOUT", getSoaServiceTimeout());
            userRegistrationService._getServiceClient().getOptions().setProperty("CONNECTION_TIMEOUT",
                    getSoaConnectTimeout());

            // No value from the call is kept; success is signalled only by the absence of an
            // exception.
            userRegistrationService.completeRegistration(request);
            LogHelper.logDebugMessage("WS Call Finished");
        } catch (FaultMessage faultMessage) {
            // The fault detail carried by a SOAP fault is turned into an application exception by
            // SoaFaultMapper and thrown.
            throw SoaFaultMapper.mapFault(faultMessage.getFaultMessage().getFault());
        } catch (AxisError ae) {
            // Both this and the RemoteException below become a technical failure with code 1999,
            // with the original cause attached.
            throw new SoaTechnicalException("1999", "AxisError caught when attempting completeRegistration call.", ae);
        } catch (RemoteException re) {
            throw new SoaTechnicalException("1999", "RemoteException caught when attempting completeRegistration call.",
                    re);
        }
    }

    /**
     * Every part of the request comes from the identity or its primary customer: name, username,
     * identifier (the password), security question and account default. The source is the fixed
     * SOURCE value from the base class.
     */
    private CompleteRegistrationRequestType buildRequestData(IdentityVO identity) {

        CompleteRegistrationRequestType requestData = new CompleteRegistrationRequestType();
        
        requestData.setName(buildNameType(identity.getPrimary()));
        requestData.setUserName(buildUsernameType(identity));
        requestData.setIdentifier(buildIdentifierType(identity));
        requestData.setSecurityQuestion(buildSecurityQuestionType(identity.getPrimary()));
        requestData.setAccountDefault(buildAccountDefaultType(identity));
        requestData.setSource(SOURCE);

        return requestData;
    }

    private NameType buildNameType(CustomerVO customer) {
        NameType nameType = new NameType();
        // trimToEmpty sends an empty first name instead of null; for example " Ann " becomes "Ann"
        // and null becomes "".
        nameType.setFirstName(StringUtils.trimToEmpty(customer.getForename()));
        return nameType;
    }

    private UserNameType buildUsernameType(IdentityVO identity) {
        UserNameType userNameType = new UserNameType();
        // The UID is the identity's id, while the user name is derived in email form by
        // IdentityUtils.
        userNameType.setUID(identity.getId());
        userNameType.setUserName(IdentityUtils.getUsernameAsEmail(identity));
        return userNameType;
    }

    private IdentifierType buildIdentifierType(IdentityVO identity) {
        IdentifierType identifierType = new IdentifierType();

        Password_type0 passwordType = new Password_type0();
        // The password is sent exactly as held on the identity, with no trimming, together with
        // the identity's reset flag.
        passwordType.setString(identity.getPassword());
        passwordType.setResetFlag(identity.isResetPassword());

        identifierType.setPassword(passwordType);

        return identifierType;
    }

    private SecurityQuestionType buildSecurityQuestionType(CustomerVO customer) {
        SecurityQuestionType securityQuestionType = new SecurityQuestionType();
        // Question and answer are trimmed, and nulls become empty strings, as with the first name.
        securityQuestionType.setQuestion(StringUtils.trimToEmpty(customer.getSecurityQuestion()));
        securityQuestionType.setAnswer(StringUtils.trimToEmpty(customer.getSecurityAnswer()));
        return securityQuestionType;
    }

    private AccountDefaultType buildAccountDefaultType(IdentityVO identity) {
        AccountDefaultType accountDefaultType = new AccountDefaultType();
        // toString needs the primary customer's BFID to be non-null; otherwise a
        // NullPointerException is thrown while the request is being built.
        accountDefaultType.setBFID(identity.getPrimary().getO2BFID().toString());
        // The portal account is the primary customer's id, not the identity id that is used as the
        // UID.
        accountDefaultType.setPortalAccount(identity.getPrimary().getId());
        return accountDefaultType;
    }

}
