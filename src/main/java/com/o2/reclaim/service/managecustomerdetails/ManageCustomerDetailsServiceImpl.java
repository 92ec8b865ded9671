package com.o2.reclaim.service.managecustomerdetails;

import com.o2.manage.customer.details.ws.Custom_ManageCustomerDetailsPortType;
import com.o2.manage.customer.details.ws.Custom_ManageCustomerDetailsService_Impl;
import com.o2.manage.customer.details.ws.model.GetCustomerAccountDetails;
import com.o2.manage.customer.details.ws.model.GetCustomerAccountDetailsResponse;
import com.o2.manage.customer.details.ws.model.SOAFaultType;
import com.o2.manage.customer.details.ws.model.UpdateCustomerDetails;
import com.o2.manage.customer.details.ws.model.UpdateCustomerDetailsResponse;
import com.o2.reclaim.exception.InvalidPropertiesException;
import com.o2.reclaim.exception.PropertyUtilsException;
import com.o2.reclaim.exception.ServiceClientAdapterException;
import com.o2.reclaim.service.adapter.ServiceClientAdapter;
import com.o2.reclaim.util.PropertyUtils;
import com.o2.registration.util.LogHelper;
import com.o2.registration.util.LogInfo;

import java.rmi.RemoteException;

import weblogic.webservice.core.rpc.ServiceImpl;

/**
 * This class is the client representation of the webservice and invokes the web
 * service layer of the SOA infrastructure <p> This class contains a first level
 * client's view of the SOA infrastructure. All the functionality of this
 * service requires a session security to be set up and hence derives from
 * ServiceClientAdapter.
 */
