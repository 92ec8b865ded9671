/*
 * Stand-in for the generated JAX-RPC model type GetCustomerAccountDetailsResponse of the ManageCustomerDetails SOA
 * service client: the response of getCustomerAccountDetails. Only the members the
 * project calls.
 */
package com.o2.manage.customer.details.ws.model;

public class GetCustomerAccountDetailsResponse
{
    private final CustomerAccountDetailsType customerAccountDetails;

    public GetCustomerAccountDetailsResponse(CustomerAccountDetailsType customerAccountDetails)
    {
        this.customerAccountDetails = customerAccountDetails;
    }

    public CustomerAccountDetailsType getCustomerAccountDetails()
    {
        return customerAccountDetails;
    }
}
