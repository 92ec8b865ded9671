package com.o2.orange.search.comparators;

import com.o2.orange.search.commands.SearchSortOrder;
import com.o2.orange.to.SearchResultsTO;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;

import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeSet;

import org.apache.commons.lang.StringUtils;

/**
 * Comperator used to sort TreeSets of SearchResultTOs . Sorts the TO's on
 * the date modified of their customer sets
 * 
 *
 */
public class SearchResultsTOModifiedComparator implements Comparator {

	/**
	 * 1 for ascending order, -1 for descending order
	 */
	private int ascOrDsc = 1;
	
	/**
	 * Constructor method to populate the ascending / descending attribute
	 * @param searchOrderCommand
	 */
	public SearchResultsTOModifiedComparator(SearchSortOrder searchOrderCommand){
		if ((null != searchOrderCommand) && (null != searchOrderCommand.getOrdering().getDesc()) && ( StringUtils.equalsIgnoreCase("desc", searchOrderCommand.getOrdering().getDesc()))){
			// if Desc set to desc then order descending
			ascOrDsc = -1;
		}
		return;
	}
	
	/* (non-Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	@Override
	public int compare(Object obj1, Object obj2) {
		if (!(obj1 instanceof SearchResultsTO)) {
			throw new IllegalArgumentException(getClass().getName()
					+ ".compare: "
					+ "First Object passed to the comparator is not instanceof SearchResultsTO");
		}

		if (!(obj2 instanceof SearchResultsTO)) {
			throw new IllegalArgumentException(getClass().getName()
					+ ".compare: "
					+ "Second Object passed to the comparator is not instanceof SearchResultsTO");
		}

		// cast the objects


		SearchResultsTO search1 = (SearchResultsTO) obj1;
		SearchResultsTO search2 = (SearchResultsTO) obj2;
		TreeSet customerSet1 = search1.getCustomerSet();
		TreeSet customerSet2 = search2.getCustomerSet();


		// if this set is missing and the set for the object to compare exists, then return -1
		if((null == customerSet1 && null != customerSet2)) {
			// In ascending order, a result without a customer set sorts first. The sign flips when
			// ascOrDsc is -1.
			return -1 * ascOrDsc;
		}
		// else if this set exists and the set for the object to compare doesnt exist then return 1
		else if ( null != customerSet1 && null == customerSet2){
			return 1 * ascOrDsc;
		}
		// else if none has the set then they are equal
		else if  (null == customerSet1 && null == customerSet2) {
			// Both sets missing means equal, so a TreeSet keeps only one of the two results.
			return 0;
		}
		// else they are both not null
		else if (null != customerSet1 && null != customerSet2) {
			Iterator it1 = customerSet1.iterator();
			Iterator it2 = customerSet2.iterator();
			int cust1Count = 0;
			Date cust1Date = null;
			final Integer zero = new Integer(0);
			Integer cust1Id = zero;
			int cust2Count = 0;
			Date cust2Date = null;
			Integer cust2Id = zero;
			// loop round set 1 counting customers and keeping the last customer number
			while (it1.hasNext()){
				CustomerVO cust1 = (CustomerVO) it1.next();
				if (null != cust1){
					cust1Count++;
					// keep the earliest date modified seen
					if ((null == cust1Date) || ((null != cust1.getModifiedDate()) && (cust1.getModifiedDate().compareTo(cust1Date) < 1))){
						cust1Date = cust1.getModifiedDate();
					}
					// This keeps the customer number of the last non-null customer in the set's
					// iteration order. That number is the final tie-break.
					cust1Id = cust1.getCustomerNumber();
				}
			}
			// loop round set 2 counting customers and keeping the last customer number
			while (it2.hasNext()){
				CustomerVO cust2 = (CustomerVO) it2.next();
				if (null != cust2){
					cust2Count++;
					// keep the earliest date modified seen
					if ((null == cust2Date) || ((null != cust2.getModifiedDate()) && (cust2.getModifiedDate().compareTo(cust2Date) < 1))){
						cust2Date = cust2.getModifiedDate();
					}
					cust2Id = cust2.getCustomerNumber();
				}
			}
			
			// if only one has a date modified then that one is larger (or smaller)
			if((null != cust1Date) && (null == cust2Date)){
				return 1 * ascOrDsc;			
			} else if ((null == cust1Date) && (null != cust2Date)){
				return -1 * ascOrDsc;
			} else if((null != cust1Date) && (null != cust2Date)){
				int dateCompare = cust1Date.compareTo(cust2Date);
				// if cust1 has the more recently modied customer obj then it will bigger (or smaller if desc)
				if(dateCompare != 0) {
					return dateCompare * ascOrDsc;
				}
			} if (cust1Count < cust2Count) {
				return -1 * ascOrDsc;
			}else if (cust1Count > cust2Count) {
				return 1 * ascOrDsc;
			} else {
			int response = cust1Id.compareTo(cust2Id);
			if (0 != response) {
				return response * ascOrDsc;
			}
		}
		}
		return 0;
	}
}
