/*
 * A serializable set of fixed values naming the kinds of data a search can return. It is built as
 * a class whose private constructor is called only for the twelve public constants, each tagged
 * with its own int id. getSearchReturnDataFromString turns a name into one of those constants.
 * equals compares ids, so a copy made by deserialization still equals the constant it came from.
 */
package com.o2.orange.search.commands;

import java.io.Serializable;

public class SearchReturnData implements Serializable {
    
    private static final long serialVersionUID = 1348556613324305599L;

    /**
     * The ids run from 0 to 11, one per constant below, and must stay distinct because equals
     * looks at the id alone.
     */
    private static final int ID_BILLING = 0;
    private static final int ID_BROADBAND = 1;
    private static final int ID_CHOOSERROLE = 2;
    private static final int ID_IDENTITY = 3;
    private static final int ID_LEGACYAANDRCUSTOMER = 4;
    private static final int ID_LEGACYAANDRSENSITIVECUSTOMER = 5;
    private static final int ID_PORTAL = 6;
    private static final int ID_SUPERCHOOSERROLE = 7;
    private static final int ID_USERROLE = 8;
    private static final int ID_VERIFICATION = 9;
    private static final int ID_ACCOUNT_LINKAGE = 10;
    private static final int ID_MSISDN = 11;

    /**
     * These are the names getSearchReturnDataFromString accepts. The MSISDN constant is reached
     * through "BILLINGMSISDNINFO", not an "MSISDNINFO" name, so callers must pass that exact text,
     * in any case.
     */
    private static final String BILLING_CONSTANT = "BILLINGINFO";
    private static final String BROADBAND_CONSTANT = "BROADBANDINFO";
    private static final String CHOOSER_ROLE_CONSTANT = "CHOOSERROLEINFO";
    private static final String IDENTITY_CONSTANT = "IDENTITYINFO";
    private static final String LEGACYAANDRCUSTOMER_CONSTANT = "LEGACYAANDRCUSTOMERINFO";
    private static final String LEGACYAANDRSENSITIVECUSTOMER_CONSTANT = "LEGACYAANDRSENSITIVECUSTOMERINFO";
    private static final String PORTAL_CONSTANT = "PORTALINFO";
    private static final String SUPER_CHOOSER_ROLE_CONSTANT = "SUPERCHOOSERROLEINFO";
    private static final String USER_ROLE_CONSTANT = "USERROLEINFO";
    private static final String VERIFICATION_CONSTANT = "VERIFICATIONINFO";
    private static final String ACCOUNT_LINKAGE_CONSTANT = "ACCOUNTLINKAGEINFO";
    private static final String MSISDN_CONSTANT = "BILLINGMSISDNINFO";

    /** id of the field */
    private int id;

    /** Private constructor */
    private SearchReturnData (int id) {
        this.id = id;
    }

    /**
     * These are the only instances the class itself creates, since the constructor is private.
     * Deserialization creates new objects, so code should compare them with equals rather than ==.
     */
    public static final SearchReturnData BILLING = new SearchReturnData (ID_BILLING);
    public static final SearchReturnData BROADBAND = new SearchReturnData (ID_BROADBAND);
    public static final SearchReturnData CHOOSERROLE =
        new SearchReturnData (ID_CHOOSERROLE);
    public static final SearchReturnData IDENTITY =
        new SearchReturnData (ID_IDENTITY);
    public static final SearchReturnData LEGACYAANDRCUSTOMER =
        new SearchReturnData (ID_LEGACYAANDRCUSTOMER);
    public static final SearchReturnData LEGACYAANDRSENSITIVECUSTOMER =
        new SearchReturnData (ID_LEGACYAANDRSENSITIVECUSTOMER);
    public static final SearchReturnData PORTAL = new SearchReturnData (ID_PORTAL);
    public static final SearchReturnData SUPERCHOOSERROLE =
        new SearchReturnData (ID_SUPERCHOOSERROLE);
    public static final SearchReturnData USERROLE = new SearchReturnData (ID_USERROLE);
    public static final SearchReturnData VERIFICATION = new SearchReturnData (ID_VERIFICATION);
    public static final SearchReturnData ACCOUNT_LINKAGE = new SearchReturnData (ID_ACCOUNT_LINKAGE);
    public static final SearchReturnData MSISDN = new SearchReturnData (ID_MSISDN);

    @Override
    public boolean equals (Object obj) {
        // Two SearchReturnData objects are equal exactly when their ids match. Any other argument,
        // null included, goes to Object.equals, which is an identity check and so returns false
        // here.
        if (obj instanceof SearchReturnData) {
            return (id == ((SearchReturnData) obj).id);
        }
        return super.equals (obj);
    }

    /**
     * Checks the argument against each name in turn with equalsIgnoreCase, so "billinginfo" and
     * "BillingInfo" both give BILLING. A null, empty or unknown string matches no name, because
     * equalsIgnoreCase is false for null. In that case the method returns null, and callers must
     * handle it.
     */
    public static SearchReturnData getSearchReturnDataFromString (String resultDataChoiceType) {
        if ((BILLING_CONSTANT).equalsIgnoreCase (resultDataChoiceType)) {
            return BILLING;
        } else if ((BROADBAND_CONSTANT).equalsIgnoreCase (resultDataChoiceType)) {
            return BROADBAND;
        } else if ((CHOOSER_ROLE_CONSTANT).equalsIgnoreCase (resultDataChoiceType)) {
            return CHOOSERROLE;
        } else if ((IDENTITY_CONSTANT).equalsIgnoreCase (resultDataChoiceType)) {
            return IDENTITY;
        } else if ((LEGACYAANDRCUSTOMER_CONSTANT).equalsIgnoreCase (resultDataChoiceType)) {
            return LEGACYAANDRCUSTOMER;
        } else if ((LEGACYAANDRSENSITIVECUSTOMER_CONSTANT).equalsIgnoreCase (resultDataChoiceType)) {
            return LEGACYAANDRSENSITIVECUSTOMER;
        } else if ((PORTAL_CONSTANT).equalsIgnoreCase (resultDataChoiceType)) {
            return PORTAL;
        } else if ((SUPER_CHOOSER_ROLE_CONSTANT).equalsIgnoreCase (resultDataChoiceType)) {
            return SUPERCHOOSERROLE;
        } else if ((USER_ROLE_CONSTANT).equalsIgnoreCase (resultDataChoiceType)) {
            return USERROLE;
        } else if ((VERIFICATION_CONSTANT).equalsIgnoreCase(resultDataChoiceType)) {
            return VERIFICATION;
        } else if ((ACCOUNT_LINKAGE_CONSTANT).equalsIgnoreCase(resultDataChoiceType)) {
            return ACCOUNT_LINKAGE;
        } else if ((MSISDN_CONSTANT).equalsIgnoreCase(resultDataChoiceType)) {
            return MSISDN;
        } else {
            return null;
        }
    }
}
