/*
 * Builds a delete request for one named service of one customer, keyed by the customer's id. The
 * service name comes straight from the caller, and isSuccess reports success without reading the
 * reply.
 */
package com.o2.registration.phase2.regd.messages;

import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;

public class RegDMessageSuspendService extends RegDMessage implements RegDAction {


    private CustomerVO customer;
    private String serviceName;
    private static final String CLASS_NAME = "RegDMessageSuspendService";

    public RegDMessageSuspendService(CustomerVO customer, String serviceName, int debug) {

        super(debug);
        this.customer = customer;
        this.serviceName = serviceName;
    }

    public String getMessage() {

        StringBuffer msg = new StringBuffer();

        msg.append(addNameValuePair("action","delete"));
        msg.append(addNameValuePair("program",CLASS_NAME));
        // No check is made on the service name; whatever string the caller passed is sent as the
        // service value.
        msg.append(addNameValuePair("service",serviceName));
        msg.append(addNameValuePair("spooler","on"));
        msg.append(addNameValuePair("regdebug",debug));
        msg.append(addNameValuePair("username", customer.getId()));

        msg.append("MESSAGE ENDS\n");

        return msg.toString();

    }


    /**
     * Always true: the reply text is not inspected, so a rejected delete is not detected here.
     */
    public boolean isSuccess(String regDResponse) {

        return true;
    }



}
