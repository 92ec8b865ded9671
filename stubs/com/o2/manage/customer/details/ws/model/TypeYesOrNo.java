/*
 * Stand-in for the generated JAX-RPC model type TypeYesOrNo of the ManageCustomerDetails SOA
 * service client: a yes/no flag (e.g. isMaskingRequired).
 */
package com.o2.manage.customer.details.ws.model;

public enum TypeYesOrNo
{
    Y,
    N
}
