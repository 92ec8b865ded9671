/*
 * Stand-in for the Axis2 (ADB) client stub generated for the SOA UserRegistrationLegacyOrange
 * service, which no registry serves. Like the generated stub it extends Axis2's Stub and sends
 * the request with its ServiceClient (the headers added to the service client go with it); the
 * transport is in-process (standin.soa.InProcessSoap) and the service answering is
 * standin.soa.UserRegistrationService. A SOAP fault whose detail is a faulthandling fault becomes
 * FaultMessage; any other fault an AxisFault.
 */
package com.o2.orange.soa.client.userregistration;

import java.rmi.RemoteException;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axis2.AxisFault;
import org.apache.axis2.client.Stub;

import standin.soa.InProcessSoap;
import standin.soa.OrangeSoa;
import standin.soa.UserRegistrationService;
import standin.soa.XmlBean;

import uk.co.o2.soa_ar.schema.applicationobjectlibrary.general.userregistrationlegacyorange.xsd.completeregistration.v1.CompleteRegistrationRequest;
import uk.co.o2.soa_ar.schema.utilityartifacts.faulthandling.v1.Fault;
import uk.co.o2.soa_ar.schema.utilityartifacts.faulthandling.v1.FaultType;

public class UserRegistrationLegacyOrangeStub extends Stub {

    private static final QName OPERATION = new QName(OrangeSoa.COMPLETE_REGISTRATION_NAMESPACE, "completeRegistration");

    private static final QName REQUEST = new QName(OrangeSoa.COMPLETE_REGISTRATION_NAMESPACE, "completeRegistrationRequest");

    public UserRegistrationLegacyOrangeStub(String targetEndpoint) throws AxisFault {
        _serviceClient = InProcessSoap.newServiceClient("UserRegistrationLegacyOrange", targetEndpoint,
                new UserRegistrationService(), OPERATION);
        _service = _serviceClient.getAxisService();
    }

    public void completeRegistration(CompleteRegistrationRequest request) throws RemoteException, FaultMessage {
        OMElement payload = request.getCompleteRegistrationRequest().toOM(OMAbstractFactory.getSOAP11Factory(), REQUEST);
        try {
            InProcessSoap.sendReceive(_serviceClient, OPERATION, payload);
        } catch (AxisFault fault) {
            OMElement detail = fault.getDetail();
            // Only the local name of the detail is checked here. The generated Axis2 stub matches
            // the detail's full qualified name, namespace included.
            if (detail != null && "fault".equals(detail.getLocalName())) {
                Fault faultElement = new Fault();
                faultElement.setFault(XmlBean.read(detail, FaultType.class));
                throw new FaultMessage(fault.getMessage(), faultElement);
            }
            throw fault;
        }
    }
}
