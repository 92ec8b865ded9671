/*
 * Carries the results of a customer search as a group of sorted collections, one per kind of
 * record, plus the identity they belong to. When built by the no-argument constructor, each set is
 * ordered by its own comparator, and that ordering also decides what counts as a duplicate. The
 * add methods create a missing set on demand and insert a record only if it is not already
 * present. The lookup methods scan one set linearly for a matching key. The results themselves are
 * Comparable by identity, so they can be sorted or kept in a sorted set of their own.
 */
package com.o2.orange.to;

import com.o2.identity.vo.IdentityLinkVO;
import com.o2.identity.vo.IdentityVO;
import com.o2.orange.search.comparators.SearchBarredMsisdnVOComparator;
import com.o2.orange.search.comparators.SearchBroadbandAccountVOComparator;
import com.o2.orange.search.comparators.SearchCustomerVOComparator;
import com.o2.orange.search.comparators.SearchGenevaAccountVOComparator;
import com.o2.orange.search.comparators.SearchIdentityLinkVOComparator;
import com.o2.orange.search.comparators.SearchMsisdnVOComparator;
import com.o2.orange.search.comparators.SearchRoleVOComparator;
import com.o2.registration.broadband.vo.BroadbandAccountVO;
import com.o2.registration.model.BarredMsisdnVO;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.phase3.ejb.valueobjects.GenevaAccountVO;
import com.o2.registration.phase3.ejb.valueobjects.MsisdnVO;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Iterator;
import java.util.TreeSet;

import org.apache.commons.lang.StringUtils;

public class SearchResultsTO implements Serializable, Comparable{

	private static final long serialVersionUID = 3386974109254795739L;
	/**
	 * Each set below is paired with the comparator field that follows it; a TreeSet uses that
	 * comparator for both ordering and contains, so two records it ranks as equal count as one.
	 */
	private TreeSet customerSet;
	private SearchCustomerVOComparator customerVOComparator = new SearchCustomerVOComparator();
	private TreeSet identityLinkSet;
	private SearchIdentityLinkVOComparator identityLinkComparator = new SearchIdentityLinkVOComparator();
	private TreeSet genevaSet;
	private SearchGenevaAccountVOComparator genevaAccountVOComparator = new SearchGenevaAccountVOComparator();
	private TreeSet broadbandSet;
	private SearchBroadbandAccountVOComparator broadbandAccountVOComparator = new SearchBroadbandAccountVOComparator();
	private TreeSet roleSet;
	private SearchRoleVOComparator roleVOComparator = new SearchRoleVOComparator();
	private TreeSet msisdnSet;
	private SearchMsisdnVOComparator msisdnVOComparator = new SearchMsisdnVOComparator();
	private TreeSet barredMsisdnSet;
	private SearchBarredMsisdnVOComparator barredMsisdnVOComparator = new SearchBarredMsisdnVOComparator(); 
	
	/**
	 * The identity drives compareTo; a null identity sorts before any non-null one.
	 */
	private IdentityVO identity;
	
	/**
	 * Blank input, including null or whitespace, returns null without scanning. Otherwise the
	 * barred set is walked in comparator order, and the first record whose number equals the
	 * argument exactly is returned, or null if none does.
	 */
	public BarredMsisdnVO getBarredMsisdnVOForMsisdn(String msisdn) {

		if (StringUtils.isBlank(msisdn)) {
			return null;
		}
		Iterator it = this.barredMsisdnSet.iterator();
		while (it.hasNext()) {
			BarredMsisdnVO barred = (BarredMsisdnVO)it.next();
			if (StringUtils.equals(msisdn, barred.getMsisdn())) {
				return barred;
			}
		}
		return null;		
	}
	
	/**
	 * A linear scan is used rather than a TreeSet lookup because the set is ordered by its
	 * comparator, not by customer number. A compareTo result of 0 means equal Integer values, and
	 * the first match in set order wins.
	 */
	public CustomerVO getCustomerVOForCustnum(Integer custnum) {
		if (null == custnum) {
			return null;
		}
		Iterator it = this.customerSet.iterator();
		while (it.hasNext()) {
			CustomerVO cust = (CustomerVO) it.next();
			if (0 == cust.getCustomerNumber().compareTo(custnum)) {
				return cust;
			}
		}
		return null;
		
	}
	
