/*
 * Stand-in for the generated JAX-RPC client port of the ManageCustomerDetails SOA service
 * (com.o2.manage.customer.details.ws): the operations the project calls. The implementation is
 * Custom_ManageCustomerDetailsPortType_Stub.
 */
package com.o2.manage.customer.details.ws;

import com.o2.manage.customer.details.ws.model.GetCustomerAccountDetails;
import com.o2.manage.customer.details.ws.model.GetCustomerAccountDetailsResponse;
import com.o2.manage.customer.details.ws.model.SOAFaultType;
import com.o2.manage.customer.details.ws.model.UpdateCustomerDetails;
import com.o2.manage.customer.details.ws.model.UpdateCustomerDetailsResponse;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface Custom_ManageCustomerDetailsPortType extends Remote
{
    GetCustomerAccountDetailsResponse getCustomerAccountDetails(GetCustomerAccountDetails request)
        throws SOAFaultType, RemoteException;

    UpdateCustomerDetailsResponse updateCustomerDetails(UpdateCustomerDetails request)
        throws SOAFaultType, RemoteException;
}
