/*
 * Holds the field names, fixed values and response markers of the RegD line protocol, plus the
 * helpers that subclasses use to build a request. A request is plain text made of name=value
 * lines, each ended by a newline, and closed by the MESSAGE ENDS line; QUIT and STATUS are other
 * whole-line commands. Each subclass concatenates the strings returned by the addNameValuePair
 * variants in the order its request needs, then appends REGD_MSG_END. The only instance state is
 * the debug level, kept as text so it can go straight through the String pair helper as the
 * regdebug value.
 */
package com.o2.registration.phase2.regd.messages;

public class RegDMessage {

    /* Constant values used to set fields for regd protocol */
    /* FIELD NAMES */

    /* General RegD Fields */
    public static final String REGD_FIELD_ACTION = "action";
    public static final String REGD_FIELD_PROGRAM = "program";
    public static final String REGD_FIELD_SERVICE = "service";
    public static final String REGD_FIELD_SPOOLER = "spooler";
    /* Notification type */
    public static final String REGD_FIELD_NTYPE = "ntype";
    /* Template type */
    public static final String REGD_FIELD_TTYPE = "ttype";
    /* Keepalive results in regd NOT closing immediately */
    public static final String REGD_FIELD_KEEP_ALIVE = "keepalive";
    /* Debug level */
    public static final String REGD_FIELD_REG_DEBUG = "regdebug";

    /* Broadband Fields */
    /* Domain for Broadband User Account */
    public static final String REGD_FIELD_REALM = "realm";
    public static final String REGD_FIELD_QUERY = "query";
    public static final String REGD_FIELD_BBSTATUS = "o2broadbandstatus";

    /* UserEdit and CPDS User Modification Fields */
    public static final String REGD_FIELD_USERNAME = "username";

    /* UserEdit Field(s) */
    public static final String REGD_FIELD_IDENTITY = "identity";
    public static final String REGD_FIELD_NEWUID = "newuid";

    /* CPDS User Modification Field(s) */
    public static final String REGD_FIELD_DOMAIN = "domain";
    /* status of user */
    public static final String REGD_FIELD_O2_STATUS = "o2status";
    public static final String REGD_FIELD_GIVEN_NAME = "givenname";
    public static final String REGD_FIELD_SURNAME = "sn";
    public static final String REGD_FIELD_PASSWORD = "password";
    public static final String REGD_FIELD_IDPASSWORD = "idpassword";
    public static final String REGD_FIELD_O2_KEY = "o2key";
    public static final String REGD_FIELD_O2_SHOP_PIN = "o2shopPIN";
    public static final String REGD_FIELD_O2_PIN = "o2PIN";
    public static final String REGD_FIELD_O2_GENDER = "o2gender";
    public static final String REGD_FIELD_INITIALS = "initials";
    public static final String REGD_FIELD_TITLE = "title";
    public static final String REGD_FIELD_MAIL = "mail";
    public static final String REGD_FIELD_TELEPHONE = "Telephonenumber";
    public static final String REGD_FIELD_O2_DOB = "o2dob";
    public static final String REGD_FIELD_O2_PARTNER = "o2partner";
    /* REGD_FIELD_O2_MSISDN - MSISDN used for SMS Notification */
    public static final String REGD_FIELD_O2_MSISDN = "o2msisdn";
    public static final String REGD_FIELD_O2_MOBILE_MAKE = "o2mobilemake";
    public static final String REGD_FIELD_O2_NETWORK = "o2networkoperator";
    public static final String REGD_FIELD_O2_SECURITY_QUESTION =
            "o2securityquestion";
    public static final String REGD_FIELD_O2_SECURITY_ANSWER =
            "o2securityanswer";
    public static final String REGD_FIELD_O2_PROM = "o2prom";
    public static final String REGD_FIELD_O2_PROM_3RD = "o23rdprom";
    public static final String REGD_FIELD_O2_HOUSE_NUMBER = "o2housenumber";
    public static final String REGD_FIELD_O2_HOUSE_NAME = "o2housename";
    public static final String REGD_FIELD_O2_STREET_1 = "o2street1";
    public static final String REGD_FIELD_O2_STREET_2 = "o2street2";
    public static final String REGD_FIELD_O2_CITY = "o2city";
    public static final String REGD_FIELD_COUNTY = "st";
    public static final String REGD_FIELD_POSTCODE = "postalcode";
    public static final String REGD_FIELD_COUNTRY = "country";
    public static final String REGD_FIELD_O2_ADDRESS_STATUS =
            "o2addressStatus";
    public static final String REGD_FIELD_O2_VERIFICATION_CODE =
            "o2verificationCode";
    public static final String REGD_FIELD_O2_PHONE_VALID_DATE =
            "o2phonevalidateddate";
    public static final String REGD_FIELD_DEFAULT_PORTAL_ACCOUNT =
            "defaultportalaccount";
    public static final String REGD_FIELD_REMOVE_PORTAL_ACCOUNT =
            "remove";
    public static final String REGD_FIELD_LINKED_PORTAL_ACCOUNT =
            "linkedportalaccount";
    public static final String REGD_FIELD_SOURCE = "source";