	/**
	 * Same linear scan as the customer lookup, matching on account id; a null id returns null.
	 */
	public GenevaAccountVO getGenevaAccountVOForAccountId(Integer accountId) {
		if (null == accountId) {
			return null;
		}
		Iterator it = this.genevaSet.iterator();
		while (it.hasNext()) {
			GenevaAccountVO gen = (GenevaAccountVO) it.next();
			if (0 == gen.getAccountId().compareTo(accountId)) {
				return gen;
			}
		}
		return null;
	}
	
	
	/**
	 * Gives every set its paired comparator and starts with an empty identity object, so compareTo
	 * on a fresh instance takes the non-null identity branches.
	 */
	public SearchResultsTO() {
		this.customerSet = new TreeSet(this.customerVOComparator);
		this.identityLinkSet = new TreeSet(this.identityLinkComparator);
		this.genevaSet = new TreeSet(this.genevaAccountVOComparator);
		this.broadbandSet = new TreeSet(this.broadbandAccountVOComparator);
		this.roleSet = new TreeSet(this.roleVOComparator);
		this.msisdnSet = new TreeSet(this.msisdnVOComparator);
		this.barredMsisdnSet = new TreeSet(this.barredMsisdnVOComparator);
		
		this.identity = new IdentityVO();
	}
	
	/**
	 * Stores the given sets and identity as they are, without copying, so later changes through
	 * either reference are seen by both. Null sets are allowed and are created on the first add.
	 */
	public SearchResultsTO(TreeSet cust, IdentityVO iden, TreeSet idenLink, TreeSet gen, TreeSet bband, TreeSet role,
			TreeSet ms, TreeSet bms) {
		this.customerSet = cust;
		this.identityLinkSet = idenLink;
		this.genevaSet = gen;
		this.broadbandSet = bband;
		this.roleSet = role;
		this.msisdnSet = ms;
		this.barredMsisdnSet = bms;
		this.identity = iden;
	}

	/**
	 * Returns true only when the record was absent and has been added; a duplicate, as judged by
	 * the set's comparator, returns false and leaves the set unchanged. A missing set is rebuilt
	 * with the same customer comparator.
	 */
	public boolean addCustomerVO(CustomerVO cust) {
		if (null == customerSet) {
			customerSet = new TreeSet(this.customerVOComparator);
		}
		if (!this.customerSet.contains(cust)) {
			return this.customerSet.add(cust);
		} else {
			return false;
		}
	}
	public boolean addIdentityLinkVO(IdentityLinkVO idenLink) {
		if (null == identityLinkSet) {
			// A set created here has no comparator, so its elements are ordered and matched by
			// their own natural ordering rather than by identityLinkComparator.
			identityLinkSet = new TreeSet();
		}
		if (!this.identityLinkSet.contains(idenLink)) {
			return this.identityLinkSet.add(idenLink);
		} else {
			return false;
		}
	}
	public boolean addGenevaAccountVO(GenevaAccountVO gen) {
		if (null == genevaSet) {
			genevaSet =  new TreeSet();
		}
		if (!this.genevaSet.contains(gen)) {
			return this.genevaSet.add(gen);
		} else {
			return false;
		}
	}
	public boolean addBroadbandAccountVO(BroadbandAccountVO bb) {
		if (null == broadbandSet) {
			broadbandSet = new TreeSet();
		}
		if (!this.broadbandSet.contains(bb)) {
			return this.broadbandSet.add(bb);
		} else {
			return false;
		}
	}
	public boolean addRoleVO(SearchRoleTO role) {
		if (null == roleSet) {
			roleSet = new TreeSet();
		}
		if (!this.roleSet.contains(role)) {
			return this.roleSet.add(role);
		} else {
			return false;
		}
	}
	
	public boolean addMsisdnVO(MsisdnVO msisdn) {
		if (null == msisdnSet) {
			msisdnSet = new TreeSet();
		}
		if (!this.msisdnSet.contains(msisdn)) {
			return this.msisdnSet.add(msisdn);
		} else {
			return false;
		}
	}
	public boolean addBarredMsisdnVO(BarredMsisdnVO barredMsisdn) {
		if (null == barredMsisdnSet) {
			barredMsisdnSet = new TreeSet();
		}
		if (!this.barredMsisdnSet.contains(barredMsisdn)) {
			return this.barredMsisdnSet.add(barredMsisdn);
		} else {
			return false;
		}
	}
	

	

	

	public IdentityVO getIdentity() {
		return identity;
	}

	public void setIdentity(IdentityVO identity) {
		this.identity = identity;
	}
	
	
	/**
	 * Getters return the live set, so a caller that modifies it changes this object's contents
	 * directly.
	 */
	public TreeSet getCustomerSet() {
		return customerSet;
	}

	public void setCustomerSet(TreeSet customerSet) {
		this.customerSet = customerSet;
	}

	public TreeSet getIdentityLinkSet() {
		return identityLinkSet;
	}

	public void setIdentityLinkSet(TreeSet identityLinkSet) {
		this.identityLinkSet = identityLinkSet;
	}

	public TreeSet getGenevaSet() {
		return genevaSet;
	}

	public void setGenevaSet(TreeSet genevaSet) {
		this.genevaSet = genevaSet;
	}

