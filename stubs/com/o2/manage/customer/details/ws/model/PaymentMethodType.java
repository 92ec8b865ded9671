/*
 * Stand-in for the generated JAX-RPC model type PaymentMethodType of the ManageCustomerDetails SOA
 * service client: the payment method of a payment mandate (card authority and/or
 * direct debit). Only the members the project calls, plus the setters the stand-in port uses.
 */
package com.o2.manage.customer.details.ws.model;

public class PaymentMethodType
{
    private CcAuthorityType ccAuthorityType;

    private DirectDebitType directDebit;

    public CcAuthorityType getCcAuthorityType()
    {
        return ccAuthorityType;
    }

    public void setCcAuthorityType(CcAuthorityType ccAuthorityType)
    {
        this.ccAuthorityType = ccAuthorityType;
    }

    public DirectDebitType getDirectDebit()
    {
        return directDebit;
    }

    public void setDirectDebit(DirectDebitType directDebit)
    {
        this.directDebit = directDebit;
    }
}
