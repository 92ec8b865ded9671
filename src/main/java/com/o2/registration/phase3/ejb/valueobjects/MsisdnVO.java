package com.o2.registration.phase3.ejb.valueobjects;

import java.io.Serializable;

/**
 * MsisdnVO is the value object class for an MSISDN.
*/

public class MsisdnVO implements Serializable {

	/**
	 * Index constants below point into these arrays: SERVICE_STATUS[PORT_IN] is "PIN" and
	 * SERVICE_STATUS[PORT_OUT] is "POUT", not the constant names. Adding or reordering an entry
	 * shifts every later index, so arrays and constants must change together.
	 */
	public static final String[] SERVICE_STATUS = { "INSTALL", "DISCONNECT", "RECONNECT" ,"PIN", "POUT" };
	public static final int	INSTALL		= 0;
	public static final int	DISCONNECT	= 1;
	public static final int	RECONNECT	= 2;
	public static final int PORT_IN		= 3;
	public static final int PORT_OUT	= 4;
	/**
	 * POST_PAY is 0 and PRE_PAY is 1, matching the array order.
	 */
	public static final String[] MSISDN_TYPE = { "POST-PAY", "PRE-PAY" };
	public static final int POST_PAY	= 0;
	public static final int PRE_PAY		= 1;
	/**
	 * ACTIVE is 0 and INACTIVE is 1; the status field holds the string, for example
	 * MSISDN_STATUS[ACTIVE] which is "ACTIVE".
	 */
	public static final String[] MSISDN_STATUS = { "ACTIVE", "INACTIVE" };
	public static final int ACTIVE		= 0;
	public static final int INACTIVE	= 1;
	
	private Integer		msisdnId;
	private Integer		custNum;
	private String		msisdn;
	private String		status;
	/**
	 * Held as the string value, not the index; no setter checks that it is one of the listed
	 * entries.
	 */
	private String		serviceStatus;	// see MsisdnVO.SERVICE_STATUS
	private String		msisdnType;	// see MsisdnVO.MSISDN_TYPE
	private Integer		accountId;
	private String		msattr1;
	private String		msattr2;
	private String		msattr3;
	private String		msattr4;
	private String		msattr5;
	private String		msattr6;
	private String		msattr7;
	private String		msattr8;
	private String		msattr9 ;
	private String		msattr10;
	
	/**
	 * These customer and account fields are not set by the full constructor's arguments; they are
	 * filled in afterward through their setters.
	 */
	private String		genevaAccountId;
	private String		custId;
	private String		custDomain;
	private String		custSegmentation;
	private String		custOwningBusinessDivision;
	private String		custBusinessType;
  
  		
	/**
	 * Empty constructor to create MsisdnVO
	 */
	public MsisdnVO(){	
	}
	
	/**
	 * Constructor to create MsisdnVO using all relevant data of the MSISDN
	 */

	public MsisdnVO( Integer theMsisdnId,
				    Integer theCustNum, 
				    String theMsisdn , 
				    String theStatus, 
					String theServiceStatus,
				    String theMsisdnType, 				
				    Integer theAccountId, 	
				    String theMsAttr1,
				    String theMsAttr2,
				    String theMsAttr3,
				    String theMsAttr4,
				    String theMsAttr5,
				    String theMsAttr6,
				    String theMsAttr7,
				    String theMsAttr8,
				    String theMsAttr9,
				    String theMsAttr10 ){
		// Arguments are stored unchanged; status, serviceStatus and msisdnType are not checked
		// against the constant arrays.
		msisdnId = theMsisdnId ; 
		custNum = theCustNum; 
		msisdn = theMsisdn ; 
		status = theStatus;
		serviceStatus = theServiceStatus;
		msisdnType = theMsisdnType;
		accountId = theAccountId ; 
		msattr1 = theMsAttr1;
		msattr2 = theMsAttr2;
		msattr3 = theMsAttr3;
		msattr4 = theMsAttr4;
		msattr5 = theMsAttr5;
		msattr6 = theMsAttr6;
		msattr7 = theMsAttr7;
		msattr8 = theMsAttr8;
		msattr9 = theMsAttr9;
		msattr10 = theMsAttr10;
		// The customer fields are explicitly set to null; genevaAccountId and custBusinessType are
		// left at their default of null.
		custId = null;
		custDomain = null;
		custOwningBusinessDivision = null; 
		custSegmentation = null;		
	}
	
	/**
	 * Getter Methods. To get hold of the internal data of the value object
	 */
	public Integer getMsisdnId() { return msisdnId; }
	public Integer getCustNum() { return custNum; }
	public String getMsisdn() { return msisdn; }
	public String getStatus() { return status; }
	public String getServiceStatus() { return serviceStatus; }
	public String getMsisdnType() { return msisdnType; }
	public Integer getAccountId() { return accountId; }
	/**
	 * Returns the msattr1.
	 * @return String
	 */
	public String getMsattr1() {
		return msattr1;
	}

