/*
 * Stand-in for the generated JAX-RPC model type AccountDetailsType of the ManageCustomerDetails SOA
 * service client: the details of one account. Only the members the project calls.
 */
package com.o2.manage.customer.details.ws.model;

public class AccountDetailsType
{
    private final PaymentMandateType paymentMandate;

    public AccountDetailsType(PaymentMandateType paymentMandate)
    {
        this.paymentMandate = paymentMandate;
    }

    public PaymentMandateType getPaymentMandate()
    {
        return paymentMandate;
    }
}