public class ManageCustomerDetailsServiceImpl extends ServiceClientAdapter
		implements ManageCustomerDetailsService
{
	/** the following string holds the key to identify the end point url in the config file */
	private static final String MANAGE_CUSTOMER_DETAILS_SERVICE_URL_KEY = "credentialreminder.ws.managecustomerdetails.url";
	/** PropertyUtils instance. */
	private static PropertyUtils propUtil;
	/** Service implementation class generated for managecustomerdetails web service */
	private Custom_ManageCustomerDetailsService_Impl serviceImplementation;
	/** The port used by the webservice */
	private Custom_ManageCustomerDetailsPortType   manageCustomerDetailsPort;

	/** Default constructor. */
	public ManageCustomerDetailsServiceImpl() throws ServiceClientAdapterException
	{
		// PropertyUtils is loaded when the object is built, so a configuration failure stops
		// construction instead of failing on the first call.
		initialisePropertyUtils();
	}
	

	/**
	 * Initialize the PropertyUtils instance.
	 * @throws ServiceClientAdapterException
	 */
	private void initialisePropertyUtils() throws ServiceClientAdapterException
	{
		try
		{
			// propUtil is static, so every instance shares it and each construction reassigns it.
			propUtil = PropertyUtils.getInstance();
		}
		catch(PropertyUtilsException pue)
		{
			LogInfo logInfo = new LogInfo(this.getClass().getName(),null);
			logInfo.setSystemErrorInfo(this.getClass().getName(),pue);
			LogHelper.logSystemError(logInfo," PFBSOAALARM SOA system fault");

			// The cause is wrapped so callers only deal with ServiceClientAdapterException, but it
			// is logged first with the SOA alarm text.
			throw new ServiceClientAdapterException(pue.getMessage(),pue);
		}
	}
	
	/*
	 * Update the customers details
	 * @param request object
	 * @return UpdateCustomerDetailsResponse
	 */
	public UpdateCustomerDetailsResponse updateCustomerDetails(UpdateCustomerDetails request)throws SOAFaultType,RemoteException
	{
		LogHelper.logDebugMessage("ManageCustomerDetailsServiceImpl.updateCustomerDetails -> begin");
		UpdateCustomerDetailsResponse updateCustomerDetailsResponse = null;
		try
		{
			// The security session must be refreshed before the port is used. If that fails, the
			// catch below logs it and throws RemoteException without calling the service.
			updateSecuritySession();
			LogHelper.logDebugMessage("Perform updateCustomerDetails webservice call : ["+
				request.toString()+"]");
			// manageCustomerDetailsPort is null until setServicePort has run after
			// setServiceImplementation. A SOAFaultType or RemoteException thrown here is not
			// caught and passes to the caller.
			updateCustomerDetailsResponse = manageCustomerDetailsPort.updateCustomerDetails(request);
			
			//Log the outcome of the call
			if (updateCustomerDetailsResponse != null) {	
				// A non-null response is assumed to carry a non-null getResponse(), so only the
				// status code is null-checked.
				String result = updateCustomerDetailsResponse.getResponse().getStatusCode();

				if (result != null) {
					LogHelper.logDebugMessage("ManageCustomerDetailsServiceImpl:updateCustomerDetails StatusCode: " + result + 
							", Description: " + updateCustomerDetailsResponse.getResponse().getInternalDescription());
				} else {
					LogHelper.logDebugMessage("ManageCustomerDetailsServiceImpl:updateCustomerDetails StatusCode: null, Description: null");
				}
			} else {
				LogHelper.logDebugMessage("ManageCustomerDetailsServiceImpl:updateCustomerDetails StatusCode: null, Description: null");
			}
			
		}
		catch(ServiceClientAdapterException scae)
		{
			LogInfo logInfo = new LogInfo(this.getClass().getName(),null);
			logInfo.setSystemErrorInfo(this.getClass().getName(),scae);
			LogHelper.logSystemError(logInfo);
			throw new RemoteException(scae.getMessage(), scae);
		}
		
		// Null is returned only when the service itself returns null.
		return updateCustomerDetailsResponse;
	}
	
	/*
	 * Get the client details
	 * @param request 
	 * @return GetCustomerAccountDetailsResponse
	 */
	public GetCustomerAccountDetailsResponse getCustomerAccountDetails(GetCustomerAccountDetails request)throws SOAFaultType,RemoteException
	{
		LogHelper.logDebugMessage("ManageCustomerDetailsServiceImpl.getCustomerAccountDetails -> begin");
		GetCustomerAccountDetailsResponse getCustomerAccountDetailsResponse = null;
		 
		try
		{
			// Same ordering as the update call: the session is refreshed first, and a session
			// failure throws RemoteException without calling the service.
			updateSecuritySession();
			LogHelper.logDebugMessage("Perform getCustomerAccountDetails webservice call : ["+
				request.toString()+"]");
			getCustomerAccountDetailsResponse = manageCustomerDetailsPort.getCustomerAccountDetails(request);
			
			//Log the outcome of the call
			if (getCustomerAccountDetailsResponse != null) {	
				LogHelper.logDebugMessage("ManageCustomerDetailsServiceImpl:getCustomerAccountDetails getCustomerAccountDetailsResponse: returned");
			} else {
				LogHelper.logDebugMessage("ManageCustomerDetailsServiceImpl:getCustomerAccountDetails getCustomerAccountDetailsResponse: returned NULL");
			}
		}
		catch(ServiceClientAdapterException scae)
		{
			LogInfo logInfo = new LogInfo("ManageCustomerDetailsServiceImpl ", null);
			logInfo.setSystemErrorInfo(this.getClass().getName(),scae);
			LogHelper.logSystemError(logInfo);
			throw new RemoteException(scae.getMessage(), scae);
		}
		
		return getCustomerAccountDetailsResponse;
	}

	/**
	 * retrieve the manage customer details end point url
	 * @return <code>String</code>end point url to access manage customer details
	 *         web service
	 *	@throws ServiceClientAdapterException if any error in generating this url
	 */
	public String getEndPointURL() throws ServiceClientAdapterException
	{
		String strURL = null;
		
		// Rebuilds the shared PropertyUtils if it was never set, so the URL can still be resolved.
		if(propUtil == null)
		{
			initialisePropertyUtils();
		}
		
		try
		{
			// The endpoint is read from the web service properties under
			// MANAGE_CUSTOMER_DETAILS_SERVICE_URL_KEY. A missing or invalid entry becomes a
			// ServiceClientAdapterException.
			strURL = propUtil.getWSProperty(MANAGE_CUSTOMER_DETAILS_SERVICE_URL_KEY);
		}
		catch(InvalidPropertiesException pue)
		{
			LogInfo logInfo = new LogInfo(this.getClass().getName(),null);
			logInfo.setSystemErrorInfo(this.getClass().getName(),pue);
			LogHelper.logSystemError(logInfo," PFBSOAALARM SOA system fault");
			throw new ServiceClientAdapterException(pue.getMessage(),pue);
		}

		return strURL;
	}
	
	/** Returns the port name for this web service. */
	public String           getPortName()
	{
		// Must match the port type name of the generated service class.
		return "Custom_ManageCustomerDetailsPortType";
	}

	/** Returns the web service's implementation. */
	public ServiceImpl      getServiceImpl()
	{
		// Returns null until setServiceImplementation has run.
		return serviceImplementation;
	}

	/** Returns the web service's port. */
	public java.rmi.Remote  getServicePort()
	{
		return manageCustomerDetailsPort;
	}

	/** Sets the web service's implementation. */
	public void             setServiceImplementation() throws ServiceClientAdapterException
	{
		try
        {
			// Building the generated service can throw IOException, which is logged with the alarm
			// text and rethrown as ServiceClientAdapterException.
			serviceImplementation = new Custom_ManageCustomerDetailsService_Impl();
        }
        catch(java.io.IOException ioe)
        {
			LogInfo logInfo = new LogInfo(this.getClass().getName(),null);
			logInfo.setSystemErrorInfo(this.getClass().getName(),ioe);
			LogHelper.logSystemError(logInfo," PFBSOAALARM SOA system fault");

			throw new ServiceClientAdapterException(ioe.getMessage(),ioe);
        }
	}

	/** Sets the port for the webservice. */
	public void             setServicePort()
	{
		// Requires setServiceImplementation to have succeeded first, or this throws
		// NullPointerException.
		manageCustomerDetailsPort = serviceImplementation.getCustom_ManageCustomerDetailsPortType();
	}
	
}
