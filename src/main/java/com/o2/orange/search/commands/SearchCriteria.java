/*
 * Serializable holder of the values a customer search filters on, where the username, forename,
 * lastname and postcode each carry a SearchMatchingCondition saying how that value is matched.
 * Each field is set independently through its accessor and nothing here validates or cross-checks
 * them. toString renders every value alongside its condition in a single line.
 */
package com.o2.orange.search.commands;

import com.o2.orange.to.MsisdnTO;

import java.io.Serializable;

public class SearchCriteria implements Serializable {

    private static final long serialVersionUID = -2019007636951106726L;

    /**
     * An Integer rather than an int, so it can be left null.
     */
    private Integer custnum;

    private String username;

    /**
     * How username is compared, as one of the SearchMatchingCondition constants; toString requires
     * it to be set.
     */
    private SearchMatchingCondition usernameCondition;
    
    private String forename;
    
    private SearchMatchingCondition forenameCondition;

    private String lastname;
    
    private SearchMatchingCondition lastnameCondition;

    /**
     * A transfer object rather than a plain string; toString appends it through its own toString,
     * or "null" when unset.
     */
    private MsisdnTO msisdn;
    
    private String password;
    
    private String postcode;
    
    private SearchMatchingCondition postcodeCondition;
    
    private String o2bfid;
    
    private String identityId;
    
    public Integer getCustnum() {
        return custnum;
    }

    public void setCustnum(Integer custnum) {
        this.custnum = custnum;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getForename() {
        return forename;
    }

    public void setForename(String forename) {
        this.forename = forename;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public MsisdnTO getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(MsisdnTO msisdn) {
        this.msisdn = msisdn;
    }
    
    /**
     * Values print as "null" when unset, but the four condition fields are dereferenced directly,
     * so usernameCondition, forenameCondition, lastnameCondition and postcodeCondition must all be
     * non-null or this throws NullPointerException.
     */
    public String toString() {
    	
    	StringBuffer msg = new StringBuffer();
    	msg.append("SearchCriteria[");
    	msg.append("custnum=");
    	msg.append(custnum);
    	msg.append(" , msisdn=");
    	msg.append(msisdn);
    	msg.append(" , username=");
    	msg.append(username);
    	msg.append(":");
    	// SearchMatchingCondition declares no toString of its own, so each condition appears in
    	// Object's class-name-and-hash form rather than as a name such as EXACT.
    	msg.append(usernameCondition.toString());
    	msg.append(" , password=");
    	msg.append(password);
    	// The label reads "firstname" although the value appended is the forename field.
    	msg.append(" , firstname=");
    	msg.append(forename);
    	msg.append(":");
    	msg.append(forenameCondition.toString());
    	msg.append(" , lastname=");
    	msg.append(lastname);
    	msg.append(":");
    	msg.append(lastnameCondition.toString());
    	msg.append(" , postcode=");
    	msg.append(postcode);
    	msg.append(":");
    	msg.append(postcodeCondition.toString());
    	msg.append(" , o2bfid=");
    	msg.append(o2bfid);
    	msg.append(" , identityId=");
    	msg.append(identityId);
    	msg.append(" ]");
    	
    	return msg.toString();
    }

	/**
	 * The forename condition is independent of the forename value; either can be set without the
	 * other.
	 */
	public SearchMatchingCondition getForenameCondition() {
		return forenameCondition;
	}

	public void setForenameCondition(SearchMatchingCondition forenameCondition) {
		this.forenameCondition = forenameCondition;
	}

	public SearchMatchingCondition getLastnameCondition() {
		return lastnameCondition;
	}

	public void setLastnameCondition(SearchMatchingCondition lastnameCondition) {
		this.lastnameCondition = lastnameCondition;
	}

	public SearchMatchingCondition getUsernameCondition() {
		return usernameCondition;
	}

	/**
	 * Accepts null, but a null condition makes toString fail.
	 */
	public void setUsernameCondition(SearchMatchingCondition usernameCondition) {
		this.usernameCondition = usernameCondition;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	/**
	 * Postcode uses the same pairing as the name fields: value in postcode, match rule here.
	 */
	public SearchMatchingCondition getPostcodeCondition() {
		return postcodeCondition;
	}

	public void setPostcodeCondition(SearchMatchingCondition postcodeCondition) {
		this.postcodeCondition = postcodeCondition;
	}

	public String getO2bfid() {
		return o2bfid;
	}

	public void setO2bfid(String o2bfid) {
		this.o2bfid = o2bfid;
	}

	/**
	 * identityId is a plain String and carries no matching condition.
	 */
	public String getIdentityId() {
		return identityId;
	}

	public void setIdentityId(String identityId) {
		this.identityId = identityId;
	}
}
