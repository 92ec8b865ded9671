/*
 * Stand-in for the Axis2 (ADB) client stub generated for the SOA UtilGetMSISDNStateService
 * (com.o2.uk.soa.stubs.*), which no registry serves. Like the generated stub it extends Axis2's
 * Stub and sends the request with its ServiceClient (so the headers added to the service client
 * go with it, and the last operation context holds the "Out" and "In" envelopes); the transport
 * is in-process (standin.soa.InProcessSoap) and the service answering is
 * standin.soa.MsisdnStateService, which keeps the tariff family per MSISDN. A SOAP fault with a
 * utilGetMsisdnStateFault detail becomes UtilGetMsisdnStateFault; any other fault an AxisFault.
 */
package com.o2.uk.soa.stubs.utilgetmsisdnstateservice_1;

import com.o2.uk.soa.stubs.utilgetmsisdnstatedata_1.UtilGetMsisdnStateE;
import com.o2.uk.soa.stubs.utilgetmsisdnstatedata_1.UtilGetMsisdnStateResponse;
import com.o2.uk.soa.stubs.utilgetmsisdnstatedata_1.UtilGetMsisdnStateResponseE;

import java.rmi.RemoteException;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axis2.AxisFault;
import org.apache.axis2.client.Stub;

import standin.soa.InProcessSoap;
import standin.soa.MsisdnStateService;
import standin.soa.XmlBean;

public class UtilGetMsisdnStateBindingServiceStub extends Stub {

    private static final QName OPERATION = new QName(MsisdnStateService.SERVICE_NAMESPACE,
            "utilGetMsisdnState");

    private static final QName REQUEST = new QName(MsisdnStateService.DATA_NAMESPACE,
            "utilGetMsisdnState");

    public UtilGetMsisdnStateBindingServiceStub(String targetEndpoint) throws AxisFault {
        _serviceClient = InProcessSoap.newServiceClient("UtilGetMsisdnStateBindingService",
                targetEndpoint, new MsisdnStateService(), OPERATION);
        _service = _serviceClient.getAxisService();
    }

    public UtilGetMsisdnStateResponseE utilGetMsisdnState(UtilGetMsisdnStateE utilGetMsisdnState)
            throws RemoteException, UtilGetMsisdnStateFault {
        OMElement payload = utilGetMsisdnState.getUtilGetMsisdnState()
                .toOM(OMAbstractFactory.getSOAP11Factory(), REQUEST);
        try {
            OMElement reply = InProcessSoap.sendReceive(_serviceClient, OPERATION, payload);
            UtilGetMsisdnStateResponseE response = new UtilGetMsisdnStateResponseE();
            response.setUtilGetMsisdnStateResponse(XmlBean.read(reply, UtilGetMsisdnStateResponse.class));
            return response;
        } catch (AxisFault fault) {
            OMElement detail = fault.getDetail();
            // Only the local name of the detail is checked. The generated Axis2 stub matches the
            // detail's full qualified name and keeps the fault element.
            if (detail != null && "utilGetMsisdnStateFault".equals(detail.getLocalName())) {
                throw new UtilGetMsisdnStateFault(fault.getMessage());
            }
            throw fault;
        }
    }
}
