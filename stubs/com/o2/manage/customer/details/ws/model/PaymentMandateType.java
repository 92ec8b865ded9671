/*
 * Stand-in for the generated JAX-RPC model type PaymentMandateType of the ManageCustomerDetails SOA
 * service client: an account's payment mandate. Only the members the project calls.
 */
package com.o2.manage.customer.details.ws.model;

public class PaymentMandateType
{
    private final PaymentMethodType paymentMethod;

    public PaymentMandateType(PaymentMethodType paymentMethod)
    {
        this.paymentMethod = paymentMethod;
    }

    public PaymentMethodType getPaymentMethod()
    {
        return paymentMethod;
    }
}
