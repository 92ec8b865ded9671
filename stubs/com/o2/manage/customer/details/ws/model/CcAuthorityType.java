/*
 * Stand-in for the generated JAX-RPC model type CcAuthorityType of the ManageCustomerDetails SOA
 * service client: a credit card authority of a payment method. Only the members the
 * project calls.
 */
package com.o2.manage.customer.details.ws.model;

public class CcAuthorityType
{
    private final String cardNumber;

    public CcAuthorityType(String cardNumber)
    {
        this.cardNumber = cardNumber;
    }

    public String getCardNumber()
    {
        return cardNumber;
    }
}
