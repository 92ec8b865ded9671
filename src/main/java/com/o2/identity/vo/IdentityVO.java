/*
 * Serializable holder for one login identity: its id, username, password, primary CustomerVO, a
 * collection of IdentityLinkVO links to other customer accounts, and flags for password reset,
 * username and email validation. addLinkedAccount skips a customer already present and stamps each
 * new link with this identity's id. The lookup methods scan the same collection and match on
 * customer number. sortLinkedAccounts rewrites that collection in place, so anyone holding a
 * reference to it sees the new order.
 */
package com.o2.identity.vo;

import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class IdentityVO implements Serializable {

	private static final long serialVersionUID = 200808201730L;
	private String id;
	private String username;
	private String password;
	private CustomerVO primary;
	/**
	 * Raw collection whose elements the methods below cast to IdentityLinkVO; it is null until it
	 * is set or until the first addLinkedAccount call creates a LinkedList.
	 */
	private Collection linkedAccounts;
	private String forcedCreation;
	private boolean resetPassword;
	private String oldUsername;
	private boolean usernameFriendly;
	private boolean emailValidated;
	private Date emailValidatedDate;

	public IdentityVO() {

	}

	/**
	 * Copies field references, so the copy and the source share one linked-account collection and
	 * one primary object; the reset, old-username, username-friendly and email fields are not
	 * copied and start at false or null.
	 */
	public IdentityVO(IdentityVO identityvo) {
		this(identityvo.getId(),identityvo.getUsername(), identityvo
				.getPassword(), identityvo.getLinkedAccounts(), identityvo.getPrimary(),identityvo.getForcedCreation());

	}

	public IdentityVO(String identity, String username, String password,
			Collection linkedaccounts, CustomerVO primary,String forcedCreation) {
		super();
		this.id = identity;
		this.username = username;
		this.password = password;
		this.linkedAccounts = linkedaccounts;
		this.primary = primary;
		this.forcedCreation=forcedCreation;
	}

	public String getId() {
		return id;
	}

	public void setId(String identity) {
		this.id = identity;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getForcedCreation() {
		return forcedCreation;
	}

	public void setForcedCreation(String forcedCreation) {
		this.forcedCreation = forcedCreation;
	}

	public Collection getLinkedAccounts() {
		return linkedAccounts;
	}

	public void setLinkedAccounts(Collection linkedaccounts) {
		this.linkedAccounts = linkedaccounts;
	}

	public boolean isResetPassword() {
		return resetPassword;
	}

	public void setResetPassword(boolean resetPassword) {
		this.resetPassword = resetPassword;
	}

	public void addLinkedAccount(IdentityLinkVO linkedAccount) {
		// Duplicates are judged by customer number only, so a second link to the same customer is
		// dropped silently even if its label differs.
		if (!this.contains(linkedAccount)) {

			if (null == linkedAccounts) {
				this.linkedAccounts = new LinkedList();
			}
			// The link's own identity value is replaced so the stored link points back at this
			// identity.
			linkedAccount.setIdentity(this.getId());
			linkedAccounts.add(linkedAccount);
		}

	}

	public boolean contains(IdentityLinkVO account) {
		if (null == linkedAccounts) {
			return false;
		}
		return this.contains(account.getCustomer());
	}

	public boolean contains(CustomerVO cust) {
		boolean found = false;
		if (null != cust) {
			if (null != linkedAccounts) {
				Iterator iter = linkedAccounts.iterator();
				while (iter.hasNext()) {
					IdentityLinkVO link = (IdentityLinkVO) iter.next();
					// Customer numbers are compared with equals, so two distinct CustomerVO
					// objects carrying the same number count as a match.
					if (link.getCustomer().getCustomerNumber().equals(
							cust.getCustomerNumber())) {
						found = true;
						break;
					}
				}
			}
		}
		return found;
	}
	
	public boolean containsLabel(String label) {
		boolean found = false;
		// A null label, or no collection yet, returns false without scanning; matching is exact
		// and case-sensitive.
		if (label!=null && null != linkedAccounts) {
				Iterator iter = linkedAccounts.iterator();
				while (iter.hasNext()) {
					IdentityLinkVO link = (IdentityLinkVO) iter.next();
					if (link.getLabel().equals(
							label)) {
						System.out.println("FOUND LABEL");
						found = true;
						break;
					}
				}
			}
		return found;
	}

	public IdentityLinkVO getLinkForAccount(CustomerVO cust) {
		IdentityLinkVO found = null;
		if (null != cust) {

			if (null != linkedAccounts) {
				Iterator iter = linkedAccounts.iterator();
				while (iter.hasNext()) {
					IdentityLinkVO link = (IdentityLinkVO) iter.next();
					if (link.getCustomer().getCustomerNumber().equals(
							cust.getCustomerNumber())) {
						found = link;
						break;
					}
				}
			}
		}
		return found;
	}

	public IdentityLinkVO getLinkForCustomerNumber(String customerNumber) {
		IdentityLinkVO found = null;
		if (null != customerNumber) {

			if (null != linkedAccounts) {
				Iterator iter = linkedAccounts.iterator();
				while (iter.hasNext()) {
					IdentityLinkVO link = (IdentityLinkVO) iter.next();
					// The customer number is turned into its decimal text before comparing, so
					// "1234" matches customer 1234 but "01234" or " 1234" does not.
					if (link.getCustomer().getCustomerNumber()
							.toString().equals(customerNumber)) {
						found = link;
						break;
					}
				}
			}
		}
		return found;
	}

	public CustomerVO getPrimary() {
		return primary;
	}

	public void setPrimary(CustomerVO primary) {
		this.primary = primary;
	}

	/**
	 * Orders the linked accounts by link id, with the primary account moved to the front.
	 */
	public void sortLinkedAccounts(){
		
		if(linkedAccounts!=null){
		if(linkedAccounts.size()>1){
		// The TreeMap orders links by linkId; links that share a linkId keep the order in which
		// they were read.
		SortedMap sortedMap=new TreeMap();
		Iterator iter = linkedAccounts.iterator();
		long seq=0;

			while (iter.hasNext()) {
				IdentityLinkVO linkAccount = (IdentityLinkVO) iter.next();

			    // Link id goes in the upper 32 bits and read position in the lower: link id 3 read
			    // second gives (3<<32)+1 = 12884901889, after every key for link id 2 and before
			    // any later link with id 3. Negative link ids give negative keys and sort first.
			    sortedMap.put(new Long((((long)linkAccount.getLinkId())<<32)+seq++),linkAccount);

			}
             //remove all accounts from linkedAccounts
			linkedAccounts.clear();

			// The collection was emptied only after every link had been copied into the map, so
			// refilling it from the map loses nothing.
			Set set=sortedMap.keySet();
			Iterator iterset=set.iterator();
			
		// find default account
			Integer customerNumber = null;
			if (primary != null) {
				customerNumber=(primary.getCustomerNumber());
			}
			// The map holds at least two entries here, so firstKey has a value; the lowest-keyed
			// link is the candidate default.
			IdentityLinkVO defAccount=(IdentityLinkVO)sortedMap.get(sortedMap.firstKey());
			
			// If the primary customer already sorts first, the sorted order is kept unchanged; a
			// null primary always takes the other branch.
			if (customerNumber!=null && defAccount.getCustomer().getCustomerNumber().equals(customerNumber)) {
				//add all
				while(iterset.hasNext()) {
					IdentityLinkVO linkAccount = (IdentityLinkVO) sortedMap.get(iterset.next());
					linkedAccounts.add(linkAccount);
				}
				
				
			}else{
				ArrayList arrayList=new ArrayList();
				int i=0;
				int index=0;
				while(iterset.hasNext()) {
					IdentityLinkVO linkAccount = (IdentityLinkVO) sortedMap.get(iterset.next());
					if (customerNumber!=null && linkAccount.getCustomer().getCustomerNumber().equals(customerNumber)) {
						// If several links match the primary, the last one found wins.
						index=i;
					}
					arrayList.add(linkAccount);
					i++;
				}
				// The primary swaps places with the first link instead of shifting the rest:
				// sorted [A, B, P] with P primary becomes [P, B, A]. With no primary, or no match,
				// index stays 0 and the order is unchanged.
				if(arrayList.size()>1){
					Object temp=arrayList.get(0);
					arrayList.set(0, arrayList.get(index));
					arrayList.set(index, temp);
				
				}
				linkedAccounts.addAll(arrayList);
			}
		
		
		
		}
		}
	}

	public String getOldUsername() {
		return oldUsername;
	}

	public void setOldUsername(String oldUsername) {
		this.oldUsername = oldUsername;
	}

	public boolean isUsernameFriendly() {
		return usernameFriendly;
	}

	public void setUsernameFriendly(boolean usernameFriendly) {
		this.usernameFriendly = usernameFriendly;
	}

	public boolean getEmailValidated() {
		return emailValidated;
	}

	public void setEmailValidated(boolean emailValidated) {
		this.emailValidated = emailValidated;
	}
	
	public String getEmailValidatedText() {
		if (emailValidated) {
			return "Yes";
		}
		else {
			return "No";
		}
	}

	public Date getEmailValidatedDate() {
		return emailValidatedDate;
	}

	public void setEmailValidatedDate(Date emailValidatedDate) {
		this.emailValidatedDate = emailValidatedDate;
	}
}
