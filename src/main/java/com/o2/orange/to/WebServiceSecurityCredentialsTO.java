/*
 * Holds one set of web-service credentials, a username and password scoped to a service and an
 * operation, together with two permission flags. Equality, hashing and ordering all use the four
 * strings only. Two objects that differ just in their flags are therefore equal and collide in
 * sets or maps keyed by them. Ordering requires all four strings to be set on both sides.
 */
package com.o2.orange.to;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class WebServiceSecurityCredentialsTO implements Comparable {

	
	public static final String YES = "Y";
	public static final String NO = "N";
	public static final String SENSITIVE = "S";
	private String username;
	private String password;
	private String service;
	private String operation;
	private boolean searchAllowed;
	private boolean sensitiveAllowed;

	public WebServiceSecurityCredentialsTO() {
		super();
	}

	public WebServiceSecurityCredentialsTO(String unm, String pwd, String svc, String optn) {
		
		this.username = unm;
		this.password = pwd;
		this.service = svc;
		this.operation = optn;
	}

	/**
	 * Sets only the search flag; sensitiveAllowed keeps its default of false.
	 */
	public WebServiceSecurityCredentialsTO(String unm, String pwd, String svc, String optn, boolean allwd) {
		
		this(unm, pwd, svc, optn);
		this.searchAllowed = allwd;
	}

	
	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}
	public boolean isSearchAllowed() {
		return searchAllowed;
	}

	/**
	 * Writes the same flag that isSearchAllowed reads.
	 */
	public void setInsensitiveAllowed(boolean allowed) {
		this.searchAllowed = allowed;
	}
	
	@Override
	public int compareTo(Object o2) {
        int result = -1;
        
        
        // An argument of any other type is rejected with IllegalArgumentException.
        if(!(o2 instanceof WebServiceSecurityCredentialsTO)) { 
            throw new IllegalArgumentException(
				this.getClass().getName() + ".compareTo: " + 
				"Second Object passed to the comparator is not instanceof WebServiceSecurityCredentialsTO");
        } else {
			WebServiceSecurityCredentialsTO creds2 = (WebServiceSecurityCredentialsTO)o2; 
			String creds2User = creds2.getUsername();
			String creds2Pword = creds2.getPassword();
			String creds2Service = creds2.getService();
			String creds2Operation = creds2.getOperation();
			
			// A null in any of the eight strings, on either side, throws IllegalArgumentException,
			// so all four fields must be set before instances are sorted or placed in a sorted
			// set.
			if ((null == this.username) || (null == this.password) || (null == this.service)  || 
					(null == this.operation) || (null == creds2User) || (null == creds2Pword) || (null == creds2Service)  || (null == creds2Operation)) {
				throw new IllegalArgumentException(
						this.getClass().getName() + ".compareTo: " + 
						"null values found");
				
			} else if (StringUtils.equals(this.username, creds2User) && StringUtils.equals(this.password, creds2Pword) && StringUtils.equals(this.service, creds2Service) && StringUtils.equals(this.operation, creds2Operation)) {
				result = 0;
			} else if (0 != this.username.compareTo(creds2User)) {
				result = this.username.compareTo(creds2User);
			} else if (0 != this.password.compareTo(creds2Pword)) {
			    result = this.password.compareTo(creds2Pword);
			} else if (0 != this.service.compareTo(creds2Service)) {
			    result = this.service.compareTo(creds2Service);
			} else if (0 != this.operation.compareTo(creds2Operation)) {
                result = this.operation.compareTo(creds2Operation);
            } else {
				result = -1;
			}
        }
        return result;
    }
	
    /**
     * Any argument that is not this type, including null, returns false.
     * hashCode is overridden to match.
     */
    @Override
    public boolean equals(Object obj) {
        
        if (!(obj instanceof WebServiceSecurityCredentialsTO)) { 
            return false;
        } else {
			WebServiceSecurityCredentialsTO creds2 = (WebServiceSecurityCredentialsTO)obj; 
			String creds2User = creds2.getUsername();
			String creds2Pword = creds2.getPassword();
			String creds2Service = creds2.getService();
			String creds2Operation = creds2.getOperation();

			// Each field is compared null-safely, so two objects with the same null fields are
			// equal; the flags play no part.
			if (StringUtils.equals(this.username, creds2User) && StringUtils.equals(this.password, creds2Pword) && StringUtils.equals(this.service, creds2Service) && StringUtils.equals(this.operation, creds2Operation)) {
				return true;
			} else {
				return false;
			}
        }
    }

	@Override
	public int hashCode() {
		// Hashes the same four fields that equals compares, so equal objects always get equal hash
		// codes.
		return new HashCodeBuilder().append(username).append(password).append(service).append(operation).toHashCode();
	}

	public boolean isSensitiveAllowed() {
		return sensitiveAllowed;
	}

	public void setSensitiveAllowed(boolean sensitiveAllowed) {
		this.sensitiveAllowed = sensitiveAllowed;
	}
	

}
