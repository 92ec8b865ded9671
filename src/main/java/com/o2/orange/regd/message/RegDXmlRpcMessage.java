/*
 * Holds the parameters of one RegD XML-RPC request in a map keyed by protocol strings, with the
 * method name and service supplied by subclasses. The constructor stores the service and marks it
 * mandatory; subclass constructors then add their own mandatory and sensitive keys. Setters fill
 * values through the string, int or BigInteger helpers, all of which end in addParameter and drop
 * nulls. validate belongs after the setters, since it fails on the first mandatory key not yet in
 * the map. toString prints type, method, service and every parameter, masking values of sensitive
 * keys.
 */
package com.o2.orange.regd.message;

import com.o2.orange.exception.regd.RegDMessageParameterNotFoundException;
import com.o2.registration.util.LogHelper;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Base class for a RegD XML-RPC internet registry message
 */
public abstract class RegDXmlRpcMessage {

    // Method names
    protected static final String METHOD_NAME_CREATE = "create";
    protected static final String METHOD_NAME_EDIT = "edit";
    protected static final String METHOD_NAME_DELETE = "del";

    // Keys
    protected static final String KEY_SERVICE = "service";
    protected static final String KEY_TRANSACTION_ID = "transactionid";
    protected static final String KEY_IDENTITY_ID = "id";
    protected static final String KEY_DOMAIN = "domain";
    protected static final String KEY_USERNAME = "username";
    /**
     * Has the same text as KEY_USERNAME, so both constants name one map entry and setting either
     * one overwrites the other.
     */
    protected static final String KEY_NEW_USERNAME = "username";
    protected static final String KEY_PASSWORD = "password";
    protected static final String KEY_DISPLAY_NAME = "displayname";
    protected static final String KEY_DEFAULT_ACCOUNT = "defaultaccount";
    protected static final String KEY_DEFAULT_BFID = "defaultbfid";
    protected static final String KEY_DEFAULT_USERNAME = "defaultusername";
    protected static final String KEY_PASSWORD_RESET = "passwordreset";
    protected static final String KEY_CHANGE_PASSWORD_ON_LOGIN = "changeonlogin";
    protected static final String KEY_O2_MSISDN = "o2msisdn";
    protected static final String KEY_OLD_O2_MSISDN = "old-o2msisdn";
    protected static final String KEY_O2_BFID = "o2bfid";
    protected static final String KEY_ROLLBACK = "rollback";
    protected static final String KEY_BROADBAND_STATUS = "o2broadbandstatus";
    protected static final String KEY_BROADBAND_ORDER_STATUS = "o2broadbandorderstatus";
    protected static final String KEY_BROADBAND_DISCOUNT_FLAG = "o2broadbanddiscountflag";
    protected static final String KEY_BROADBAND_PACKAGE_CHANGE = "broadbandpackage";
    
    protected final String PRIMARY_BROADBAND_DELETE_SERVICE_VALUE = "primarybroadband";
    protected final String SECONDARY_BROADBAND_DELETE_SERVICE_VALUE = "secondarybroadband";

    // Parameters
    private final List mandatoryParameters = new ArrayList();
    /**
     * Keys whose values toString replaces with asterisks; this affects only the printed text, not
     * what getParameters returns.
     */
    private final List sensitiveParameters = new ArrayList();
    /**
     * In a Hashtable a second put for the same key replaces the earlier value, and a null value
     * would throw NullPointerException, which addParameter avoids by skipping nulls.
     */
    private Map parameters = new Hashtable();

    /**
     * getService is called here before any subclass constructor body runs, so overrides must not
     * rely on subclass instance fields; the shown overrides return static constants.
     */
    public RegDXmlRpcMessage() {
        // All XML-RPC messages must have a service specified in the parameters
        addStringParameter(KEY_SERVICE, getService());

        // Add service to the mandatory parameters.
        addMandatoryParameter(KEY_SERVICE);
    }

    public abstract String getMethodName();

    public abstract String getService();

    protected void addMandatoryParameter(String parameter) {
        mandatoryParameters.add(parameter);
    }

    protected void addSensitiveParameter(String parameter) {
        sensitiveParameters.add(parameter);
    }

    /**
     * Returns the live map, so changes a caller makes are seen by validate and toString.
     */
    public Map getParameters() {
        return parameters;
    }

    protected void addStringParameter(String key, String value) {
        addParameter(key, value);
    }

    /**
     * Stores a boxed Integer, while the string and BigInteger helpers store Strings; flags such as
     * rollback go in this way as 1 or 0.
     */
    protected void addIntParameter(String key, int value) {
        addParameter(key, new Integer(value));
    }

    protected void addBigIntegerParameter(String key, BigInteger value) {
        // Converts the value to its decimal string, e.g. BigInteger 1234 becomes "1234"; a null
        // passes through as null and is then dropped by addParameter.
        String strValue = value == null ? null : value.toString();
        addStringParameter(key, strValue);
    }

    private void addParameter(String key, Object value) {
        // A null value is logged at debug level and ignored, leaving any earlier value for the key
        // in place; if the key is mandatory and was never set, validate then throws.
        if (value != null) {
            parameters.put(key, value);
        } else {
            LogHelper.logDebugMessage(getClass().getName() + ": Cannot add null value to list of parameters. Key: " + key);
        }
    }

    /**
     * Checks keys in the order they were registered, service first, and throws for the first one
     * absent; values are not checked, so an empty string passes.
     */
    public void validate() throws RegDMessageParameterNotFoundException {
        Iterator mandatoryKeys = mandatoryParameters.iterator();
        while (mandatoryKeys.hasNext()) {
            String currentKey = (String) mandatoryKeys.next();
            if (!parameters.containsKey(currentKey)) {
                throw new RegDMessageParameterNotFoundException("RegD message missing mandatory parameter: " + currentKey);
            }
        }
    }

    public void setTransactionId(String transactionId) {
        addStringParameter(KEY_TRANSACTION_ID, transactionId);
    }

    public String getType() {
        // Drops the package part, e.g. com.o2.orange.regd.message.RegDDeletePortalMessage gives
        // RegDDeletePortalMessage.
        return StringUtils.substringAfterLast(this.getClass().getName(), ".");
    }

    public String toString() {

        StringBuffer messageContents = new StringBuffer();
        messageContents.append("\nMessage Type: " + getType()).append("\nMethod Name = " + getMethodName()).append("\nService Name = " + getService()).append(
                "\nParameters:");

        // Iteration follows Hashtable order, not insertion order, so parameter lines may appear in
        // any order.
        Iterator paramsIterator = parameters.keySet().iterator();
        String currentKey = null;

        // append each pair (key and its value separated by "=")
        while (paramsIterator.hasNext()) {

            currentKey = (String) paramsIterator.next();
            // Sensitive keys print as five asterisks whatever their value, e.g. password = *****,
            // while other values print through their own toString.
            messageContents.append("\n" + currentKey + " = ");

            // if the parameter is sensitive (e.g password), mask it
            messageContents.append(sensitiveParameters.contains(currentKey) ? "*****" : parameters.get(currentKey));
        }

        return messageContents.toString();
    }
    
    
}