	public TreeSet getBroadbandSet() {
		return broadbandSet;
	}

	public void setBroadbandSet(TreeSet broadbandSet) {
		this.broadbandSet = broadbandSet;
	}

	public TreeSet getRoleSet() {
		return roleSet;
	}

	public void setRoleSet(TreeSet roleSet) {
		this.roleSet = roleSet;
	}

	/**
	 * Standalone check of the broadband comparator: three accounts that differ only in id are
	 * added, then b1 is added again. The printed sizes and the flag four show whether the
	 * comparator treats the repeat as a duplicate.
	 */
	public static void main(String args[]) {
		Calendar dt = Calendar.getInstance();
		dt.set(2010, 1, 20);
		BroadbandAccountVO b1 = new BroadbandAccountVO();
		BroadbandAccountVO b2 = new BroadbandAccountVO();
		BroadbandAccountVO b3 = new BroadbandAccountVO();
		b1.setAccountTypeId(1);
		b1.setStatus("Ordered");
		b1.setBroadbandAccountId(new Integer(10001));
		b1.setOrderDate(dt);
		b2.setAccountTypeId(1);
		b2.setStatus("Ordered");
		b2.setBroadbandAccountId(new Integer(10003));
		b2.setOrderDate(dt);
		b3.setAccountTypeId(1);
		b3.setStatus("Ordered");
		b3.setBroadbandAccountId(new Integer(10002));
		b3.setOrderDate(dt);
		TreeSet test = new TreeSet(new SearchBroadbandAccountVOComparator());

		boolean one = test.add(b1);
		boolean two = test.add(b2);
		boolean three = test.add(b3);
		System.out.println("TreeSet size - " + test.size());
		System.out.println("TreeSet content - " + test.toString());		

		boolean four = test.add(b1);
		System.out.println("TreeSet size - " + test.size());
		System.out.println("TreeSet content - " + test.toString());		
		System.out.println("1 = " + one + " 2 = " + two + " 3 = " + three + " four = " + four);
		Iterator it = test.iterator();
		while (it.hasNext()) {
            BroadbandAccountVO cust = (BroadbandAccountVO)it.next();
            System.out.println("id = " + cust.getBroadbandAccountId() + " status = " + cust.getStatus());
		}
	}

	@Override
	public int compareTo(Object o) {
        
        // Anything that is not a SearchResultsTO is rejected with IllegalArgumentException rather
        // than ranked.
        if(!(o instanceof SearchResultsTO)) { 
            throw new IllegalArgumentException(
				o.getClass().getName() + ".compareTo: " + 
				"Object passed to the comparator is not instanceof SearchResultsTO");
		} else {
			SearchResultsTO sr2 = (SearchResultsTO)o;
			// Null identities sort first, and two null identities are equal.
			if (null == this.identity && null != sr2.identity) {
				return -1;
			} else if (null != this.identity && null == sr2.identity) {
				return 1; 
			} else if (null == this.identity && null == sr2.identity) {
				return 0;
			} else {
				IdentityVO identity2 = sr2.getIdentity();
		        // Ids that are equal ignoring case, including two null ids, make the results
		        // equal; e.g. X and x compare as 0.
		        if (StringUtils.equalsIgnoreCase(this.identity.getId(), identity2.getId())) {
					return 0;
				} else if (null == this.identity.getPrimary() && null != ((SearchResultsTO)o).getIdentity().getPrimary()) {
			        return -1;
				} else if (null != this.identity.getPrimary() && null  == ((SearchResultsTO)o).getIdentity().getPrimary()) {
			        return 1;
				} else if (null == this.identity.getPrimary() && null == identity2.getPrimary()) {
					// When neither has a primary, a null id sorts first; otherwise the ids are
					// compared ignoring case, e.g. a1 sorts before B2.
					return null == this.identity.getId() ? -1 : (null == identity2.getId() ? 1
							: this.identity.getId().compareToIgnoreCase(identity2.getId()));
				} else {
					// When both have a primary, order follows the primary customer numbers, e.g. 5
					// sorts before 9.
					Integer primary1 = this.identity.getPrimary().getCustomerNumber();
					Integer primary2 = sr2.identity.getPrimary().getCustomerNumber();
				    return primary1.compareTo(primary2);
				}
				
	        }
		}
    }

	public TreeSet getMsisdnSet() {
		return msisdnSet;
	}

	public void setMsisdnSet(TreeSet msisdnSet) {
		this.msisdnSet = msisdnSet;
	}

	public TreeSet getBarredMsisdnSet() {
		return barredMsisdnSet;
	}

	public void setBarredMsisdnSet(TreeSet barredMsisdnSet) {
		this.barredMsisdnSet = barredMsisdnSet;
	}

	
	

}
