/*
 * Builds a RegD create request that adds a new customer record on the CPDS service with status A,
 * mapping the CustomerVO fields onto CPDS field names. Only the CPDS success text counts as
 * success.
 */
package com.o2.registration.phase2.regd.messages;

import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;

public class RegDMessageCpdsCreateUser extends RegDMessage 
											implements RegDAction {

    private CustomerVO customer;

    private static final String CLASS_NAME = "RegDMessageCpdsCreateUser";

    public RegDMessageCpdsCreateUser(CustomerVO customer, int debug) {

        super( debug );

        this.customer = customer;

    }

    public String getMessage(){

        StringBuffer msg = new StringBuffer();

        msg.append( addNameValuePair( RegDMessage.REGD_FIELD_ACTION,
        								RegDMessage.REGD_ACTION_CREATE ) );
        msg.append( addNameValuePair( RegDMessage.REGD_FIELD_PROGRAM,
        		RegDMessageCpdsCreateUser.CLASS_NAME ) );

        msg.append( addNameValuePair( RegDMessage.REGD_FIELD_SERVICE,
        								RegDMessage.REGD_SERVICE_CPDS ) );
        msg.append( addNameValuePair( RegDMessage.REGD_FIELD_SPOOLER,
                                      RegDMessage.REGD_QUERY_OFF ) );

        msg.append( addNameValuePair( RegDMessage.REGD_FIELD_REG_DEBUG,
                                      debug) );

        msg.append( addNameValuePair( RegDMessage.REGD_FIELD_USERNAME,
                                      customer.getId() ) );

        // Every created user starts active, whatever status the CustomerVO holds.
        msg.append( addNameValuePair( RegDMessage.REGD_FIELD_O2_STATUS,
									  RegDMessage.REGD_O2_STATUS_ACTIVE ) );

        // Optional profile fields use the Create helper, so both null and empty values are left
        // out of the new record.
        msg.append( addNameValuePairCreate( RegDMessage.REGD_FIELD_GIVEN_NAME,
                                      customer.getForename() ) );

        msg.append( addNameValuePairCreate( RegDMessage.REGD_FIELD_SURNAME,
                                      customer.getLastname() ) );

        // The password uses the plain helper: null is dropped, but an empty password is still sent
        // as "password=\n".
        msg.append( addNameValuePair( RegDMessage.REGD_FIELD_PASSWORD,
        							  customer.getPassword() ) );

        msg.append( addNameValuePairCreate( RegDMessage.REGD_FIELD_MAIL,
		                              customer.getAlternativeEmail() ) );

        msg.append( addNameValuePairCreate( RegDMessage.REGD_FIELD_O2_MSISDN,
                                      customer.getMsisdn() ) );

	    // The value is the fixed text "true", sent only when getMsisdnValid equals "Yes". For
	    // example, "yes" or null sends no o2phonevalidateddate line.
	    msg.append( addNameValuePair( RegDMessage.REGD_FIELD_O2_PHONE_VALID_DATE,
		                              "true", "Yes".equals(customer.getMsisdnValid())) );

        // toString runs before the helper's null check, so getO2BFID must return an object here.
        msg.append( addNameValuePairCreate( RegDMessage.REGD_FIELD_O2BFID,
        									customer.getO2BFID().toString() ) );
        
        msg.append( addNameValuePairCreate( RegDMessage.REGD_FIELD_O2_SOURCE,
                                      customer.getUiSource()) );

        msg.append( RegDMessage.REGD_MSG_END );

        return msg.toString();
    }

    /**
     * Unlike the CPDS edit messages, the no-change text is not accepted here; only
     * "cpds,ReturnStatus=OK" anywhere in the reply means success.
     */
    public boolean isSuccess( String regDResponse ) {

        if( regDResponse.indexOf( RegDMessage.REGD_RESPONSE_CPDS_SUCCESS ) >= 0 )
            return true;
        else
            return false;

    }

}