    /* CPDS details for Notify */
    /* REGD_FIELD_TO_ADDRESS = Email for notification */
    public static final String REGD_FIELD_O2ID = "o2id";
    /**
     * Same string as REGD_FIELD_MAIL, so a notify request carries the email address under the same
     * name that RegDMessageCpdsCreateUser uses for the alternative email.
     */
    public static final String REGD_FIELD_TO_ADDRESS = "mail";
    public static final String REGD_FIELD_O2BFID = "o2bfid";

    /* UI source of the request */
    public static final String REGD_FIELD_O2_SOURCE = "input";

    /* Barmsisdn Fields */
    public static final String REGD_FIELD_O2_BAR_MSISDN = "o2barmsisdn";
    public static final String REGD_FIELD_O2_BAR_START = "o2barstart";
    public static final String REGD_FIELD_O2_BAR_FINISH = "o2barfinish";
    public static final String REGD_FIELD_O2_BAR_REASON = "o2barreason";
    public static final String REGD_FIELD_O2_BAR_CODE = "o2barcode";
    public static final String REGD_FIELD_O2_BARRED_BY = "o2barredby";
    
    public static final String REGD_FIELD_O2_REMIND   = "o2remind";
    
    /* Local Email between registration env and orange. */
    public static final String REGD_FIELD_LOCAL_EMAIL = "localemail";

    /* PROGRAMS */
    /* Program defined in RegD to recognise Orange Online messages */
    public static final String REGD_PROGRAM_REGD_ORANGE = "orange";
    /* Program sent to RegD to identify listener */
    public static final String REGD_PROGRAM_REGD_LISTENER = "regD_Listener";

    /* ACTIONS */
    public static final String REGD_ACTION_CREATE = "create";
    public static final String REGD_ACTION_EDIT = "edit";
    public static final String REGD_ACTION_DELETE = "delete";
    public static final String REGD_ACTION_NOTIFY = "notify";
    public static final String REGD_ACTION_UPDATE = "update";

    /* SERVICES */
    public static final String REGD_SERVICE_ALL = "all";
    /* Portal Service Required for creating new Portal User */
    public static final String REGD_SERVICE_PORTAL = "portal";
    /* Notification Service - used for sending email and sms */
    public static final String REGD_SERVICE_NOTIFY = "notify";
    public static final String REGD_SERVICE_CPDS = "cpds";
    /* Bar MSISDN service used to trigger a RegDMessageBarMsisdn message */
    public static final String REGD_SERVICE_BAR_MSISDN = "barmsisdn";
    /* SMTP service used to send email externally */
    public static final String REGD_SERVICE_SMTP = "smtp";
    /* GX service */
    public static final String REGD_SERVICE_GX = "gx";
    /* Broadband Service - used for creating, deleting of Broadband users */
    public static final String REGD_SERVICE_BROADBAND = "broadband";
    /* Identity Management Service */
    public static final String REGD_SERVICE_IDENTITY_MANAGEMENT =
            "identitymanagement";

    /* REALMS */

    /* BROADBAND */
    public static final String REGD_REALM_BROADBAND = "o2.co.uk";


    /* QUERY TYPE FLAGS */
    public static final String REGD_QUERY_ON = "on";
    public static final String REGD_QUERY_OFF = "off";

