/*
 * Stand-in for the generated JAX-RPC model type UpdateCustomerDetails of the ManageCustomerDetails SOA
 * service client: the request of updateCustomerDetails, naming the account to
 * update (the project passes it on without setting members).
 */
package com.o2.manage.customer.details.ws.model;

public class UpdateCustomerDetails
{
    private String accountNumber;

    public String getAccountNumber()
    {
        return accountNumber;
    }
}
