/*
 * Asks a remote user-identification SOAP service to generate an identification code for
 * registration verification, sent to a given email address. The public method validates the
 * address and builds the nested request body. It then hands the body to a private helper, which
 * wraps it, sets up a fresh Axis2 stub from the inherited endpoint, security header and timeouts,
 * and checks the reply status. Each failure surfaces as a business or a technical exception: a
 * reply that is not PASSED and a business fault become business exceptions, while transport errors
 * and other faults become technical ones.
 */
package com.o2.orange.soa.client.impl;

import com.o2.orange.exception.soa.SoaBusinessException;
import com.o2.orange.exception.soa.SoaTechnicalException;
import com.o2.orange.soa.client.UserIdentificationClient;
import com.o2.orange.soa.client.useridentification.FaultMessage;
import com.o2.orange.soa.client.useridentification.MediatorUserIdentificationABS_epStub;
import com.o2.orange.soa.util.SoaFaultMapper;
import com.o2.registration.phase2.util.EmailHelper;

import java.rmi.RemoteException;

import org.apache.axis2.engine.AxisError;
import org.apache.commons.lang.StringUtils;

import uk.co.o2.soa_ar.schema.applicationobjectlibrary.general.useridentification.xsd.generateidcode.v1.EmailTypeE;
import uk.co.o2.soa_ar.schema.applicationobjectlibrary.general.useridentification.xsd.generateidcode.v1.GenerateIDCodeRequest;
import uk.co.o2.soa_ar.schema.applicationobjectlibrary.general.useridentification.xsd.generateidcode.v1.GenerateIDCodeRequestType;
import uk.co.o2.soa_ar.schema.applicationobjectlibrary.general.useridentification.xsd.generateidcode.v1.GenerateIDCodeResponse;
import uk.co.o2.soa_ar.schema.applicationobjectlibrary.general.useridentification.xsd.generateidcode.v1.IDCodeInfoTypeE;
import uk.co.o2.soa_ar.schema.applicationobjectlibrary.general.useridentification.xsd.generateidcode.v1.MainProcessTypeE;
import uk.co.o2.soa_ar.schema.applicationobjectlibrary.general.useridentification.xsd.generateidcode.v1.ProcessType1;
import uk.co.o2.soa_ar.schema.applicationobjectlibrary.general.useridentification.xsd.generateidcode.v1.SourceTypeE;
import uk.co.o2.soa_ar.schema.applicationobjectlibrary.general.useridentification.xsd.generateidcode.v1.SubProcessTypeE;

public class UserIdentificationImpl extends SoaClientImpl implements UserIdentificationClient {

    /**
     * Configuration key handed to the superclass constructor, from which getEndPointUrl resolves
     * the service address.
     */
    private static final String ENDPOINT_KEY = "userIdentification.service.endPoint";
    /**
     * Only a reply whose status equals this exact string counts as success; the comparison is
     * case-sensitive.
     */
    private static final String PASSED = "PASSED";

    public UserIdentificationImpl() {
        super(ENDPOINT_KEY);
    }

    @Override
    public void sendRegistrationVerificationEmail(String emailAddress) throws SoaBusinessException, SoaTechnicalException {
        // An address that fails validation is rejected before any request is built or any network
        // call is made, with a null error code.
        if (!EmailHelper.isValidEmailAddress(emailAddress)) {
            throw new SoaBusinessException(null, "Cannot set verification email as address not valid: " + emailAddress);
        }
        GenerateIDCodeRequestType generateIDCodeRequestType =  new GenerateIDCodeRequestType();
        IDCodeInfoTypeE idCodeInfoType = new IDCodeInfoTypeE();
        EmailTypeE emailType = new EmailTypeE();
        emailType.setEmailAddress(emailAddress);
        idCodeInfoType.setEmail(emailType);
        generateIDCodeRequestType.setIDCodeInfo(idCodeInfoType);
        // Marks the request as the verify step of the registration process, alongside the email
        // placed in the ID-code info block.
        ProcessType1 processType = new ProcessType1();
        processType.setMainProcess(MainProcessTypeE.REGISTRATION);
        processType.setSubProcess(SubProcessTypeE.VERIFY);
        generateIDCodeRequestType.setProcess(processType);
        generateIDCodeRequestType.setSource(SourceTypeE.LegacyOrange);
        // The response is not needed here: success is signalled by returning normally, because
        // every reply that is not PASSED has already been turned into an exception.
        sendGenerateIdRequest(generateIDCodeRequestType);
    }

    private GenerateIDCodeResponse sendGenerateIdRequest(GenerateIDCodeRequestType generateIDCodeRequestType) throws SoaBusinessException, SoaTechnicalException {
        GenerateIDCodeRequest generateIDCodeRequest = new GenerateIDCodeRequest();
        generateIDCodeRequest.setGenerateIDCodeRequest(generateIDCodeRequestType);
        try {
            // A new stub is built on every call, so the header and timeouts set below apply to
            // this one request only and must be in place before generateIDCode runs.
            final MediatorUserIdentificationABS_epStub userIdentificationService = new MediatorUserIdentificationABS_epStub(getEndPointUrl());
            userIdentificationService._getServiceClient().addHeader(getSecurityHeader());
            userIdentificationService._getServiceClient().getOptions().setProperty("SO_TIMEOUT", this.getSoaServiceTimeout());
            userIdentificationService._getServiceClient().getOptions().setProperty("CONNECTION_TIMEOUT", this.getSoaConnectTimeout());
            GenerateIDCodeResponse result = userIdentificationService.generateIDCode(generateIDCodeRequest);
            String responseStatus = result.getGenerateIDCodeResponse().getService().getStatus();
            // StringUtils.equals is null-safe, so a missing status also fails this check and is
            // reported as a business exception carrying the status and the service's description.
            if(!StringUtils.equals(responseStatus, PASSED)) {
                String responseDescription = result.getGenerateIDCodeResponse().getService().getDescription();
                throw new SoaBusinessException(responseStatus, responseDescription);
            }
            return result;
        } catch (FaultMessage faultMessage) {
            // mapFault returns a business-category fault, and it is thrown here; mapFault itself
            // throws any other category as a technical exception.
            throw SoaFaultMapper.mapFault(faultMessage.getFaultMessage().getFault());
        } catch (AxisError axisError) {
            // AxisError is an Error rather than an Exception, so it needs its own catch; both it
            // and RemoteException become technical code 1999.
            throw new SoaTechnicalException("1999" , "AxisError caught when attempting completeRegistration call.", axisError);
        } catch (RemoteException rex) {
            throw new SoaTechnicalException("1999" , "RemoteException caught when attempting completeRegistration call.", rex);
        }
    }
}