    /* BROADBAND STATUS FLAG */
    public static final String REGD_BBSTATUS_PRIM = "P";
    public static final String REGD_BBSTATUS_SEC = "S";
    public static final String REGD_BBSTATUS_NONE = "N";
    public static final String REGD_FIELD_PRIMARY_FIRST_NAME = "primaryfirstname";
    public static final String REGD_FIELD_PRIMARY_LAST_NAME  = "primarylastname";
    public static final String REGD_FIELD_BB_ORDERSTATUS     = "o2broadbandorderstatus";
    public static final String REGD_FIELD_BB_DISCOUNT_FLAG   = "o2broadbanddiscountflag";
    public static final String REGD_BB_DISCOUNT_YES          = "Y";
    public static final String REGD_BB_DISCOUNT_NO           = "N";
    /* NOTIFICATION TYPES */
    public static final String REGD_NTYPE_V = "v";
    public static final String REGD_NTYPE_C = "c";
    public static final String REGD_NTYPE_P = "p";
    public static final String REGD_NTYPE_R = "r";
    public static final String REGD_NTYPE_U = "u";
    public static final String REGD_NTYPE_W = "w";
	public static final String REGD_NTYPE_LA = "la";
	public static final String REGD_NTYPE_UL = "ul";
	public static final String REGD_NTYPE_PR = "pr";
    public static final String REGD_NTYPE_A = "a";
    public static final String REGD_NTYPE_D = "d";
        
    /* TEMPLATE TYPES */
    public static final String REGD_TTYPE_W = "w";
    public static final String REGD_TTYPE_C = "c";
    public static final String REGD_TTYPE_P = "p";
    public static final String REGD_TTYPE_R = "r";
    public static final String REGD_TTYPE_U = "u";
	public static final String REGD_TTYPE_LA = "la";
	public static final String REGD_TTYPE_UL = "ul";
    	
    public static final String REGD_TTYPE_A = "a";
    public static final String REGD_TTYPE_D = "d";

    /**
     * Not part of the TTYPE set above.
     */
    public static final String REGD_NTYPE_C_GB = "gb";

    /* Active User Flag for O2 CPDS Table */
    public static final String REGD_O2_STATUS_ACTIVE = "A";

    /**
     * REGD_VALUE_ON and REGD_VALUE_OFF have the same text as REGD_QUERY_ON and REGD_QUERY_OFF.
     */
    public static final String REGD_VALUE_ON = "on";
    public static final String REGD_VALUE_OFF = "off";
    public static final String REGD_VALUE_TRUE = "true";
    public static final String REGD_VALUE_FALSE = "false";

    /**
     * Literal text NULL sent as a value; it is not Java null, so the pair helpers still emit the
     * line.
     */
    public static final String REGD_VALUE_NULL = "NULL";
    /**
     * Ends every name=value line; a request is read line by line, so no value may contain this
     * character.
     */
    public static final char REGD_LINE_TERMINATOR = '\n';
    /**
     * Already ends in a newline, so appending it after the last pair yields a complete final line.
     */
    public static final String REGD_MSG_END = "MESSAGE ENDS\n";
    public static final String REGD_MSG_QUIT = "QUIT\n";
    public static final String REGD_MSG_SEPARATOR = "=";
    public static final String REGD_MSG_STATUS = "STATUS\n";

    /* RegD responses returned when performing ACTION = STATUS */
    /* auth,Success=AUTH OK */
    public static final String REGD_RESPONSE_AUTH_OK = "AUTH OK";
    /* CPDS 
     * ReturnStatus=OK - Create Operation 
     * cpds,ReturnStatus=OK
     * cpds,AnyErrors=EDIT there are no values to add, replace or delete
     */
    public static final String REGD_RESPONSE_STATUS_OK = "OK";
    /**
     * The CPDS isSuccess methods match these as substrings anywhere in the response, so the case
     * and the comma after "cpds" must match RegD's reply exactly.
     */
    public static final String REGD_RESPONSE_CPDS_SUCCESS =
            "cpds,ReturnStatus=OK";
    public static final String REGD_RESPONSE_CPDS_NO_CHANGE =
            "cpds,AnyErrors=EDIT there are no values to add, replace or delete";

    /* BLOCKMB
     * ReturnStatus=OK - Create Operation 
     * blockmb,ReturnStatus=OK
     * blockmb, 
     * blockmb,NumRcds=1
     * blockmb,AnyErrors=yes/no 
     */
    public static final String REGD_RESPONSE_BLOCKMB_SUCCESS =
            "blockmb,ReturnStatus=OK";
    /* Portal 
     * ReturnStatus=OK - Operation Successful
     * portal, 
     * portal,NumRcds=1 
     * portal,AnyErrors=yes/no
     * portal,ReturnStatus=OK 
     */
    public static final String REGD_RETURN_STATUS_OK = "ReturnStatus=OK";

