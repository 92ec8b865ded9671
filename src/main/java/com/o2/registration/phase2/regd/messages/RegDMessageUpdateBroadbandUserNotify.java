/*
 * Builds an SMS notify request for a broadband customer, carrying username, realm, password and
 * MSISDN with "v" as the type code. The request is sent only when the MSISDN captured at
 * construction is non-empty; otherwise the message is "QUIT". isSuccess looks for
 * "ReturnStatus=OK" anywhere in the reply.
 */
package com.o2.registration.phase2.regd.messages;

import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;

public class RegDMessageUpdateBroadbandUserNotify extends RegDMessage  implements RegDAction, RegDNotify {

    private CustomerVO customer;
    private boolean notifyBySMS;

    private static final String CLASS_NAME = "RegDMessageUpdateBroadbandUserNotify";

    public RegDMessageUpdateBroadbandUserNotify(CustomerVO customer,int debug) {

        super(debug);
        this.customer=customer;

        // Null or empty MSISDN disables the only channel. The flag is fixed here and is not
        // rechecked in getNotify.
        notifyBySMS = (customer.getMsisdn()!=null &&
                               !customer.getMsisdn().equals(""));

    }


    public String getMessage() {

        StringBuffer msg = new StringBuffer();

        return msg.toString();
    }

    private String getAccountType() {

        int id = customer.getBroadbandAccount().getAccountTypeId();
        String account = "N";


        if(id == 1) {
            account = "P";
        } else if(id == 2) {
            account = "S";
        }

        return account;
    }

    public String getNotify() {

            StringBuffer msg = new StringBuffer();


            // With no MSISDN, "QUIT" is returned and none of the password or realm getters are
            // called.
            if (!notifyBySMS) {
    
                msg.append("QUIT\n");

            } else  {
    
                msg.append(addNameValuePair("action", "notify"));
                msg.append(addNameValuePair("program", CLASS_NAME));
                msg.append(addNameValuePair("service", "notify"));
                msg.append(addNameValuePair("spooler", "on"));

                msg.append(addNameValuePair("regdebug", debug));
                msg.append(addNameValuePair("username", customer.getId()));
                // The realm is the customer's domain, sent together with the password in the
                // notify message itself.
                msg.append(addNameValuePair("realm", customer.getDomain()));
                msg.append(addNameValuePair("password", customer.getPassword()));

                msg.append(addNameValuePair("o2msisdn", customer.getMsisdn()));

                msg.append(addNameValuePair("ntype", "v"));

                msg.append("MESSAGE ENDS\n");                

        }

        return msg.toString();

    }


    /**
     * Any reply containing "ReturnStatus=OK" counts as success. A null reply throws
     * NullPointerException.
     */
    public boolean isSuccess(String regDResponse) {

        return (regDResponse.indexOf("ReturnStatus=OK")>=0);
    }

}
