/*
 * Stand-in for the generated JAX-RPC model type ResponseType of the ManageCustomerDetails SOA
 * service client: the status of an update (status code and internal description). Only
 * the members the project calls.
 */
package com.o2.manage.customer.details.ws.model;

public class ResponseType
{
    private final String statusCode;

    private final String internalDescription;

    public ResponseType(String statusCode, String internalDescription)
    {
        this.statusCode = statusCode;
        this.internalDescription = internalDescription;
    }

    public String getStatusCode()
    {
        return statusCode;
    }

    public String getInternalDescription()
    {
        return internalDescription;
    }
}
