/*
 * Builds a RegD notify request telling a broadband customer about an account being created or
 * deleted, by email and, when the mobile number qualifies, by SMS. The constructor fixes both
 * channel flags from the CustomerVO, and getMessage delegates to getNotify, so the RegDAction and
 * RegDNotify views produce the same text.
 */
package com.o2.registration.phase2.regd.messages;

import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;

public class RegDMessageBroadbandSecondaryNotify extends RegDMessage
        implements RegDAction, RegDNotify {

    private CustomerVO customer;
    /* Boolean flag to indicate if email should be sent */
    private boolean notifyByEmail;
    /* Boolean flag to indicate if sms should be sent */
    private boolean notifyBySMS;
    private static final String CLASS_NAME = "RegDMessageBroadbandSecondaryNotify";

    public RegDMessageBroadbandSecondaryNotify(CustomerVO customer, int debug ) {

        super( debug );
        this.customer = customer;
        notifyByEmail = true;
        // SMS is chosen only when the MSISDN is non-null and non-empty, getMsisdnValid is exactly
        // "Yes" (case-sensitive), and getAttribute3 is null; any other attribute3 value suppresses
        // the SMS lines.
        notifyBySMS = customer.getMsisdn() != null &&
                !customer.getMsisdn().equals("") &&
                "Yes".equals(customer.getMsisdnValid()) &&
                        customer.getAttribute3() == null; 
    }

    public String getMessage() {

        return getNotify();

    }

    public String getNotify() {

        StringBuffer msg = new StringBuffer();
        
        /* Generate Notify Message if email or SMS notification is required */
        if ( notifyByEmail || notifyBySMS ) {

            msg.append( addNameValuePair( RegDMessage.REGD_FIELD_ACTION,
                                          RegDMessage.REGD_ACTION_NOTIFY ) );
            msg.append( addNameValuePair( RegDMessage.REGD_FIELD_PROGRAM,
            		RegDMessageBroadbandSecondaryNotify.CLASS_NAME ) );
            // The service value is REGD_ACTION_NOTIFY, which holds the same string "notify" as
            // REGD_SERVICE_NOTIFY.
            msg.append( addNameValuePair( RegDMessage.REGD_FIELD_SERVICE,
                                          RegDMessage.REGD_ACTION_NOTIFY) );
            msg.append( addNameValuePair( RegDMessage.REGD_FIELD_SPOOLER,
                                          RegDMessage.REGD_QUERY_ON ) );
            msg.append( addNameValuePair( RegDMessage.REGD_FIELD_REG_DEBUG,
                                          debug ) );

            msg.append( addNameValuePair( RegDMessage.REGD_FIELD_USERNAME,
            		customer.getId()) );
            msg.append( addNameValuePair( RegDMessage.REGD_FIELD_REALM,
            		customer.getDomain()));

            /* Add email message component if required */
            if ( notifyByEmail ) {
            	// The action is compared case-insensitively. If it is neither the create nor the
            	// delete broadband action, no ttype line is written, but the address and password
            	// lines still follow. The call throws if getAction returns null.
            	if (customer.getAction().equalsIgnoreCase("Create_Broadband_User")) {
	                msg.append( addNameValuePair( RegDMessage.REGD_FIELD_TTYPE,
	                        RegDMessage.REGD_NTYPE_A ) );
	            } else
	            if (customer.getAction().equalsIgnoreCase("Delete_Broadband_User")) {
	                msg.append( addNameValuePair( RegDMessage.REGD_FIELD_TTYPE,
	                        RegDMessage.REGD_NTYPE_D ) );
	            } 

                msg.append( addNameValuePair( RegDMessage.REGD_FIELD_TO_ADDRESS,
                        customer.getAlternativeEmail()) );
                
                // The customer's password goes into the email part of the request.
                msg.append( addNameValuePair( RegDMessage.REGD_FIELD_PASSWORD,
                        customer.getPassword()) );
            }
            
            /* Add sms message component if required */
            if ( notifyBySMS ) {
            	// Chooses the ntype with the same action test as the ttype above, so one request
            	// can carry both an email template and an SMS type.
            	if (customer.getAction().equalsIgnoreCase("Create_Broadband_User")) {
	                msg.append( addNameValuePair( RegDMessage.REGD_FIELD_NTYPE,
	                        RegDMessage.REGD_NTYPE_A ) );
	            } else
	            if (customer.getAction().equalsIgnoreCase("Delete_Broadband_User")) {
	                msg.append( addNameValuePair( RegDMessage.REGD_FIELD_NTYPE,
	                        RegDMessage.REGD_NTYPE_D ) );
	            } 	
                msg.append( addNameValuePair( RegDMessage.REGD_FIELD_O2_MSISDN,
                        customer.getMsisdn()));
            }

            msg.append( RegDMessage.REGD_MSG_END );

        } else /* Send RegD Quit Message - no notification required */
            msg.append( RegDMessage.REGD_MSG_QUIT );

        return msg.toString();
    }

    /**
     * Returns true for every response; the reply text is not examined.
     */
    public boolean isSuccess( String regDResponse ) {

        return true;
    }

}
