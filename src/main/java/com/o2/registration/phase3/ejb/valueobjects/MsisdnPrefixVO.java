package com.o2.registration.phase3.ejb.valueobjects;

import java.io.Serializable;

/**
 * MsisdnPrefixVO is the value object class for an MSISDN prefix.
*/

public class MsisdnPrefixVO implements Serializable {

	private String	prefixCode;
	private String	companyName;
	private String	validFlag;
	
		/**
	 * Empty constructor to create MsisdnPrefixVO
	 */
	public MsisdnPrefixVO(){	
	}

	/**
	 * Constructor to create MsisdnPrefixVO using all relevant data of the prefix
	 */

	public MsisdnPrefixVO( String thePrefixCode ,
				    String theCompanyName , 
				    String theValidFlag ){
		// Stores the arguments unchanged, with no checking for null or format.
		prefixCode = thePrefixCode ; 
		companyName = theCompanyName; 
		validFlag = theValidFlag ; 
	}
	
	/**
	 * apply the non-null values of theNew to this MsisdnPrefixVO
	 */
	public void applyUpdates(MsisdnPrefixVO theNew) {
		// Merge rule: a null field in theNew keeps the current value, so applyUpdates can never
		// clear a field to null; use the setter for that. Example: current code "A", companyName
		// "B"; theNew with code null and companyName "C" gives "A" and "C". theNew itself must not
		// be null.
		prefixCode = theNew.prefixCode != null ? theNew.prefixCode : prefixCode;
		companyName = theNew.companyName != null ? theNew.companyName : companyName;
		validFlag = theNew.validFlag != null ? theNew.validFlag : validFlag;
	}
	/**
	 * Getter Methods. To get hold of the internal data of the value object
	 */
	public String getPrefixCode() { return prefixCode; }
	public String getCompanyName() { return companyName; }
	public String getValidFlag() { return validFlag; }
	
	
	/**
	 * Setter Methods.
	 */
	public void setPrefixCode(String thePrefixCode) { prefixCode = thePrefixCode ; }
	public void setCompanyName(String theCompanyName) { companyName = theCompanyName ; }
	public void setValidFlag(String theValidFlag) { validFlag = theValidFlag ; }
	
	
	/** 
	 * Stringifies object for the easy logging
	 **/
	@Override
	public String toString(){
		// Each line is label, value and newline; null fields print as "null".
		StringBuffer sb = new StringBuffer();
		sb.append("prefixcode        : "+getPrefixCode()+"\n");
		sb.append("companyname       : "+getCompanyName()+"\n");
		sb.append("valid             : "+getValidFlag()+"\n");
		
		return sb.toString();
	}
	
}