	/**
	 * Returns the msattr2.
	 * @return String
	 */
	public String getMsattr2() {
		return msattr2;
	}

	/**
	 * Returns the msattr3.
	 * @return String
	 */
	public String getMsattr3() {
		return msattr3;
	}

	/**
	 * Returns the msattr4.
	 * @return String
	 */
	public String getMsattr4() {
		return msattr4;
	}

	/**
	 * Returns the msattr5.
	 * @return String
	 */
	public String getMsattr5() {
		return msattr5;
	}

	/**
	 * Returns the msattr6.
	 * @return String
	 */
	public String getMsattr6() {
		return msattr6;
	}

	/**
	 * Returns the msattr7.
	 * @return String
	 */
	public String getMsattr7() {
		return msattr7;
	}

	/**
	 * Returns the msattr8.
	 * @return String
	 */
	public String getMsattr8() {
		return msattr8;
	}

	/**
	 * Returns the msattr9.
	 * @return String
	 */
	public String getMsattr9() {
		return msattr9;
	}

	/**
	 * Returns the msattr10.
	 * @return String
	 */
	public String getMsattr10() {
		return msattr10;
	}

	/**
	 * @return String
	 */
	public String getCustId() {
		return custId;
	}

	/**
	 * Returns the custDomain.
	 * @return String
	 */
	public String getCustDomain() {
		return custDomain;
	}

	/**
	 * Returns the genevaAccountId.
	 * @return String
	 */
	public String getGenevaAccountId() {
		return genevaAccountId;
	}

	/**
	 * Returns the custSegmentation.
	 * @return String
	 */
	public String getCustSegmentation() {
		return custSegmentation;
	}

	// Setter Methods.
	public void setMsisdnId(Integer theMsisdnId) { msisdnId = theMsisdnId; }
	public void setCustNum(Integer theCustNum) { custNum = theCustNum ; }
	public void setMsisdn(String theMsisdn) { msisdn = theMsisdn ; }
	public void setStatus(String theStatus) { status = theStatus ; }
	public void setServiceStatus(String theServiceStatus) { serviceStatus = theServiceStatus ; }	
	public void setMsisdnType(String theMsisdnType) { msisdnType = theMsisdnType ; }	
	public void setAccountId(Integer theAccountId) { accountId = theAccountId ; }
	/**
	 * Sets the msattr1.
	 * @param value The msattr1 to set
	 */
	public void setMsattr1(String value) {
		msattr1 = value;
	}

	/**
	 * Sets the msattr2.
	 * @param value The msattr2 to set
	 */
	public void setMsattr2(String value) {
		msattr2 = value;
	}

	/**
	 * Sets the msattr3.
	 * @param value The msattr3 to set
	 */
	public void setMsattr3(String value) {
		msattr3 = value;
	}

	/**
	 * Sets the msattr4.
	 * @param value The msattr4 to set
	 */
	public void setMsattr4(String value) {
		msattr4 = value;
	}

	/**
	 * Sets the msattr5.
	 * @param value The msattr5 to set
	 */
	public void setMsattr5(String value) {
		msattr5 = value;
	}

	/**
	 * Sets the msattr6.
	 * @param value The msattr6 to set
	 */
	public void setMsattr6(String value) {
		msattr6 = value;
	}

	/**
	 * Sets the msattr7.
	 * @param value The msattr7 to set
	 */
	public void setMsattr7(String value) {
		msattr7 = value;
	}

	/**
	 * Sets the msattr8.
	 * @param value The msattr8 to set
	 */
	public void setMsattr8(String value) {
		msattr8 = value;
	}

	/**
	 * Sets the msattr9.
	 * @param value The msattr9 to set
	 */
	public void setMsattr9(String value) {
		msattr9 = value;
	}

	/**
	 * Sets the msattr10.
	 * @param value The msattr10 to set
	 */
	public void setMsattr10(String value) {
		msattr10 = value;
	}

	/**
	 * Sets the custId.
	 * @param value The custId to set
	 */
	public void setCustId(String value) {
		custId = value;
	}

	/**
	 * Sets the custDomain.
	 * @param value The custDomain to set
	 */
	public void setCustDomain(String value) {
		custDomain = value;
	}

	/**
	 * Sets the genevaAccountId.
	 * @param value The genevaAccountId to set
	 */
	public void setGenevaAccountId(String value) {
		genevaAccountId = value;
	}

	/**
	 * Sets the custSegmentation.
	 * @param value The custSegmentation to set
	 */
	public void setCustSegmentation(String value) {
		custSegmentation = value;
	}

	public String getCustOwningBusinessDivision() {
		return custOwningBusinessDivision;
	}

	public void setCustOwningBusinessDivision(String string) {
		custOwningBusinessDivision = string;
	}	

	public String getCustBusinessType() {
		return custBusinessType;
	}

	public void setCustBusinessType(String string) {
		custBusinessType = string;
	}

}
