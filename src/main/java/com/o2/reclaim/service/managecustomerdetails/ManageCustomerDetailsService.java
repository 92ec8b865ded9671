/*
 * Declares the client contract for two remote customer operations, updating details and reading
 * account details, each taking a request model and returning its response model or throwing
 * SOAFaultType or RemoteException.
 */
package com.o2.reclaim.service.managecustomerdetails;

import com.o2.manage.customer.details.ws.model.GetCustomerAccountDetails;
import com.o2.manage.customer.details.ws.model.GetCustomerAccountDetailsResponse;
import com.o2.manage.customer.details.ws.model.SOAFaultType;
import com.o2.manage.customer.details.ws.model.UpdateCustomerDetails;
import com.o2.manage.customer.details.ws.model.UpdateCustomerDetailsResponse;

import java.rmi.RemoteException;

/**
 * Callers must accept a null response, which the implementation passes through when the service
 * returns none; security session failures surface as RemoteException before any call.
 */
public interface ManageCustomerDetailsService {
    /*
	 * Update the customers details
	 * @param request object
	 * @return UpdateCustomerDetailsResponse 
	 */
	UpdateCustomerDetailsResponse updateCustomerDetails(UpdateCustomerDetails request) throws SOAFaultType,RemoteException;
	
	/*
	 * Get the Customers details
	 * @param request 
	 * @return GetCustomerAccountDetailsResponse 
	 */
	GetCustomerAccountDetailsResponse getCustomerAccountDetails(GetCustomerAccountDetails request) throws SOAFaultType,RemoteException;
}
