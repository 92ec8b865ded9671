/*
 * Stand-in for the Axis2 (ADB) client stub generated for the SOA UpdateCustomerCredentials
 * service, which no registry serves. Like the generated stub it extends Axis2's Stub and sends
 * the request with its ServiceClient (the headers added to the service client go with it); the
 * transport is in-process (standin.soa.InProcessSoap) and the service answering is
 * standin.soa.UpdateCustomerCredentialsService. A SOAP fault whose detail is a faulthandling
 * fault becomes FaultMessage; any other fault an AxisFault.
 */
package com.o2.orange.soa.client.updatecustomercredentials;

import java.rmi.RemoteException;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axis2.AxisFault;
import org.apache.axis2.client.Stub;

import standin.soa.InProcessSoap;
import standin.soa.OrangeSoa;
import standin.soa.UpdateCustomerCredentialsService;
import standin.soa.XmlBean;

import uk.co.o2.soa_ar.schema.applicationobjectlibrary.general.updatecustomercredentials.xsd.updatecustomercredentials.v1.UpdateCustomerCredentialsRequest;
import uk.co.o2.soa_ar.schema.applicationobjectlibrary.general.updatecustomercredentials.xsd.updatecustomercredentials.v1.UpdateCustomerCredentialsResponse;
import uk.co.o2.soa_ar.schema.utilityartifacts.faulthandling.v1.Fault;
import uk.co.o2.soa_ar.schema.utilityartifacts.faulthandling.v1.FaultType;

public class UpdateCustomerCredentialsMediator_epStub extends Stub {

    private static final QName OPERATION = new QName(OrangeSoa.UPDATE_CREDENTIALS_NAMESPACE, "updateCustomerCredentials");

    private static final QName REQUEST = new QName(OrangeSoa.UPDATE_CREDENTIALS_NAMESPACE, "updateCustomerCredentialsRequest");

    public UpdateCustomerCredentialsMediator_epStub(String targetEndpoint) throws AxisFault {
        _serviceClient = InProcessSoap.newServiceClient("UpdateCustomerCredentialsMediator_ep", targetEndpoint,
                new UpdateCustomerCredentialsService(), OPERATION);
        _service = _serviceClient.getAxisService();
    }

    public UpdateCustomerCredentialsResponse updateCustomerCredentials(UpdateCustomerCredentialsRequest request) throws RemoteException, FaultMessage {
        OMElement payload = request.getUpdateCustomerCredentialsRequest().toOM(OMAbstractFactory.getSOAP11Factory(), REQUEST);
        try {
            InProcessSoap.sendReceive(_serviceClient, OPERATION, payload);
            // The reply body is not read, so the response is always empty; a generated ADB stub
            // parses the reply into the response.
            return new UpdateCustomerCredentialsResponse();
        } catch (AxisFault fault) {
            OMElement detail = fault.getDetail();
            if (detail != null && "fault".equals(detail.getLocalName())) {
                Fault faultElement = new Fault();
                faultElement.setFault(XmlBean.read(detail, FaultType.class));
                throw new FaultMessage(fault.getMessage(), faultElement);
            }
            throw fault;
        }
    }
}
