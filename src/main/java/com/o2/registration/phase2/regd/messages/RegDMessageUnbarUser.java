/*
 * Builds an edit request that sets o2status to "A" across all services for one customer. It
 * records the customer's UI source through the Create variant of the RegDMessage helper, and
 * isSuccess accepts any reply.
 */
package com.o2.registration.phase2.regd.messages;

import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;

public class RegDMessageUnbarUser  extends RegDMessage  implements RegDAction {


    private CustomerVO customer;


    private static final String CLASS_NAME = "RegDMessageUnbarUser";

    public RegDMessageUnbarUser(CustomerVO customer,int debug) {

        super(debug);
        this.customer = customer;
    }



    public String getMessage() {

        StringBuffer msg = new StringBuffer();


        msg.append(addNameValuePair("action", "edit"));
        msg.append(addNameValuePair("program",CLASS_NAME));
        msg.append(addNameValuePair("service","all"));
        msg.append(addNameValuePair("spooler","on"));
        msg.append(addNameValuePair("regdebug",debug));
        msg.append(addNameValuePair("username",customer.getId()));
        // Status "A" is a fixed literal; the customer's current status is not read.
        msg.append(addNameValuePair("o2status","A"));
        // The source uses addNameValuePairCreate, not addNameValuePair, so its formatting follows
        // whatever that helper in RegDMessage does.
        msg.append(addNameValuePairCreate("input", customer.getUiSource()));

        msg.append("MESSAGE ENDS\n");

        return msg.toString();
    }


    /**
     * Always true, whatever the reply says.
     */
    public boolean isSuccess(String regDResponse) {

        return true;
    }

}
