/*
 * Serializable value object that pairs an identity id with one CustomerVO, a free-text label and a
 * numeric link id. IdentityVO keeps these in its linked-account collection, finds them by customer
 * number and sorts them by link id.
 */
package com.o2.identity.vo;

import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;

import java.io.Serializable;

public class IdentityLinkVO implements Serializable {
	private int linkId;
	private String identity;
	private CustomerVO customer;
	private String label;
	
	
	/**
	 * The no-argument form leaves every field null or 0, to be filled through the setters.
	 */
	public IdentityLinkVO() 
	{
	}
	
	public IdentityLinkVO(String identity, CustomerVO customer, String label)
	{
	  // IdentityVO.addLinkedAccount overwrites this value with its own id when the link is added
	  // to it.
	  this.identity = identity;
	  this.customer = customer;
	  this.label = label;
	}
	
	/**
	 * The linkId is the sort key used by IdentityVO.sortLinkedAccounts; links made with the
	 * three-argument constructor keep linkId 0 until IdentityManager.saveIdentityLink writes them.
	 */
	public IdentityLinkVO(int linkId, String identity, CustomerVO customer, String label)
	{
	  this.linkId = linkId;
	  this.identity = identity;
	  this.customer = customer;
	  this.label = label;
	}
	
		
	

	public CustomerVO getCustomer() {
		return customer;
	}

	public void setCustomer(CustomerVO customer) {
		this.customer = customer;
	}

	

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getLinkId() {
		return linkId;
	}

	public void setLinkId(int linkId) {
		this.linkId = linkId;
	}

	
	

	

}
