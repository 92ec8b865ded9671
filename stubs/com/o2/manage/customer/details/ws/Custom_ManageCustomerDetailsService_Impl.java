/*
 * Stand-in for the generated JAX-RPC service class of the ManageCustomerDetails SOA service: a
 * WebLogic ServiceImpl that hands out the service's port (Custom_ManageCustomerDetailsPortType_Stub).
 * Only the members the project calls.
 */
package com.o2.manage.customer.details.ws;

import java.io.IOException;

import javax.xml.namespace.QName;

import weblogic.webservice.core.rpc.ServiceImpl;

public class Custom_ManageCustomerDetailsService_Impl extends ServiceImpl
{
    public Custom_ManageCustomerDetailsService_Impl() throws IOException
    {
        super(new QName("http://ws.details.customer.manage.o2.com", "Custom_ManageCustomerDetailsService"));
    }

    public Custom_ManageCustomerDetailsPortType getCustom_ManageCustomerDetailsPortType()
    {
        return new Custom_ManageCustomerDetailsPortType_Stub();
    }
}