    /* Users Status - Broadband */
    public static final String REGD_STATUS_ACTIVE = "A";
    public static final String REGD_STATUS_SUSPEND = "S";

    /**
     * Set once by the constructor and sent by each subclass as the regdebug value, for example 2
     * becomes "regdebug=2\n".
     */
    protected String debug;

    /**
     * Protected, so instances exist only through subclasses, which all pass the int debug level
     * through here.
     */
    protected RegDMessage( int debug ) {
        this.debug = String.valueOf( debug );
    }

    protected void sendAction(Object obj) {
    }

    /**
     * Builds one protocol line, for example ("action", "create") gives "action=create\n". A null
     * value yields an empty string, so the field is left out of the request; an empty value is
     * still sent as "name=\n".
     */
    protected String addNameValuePair(String name, String value) {
        StringBuffer pair = new StringBuffer("");
        if (value != null) {
		    pair.append(name);
		    pair.append(RegDMessage.REGD_MSG_SEPARATOR);
		    pair.append(stripLineBreaks(value));
		    pair.append(RegDMessage.REGD_LINE_TERMINATOR);
        }
        return pair.toString();
    }
    
    /**
     * Like the two-argument String form, but an empty value is also dropped. For example, a blank
     * forename adds nothing rather than "givenname=\n".
     */
    protected String addNameValuePairCreate(String name, String value) {
        StringBuffer pair = new StringBuffer("");
        if (value != null && !value.equals("")) {
		    pair.append(name);
		    pair.append(RegDMessage.REGD_MSG_SEPARATOR);
		    pair.append(stripLineBreaks(value));
		    pair.append(RegDMessage.REGD_LINE_TERMINATOR);
        }
        return pair.toString();
    }

    /**
     * Emits the line only when the value is non-null and valueUpdated is true, so an edit request
     * can send just the attributes that changed. A false flag drops the line even when a value is
     * present.
     */
    protected String addNameValuePair(String name, String value,
                                      boolean valueUpdated) {
        StringBuffer pair = new StringBuffer("");
        if (value != null && valueUpdated) {
            pair.append(name);
            pair.append(RegDMessage.REGD_MSG_SEPARATOR);
            pair.append(stripLineBreaks(value));
            pair.append(RegDMessage.REGD_LINE_TERMINATOR);
        }
        return pair.toString();

    }

    /**
     * The Integer is appended through its toString without line-break stripping, since digits
     * cannot contain a newline; null drops the line.
     */
    protected String addNameValuePair(String name, Integer value) {
        StringBuffer pair = new StringBuffer("");
        if (value != null) {
            pair.append(name);
            pair.append(RegDMessage.REGD_MSG_SEPARATOR);
            pair.append(value);
            pair.append(RegDMessage.REGD_LINE_TERMINATOR);
        }
        return pair.toString();

    }

    /**
     * A primitive long cannot be null, so this form always produces a line, for example ("x", 0L)
     * gives "x=0\n".
     */
    protected String addNameValuePair(String name, long value) {
        StringBuffer pair = new StringBuffer("");
		pair.append(name);
		pair.append(RegDMessage.REGD_MSG_SEPARATOR);
        pair.append(value);
		pair.append(RegDMessage.REGD_LINE_TERMINATOR);
        return pair.toString();
    }

    /**
     * Removes every \n and \r so that a value cannot end its line early and start what RegD would
     * read as another pair. For example, "a\r\nb" becomes "ab". Throws on null, so callers check
     * for null first.
     */
    private static String stripLineBreaks(String value) {
        StringBuffer out = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c != '\n' && c != '\r') {
                out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * Gives "TRUE" or "FALSE".
     */
    protected String booleanToUCTF(boolean value) {
        String tmp = value?"true":"false";
        return tmp.toUpperCase();
    }

    /**
     * Gives "true" or "false", the same text as REGD_VALUE_TRUE and REGD_VALUE_FALSE.
     */
    protected String booleanToLCTF(boolean value){
        String tmp = value?"true":"false";
        return tmp.toLowerCase();
    }
}
