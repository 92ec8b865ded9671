/*
 * Stand-in for the generated JAX-RPC model type GetCustomerAccountDetails of the ManageCustomerDetails SOA
 * service client: the request of getCustomerAccountDetails. Only the members the project
 * calls, plus the getters the stand-in port reads.
 */
package com.o2.manage.customer.details.ws.model;

public class GetCustomerAccountDetails
{
    private String accountNumber;

    private TypeYesOrNo isMaskingRequired;

    public String getAccountNumber()
    {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber)
    {
        this.accountNumber = accountNumber;
    }

    public TypeYesOrNo getIsMaskingRequired()
    {
        return isMaskingRequired;
    }

    public void setIsMaskingRequired(TypeYesOrNo isMaskingRequired)
    {
        this.isMaskingRequired = isMaskingRequired;
    }
}
