/*
 * Builds an edit request on the cpds service for one customer. The request carries only the
 * username and the UI source, the source added through the Create variant of the pair helper, and
 * isSuccess accepts any reply.
 */
package com.o2.registration.phase2.regd.messages;

import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;

public class RegDMessageUpdateBVUser extends RegDMessage  implements RegDAction {

    private CustomerVO customer;
    private static final String CLASS_NAME = "RegDMessageUpdateBVUser";

    public RegDMessageUpdateBVUser(CustomerVO customer,int debug) {
        super(debug);
        this.customer=customer;
    }

    /**
     * No attribute besides the source value is written. The request identifies the user by id and
     * passes the input pair.
     */
    public String getMessage() {

        StringBuffer msg = new StringBuffer();

        msg.append(addNameValuePair("action","edit"));

        msg.append(addNameValuePair("program",CLASS_NAME));
        msg.append(addNameValuePair("service","cpds"));
        msg.append(addNameValuePair("spooler","on"));
        msg.append(addNameValuePair("regdebug",debug));
        msg.append(addNameValuePair("username",customer.getId()));

        msg.append(addNameValuePairCreate("input", customer.getUiSource()));

        msg.append("MESSAGE ENDS\n");

        return msg.toString();
    }


    /**
     * The reply is ignored and true is returned.
     */
    public boolean isSuccess(String regDResponse) {
        return true;
    }

}
