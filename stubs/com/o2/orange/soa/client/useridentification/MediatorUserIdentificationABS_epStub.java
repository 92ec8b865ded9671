/*
 * Stand-in for the Axis2 (ADB) client stub generated for the SOA UserIdentification service,
 * which no registry serves. Like the generated stub it extends Axis2's Stub and sends the request
 * with its ServiceClient (the headers added to the service client go with it); the transport is
 * in-process (standin.soa.InProcessSoap) and the service answering is
 * standin.soa.UserIdentificationService. A SOAP fault whose detail is a faulthandling fault
 * becomes FaultMessage; any other fault an AxisFault.
 */
package com.o2.orange.soa.client.useridentification;

import java.rmi.RemoteException;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axis2.AxisFault;
import org.apache.axis2.client.Stub;

import standin.soa.InProcessSoap;
import standin.soa.OrangeSoa;
import standin.soa.UserIdentificationService;
import standin.soa.XmlBean;

import uk.co.o2.soa_ar.schema.applicationobjectlibrary.general.useridentification.xsd.generateidcode.v1.GenerateIDCodeRequest;
import uk.co.o2.soa_ar.schema.applicationobjectlibrary.general.useridentification.xsd.generateidcode.v1.GenerateIDCodeResponse;
import uk.co.o2.soa_ar.schema.applicationobjectlibrary.general.useridentification.xsd.generateidcode.v1.GenerateIDCodeResponseType;
import uk.co.o2.soa_ar.schema.utilityartifacts.faulthandling.v1.Fault;
import uk.co.o2.soa_ar.schema.utilityartifacts.faulthandling.v1.FaultType;

public class MediatorUserIdentificationABS_epStub extends Stub {

    private static final QName OPERATION = new QName(OrangeSoa.GENERATE_ID_CODE_NAMESPACE, "generateIDCode");

    private static final QName REQUEST = new QName(OrangeSoa.GENERATE_ID_CODE_NAMESPACE, "generateIDCodeRequest");

    public MediatorUserIdentificationABS_epStub(String targetEndpoint) throws AxisFault {
        _serviceClient = InProcessSoap.newServiceClient("MediatorUserIdentificationABS_ep", targetEndpoint,
                new UserIdentificationService(), OPERATION);
        _service = _serviceClient.getAxisService();
    }

    public GenerateIDCodeResponse generateIDCode(GenerateIDCodeRequest request) throws RemoteException, FaultMessage {
        OMElement payload = request.getGenerateIDCodeRequest().toOM(OMAbstractFactory.getSOAP11Factory(), REQUEST);
        try {
            OMElement reply = InProcessSoap.sendReceive(_serviceClient, OPERATION, payload);
            GenerateIDCodeResponse response = new GenerateIDCodeResponse();
            response.setGenerateIDCodeResponse(XmlBean.read(reply, GenerateIDCodeResponseType.class));
            return response;
        } catch (AxisFault fault) {
            OMElement detail = fault.getDetail();
            // Only the local name of the detail is checked here. The generated Axis2 stub matches
            // the detail's full qualified name, namespace included, against the faults it
            // declares.
            if (detail != null && "fault".equals(detail.getLocalName())) {
                Fault faultElement = new Fault();
                faultElement.setFault(XmlBean.read(detail, FaultType.class));
                throw new FaultMessage(fault.getMessage(), faultElement);
            }
            throw fault;
        }
    }
}
