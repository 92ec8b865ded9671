/*
 * Stand-in for the generated JAX-RPC model type CustomerAccountDetailsType of the ManageCustomerDetails SOA
 * service client: the customer account details of a getCustomerAccountDetails
 * response. Only the members the project calls.
 */
package com.o2.manage.customer.details.ws.model;

public class CustomerAccountDetailsType
{
    private final AccountDetailsType accountDetails;

    public CustomerAccountDetailsType(AccountDetailsType accountDetails)
    {
        this.accountDetails = accountDetails;
    }

    public AccountDetailsType getAccountDetails()
    {
        return accountDetails;
    }
}
