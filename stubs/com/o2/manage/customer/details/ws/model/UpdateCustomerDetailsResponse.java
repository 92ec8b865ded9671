/*
 * Stand-in for the generated JAX-RPC model type UpdateCustomerDetailsResponse of the ManageCustomerDetails SOA
 * service client: the response of updateCustomerDetails. Only the members the
 * project calls.
 */
package com.o2.manage.customer.details.ws.model;

public class UpdateCustomerDetailsResponse
{
    private final ResponseType response;

    public UpdateCustomerDetailsResponse(ResponseType response)
    {
        this.response = response;
    }

    public ResponseType getResponse()
    {
        return response;
    }
}
