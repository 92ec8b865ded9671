/*
 * Stand-in for the generated JAX-RPC model type DirectDebitType of the ManageCustomerDetails SOA
 * service client: a direct debit of a payment method. Only the members the project calls.
 */
package com.o2.manage.customer.details.ws.model;

public class DirectDebitType
{
    private final String bankAccountNumber;

    public DirectDebitType(String bankAccountNumber)
    {
        this.bankAccountNumber = bankAccountNumber;
    }

    public String getBankAccountNumber()
    {
        return bankAccountNumber;
    }
}
