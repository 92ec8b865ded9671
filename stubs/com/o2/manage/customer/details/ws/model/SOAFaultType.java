/*
 * Stand-in for the generated JAX-RPC model type SOAFaultType of the ManageCustomerDetails SOA
 * service client: the SOA fault the service raises, carrying its SOA fault code.
 */
package com.o2.manage.customer.details.ws.model;

public class SOAFaultType extends Exception
{
    private final String soaFaultCode;

    public SOAFaultType(String soaFaultCode, String message)
    {
        super(message);
        this.soaFaultCode = soaFaultCode;
    }

    public String getSOAFaultCode()
    {
        return soaFaultCode;
    }
}
