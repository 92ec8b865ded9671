/*
 * Serializable value object for one account record: two Integer keys, a Geneva account id, name
 * and type, and ten generic string attributes. It is filled either by the full constructor or by
 * the no-argument constructor plus setters. Getters hand back the stored references unchanged,
 * with no validation or defaulting. Being Serializable, instances can be passed by value through
 * remote EJB calls.
 */
package com.o2.registration.phase3.ejb.valueobjects;

import java.io.Serializable;

public class GenevaAccountVO implements Serializable {
	/**
	 * Integer rather than int, so an unset key stays null instead of reading as zero.
	 */
	private Integer		accountId;
	private Integer		custNum;
	/**
	 * A String id kept apart from the Integer accountId above; nothing in this class links the
	 * two.
	 */
	private String		genevaAccountId;
	private String		genevaAccountName;
	private String		accountType;
	/**
	 * The ten genattr slots are free-form strings that this class gives no meaning to.
	 */
	private String		genattr1;
	private String		genattr2;
	private String		genattr3;
	private String		genattr4;
	private String		genattr5;
	private String		genattr6;
	private String		genattr7;
	private String		genattr8;
	private String		genattr9;
	private String		genattr10;

	/**
	 * Leaves every field null, so a caller can build the object step by step through the setters.
	 */
	public GenevaAccountVO() {
		super();
	}
	
	/**
	 * Arguments are assigned by position, and thirteen of them are Strings, so swapping two still
	 * compiles but stores values in the wrong fields.
	 */
	public GenevaAccountVO(Integer accountId, Integer custNum,
			String genevaAccountId, String genevaAccountName,
			String accountType, String genattr1, String genattr2,
			String genattr3, String genattr4, String genattr5, String genattr6,
			String genattr7, String genattr8, String genattr9, String genattr10) {

		this.accountId = accountId;
		this.custNum = custNum;
		this.genevaAccountId = genevaAccountId;
		this.genevaAccountName = genevaAccountName;
		this.accountType = accountType;
		this.genattr1 = genattr1;
		this.genattr2 = genattr2;
		this.genattr3 = genattr3;
		this.genattr4 = genattr4;
		this.genattr5 = genattr5;
		this.genattr6 = genattr6;
		this.genattr7 = genattr7;
		this.genattr8 = genattr8;
		this.genattr9 = genattr9;
		this.genattr10 = genattr10;
	}

	

	/**
	 * Returns the accountId.
	 * @return Integer
	 */
	public Integer getAccountId() {
		return accountId;
	}

	/**
	 * Sets the accountId.
	 * @param accountId The accountId to set
	 */
	public void setAccountId(Integer accountId) {
		this.accountId = accountId;
	}

	/**
	 * Returns the custNum.
	 * @return Integer
	 */
	public Integer getCustNum() {
		return custNum;
	}

	/**
	 * Sets the custNum.
	 * @param custNum The custNum to set
	 */
	public void setCustNum(Integer custNum) {
		this.custNum = custNum;
	}


	/**
	 * Returns the String Geneva id, not the Integer accountId.
	 */
	public String getGenevaAccountId() {
		return genevaAccountId;
	}

	/**
	 * @param string
	 */
	public void setGenevaAccountId(String string) {
		genevaAccountId = string;
	}

	/**
	 * @return String
	 */
	public String getGenevaAccountName() {
		return genevaAccountName;
	}

	/**
	 * @param string
	 */
	public void setGenevaAccountName(String string) {
		genevaAccountName = string;
	}

	public String getAccountType() {
		return accountType;
	}

	/**
	 * @param string
	 */
	public void setAccountType(String string) {
		accountType = string;
	}

	/**
	 * @return String
	 */
	public String getGenattr1() {
		return genattr1;
	}

	/**
	 * @param value
	 */
	public void setGenattr1(String value) {
		genattr1 = value;
	}

	/**
	 * @param value
	 */
	public void setGenattr10(String value) {
		// The setter for genattr10 sits here, out of numeric order, while its getter is the last
		// method in the class.
		genattr10 = value;
	}

	/**
	 * @return String
	 */
	public String getGenattr2() {
		return genattr2;
	}

	/**
	 * @param value
	 */
	public void setGenattr2(String value) {
		genattr2 = value;
	}

	/**
	 * @return String
	 */
	public String getGenattr3() {
		return genattr3;
	}

	/**
	 * @param value
	 */
	public void setGenattr3(String value) {
		genattr3 = value;
	}

	/**
	 * @return String
	 */
	public String getGenattr4() {
		return genattr4;
	}

	/**
	 * @param value
	 */
	public void setGenattr4(String value) {
		genattr4 = value;
	}

	/**
	 * @return String
	 */
	public String getGenattr5() {
		return genattr5;
	}

	/**
	 * @param value
	 */
	public void setGenattr5(String value) {
		genattr5 = value;
	}

	/**
	 * @return String
	 */
	public String getGenattr6() {
		return genattr6;
	}

	/**
	 * @param value
	 */
	public void setGenattr6(String value) {
		genattr6 = value;
	}

	/**
	 * @return String
	 */
	public String getGenattr7() {
		return genattr7;
	}

	/**
	 * @param value
	 */
	public void setGenattr7(String value) {
		genattr7 = value;
	}

	/**
	 * @return String
	 */
	public String getGenattr8() {
		return genattr8;
	}

	/**
	 * @param value
	 */
	public void setGenattr8(String value) {
		genattr8 = value;
	}

	/**
	 * @return String
	 */
	public String getGenattr9() {
		return genattr9;
	}

	/**
	 * @param value
	 */
	public void setGenattr9(String value) {
		genattr9 = value;
	}

	/**
	 * @return String
	 */
	public String getGenattr10() {
		return genattr10;
	}

}
