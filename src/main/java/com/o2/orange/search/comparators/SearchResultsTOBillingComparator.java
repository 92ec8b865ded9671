package com.o2.orange.search.comparators;

import com.o2.orange.search.commands.SearchSortOrder;
import com.o2.orange.to.SearchResultsTO;
import com.o2.registration.phase3.ejb.valueobjects.GenevaAccountVO;
import com.o2.registration.util.LogHelper;

import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeSet;

import org.apache.commons.lang.StringUtils;

/**
 * <p>Comperator used to sort TreeSets of SearchResultTOs . Sorts the TO's on
 * the ordering of their Billing sets
 */


public class SearchResultsTOBillingComparator implements Comparator {

	/**
	 * 1 for ascending order, -1 for descending order
	 */
	private int ascOrDsc = 1;
	/**
	 * Constructor method to populate the ascending / descending attribute
	 * @param searchOrderCommand
	 */
	public SearchResultsTOBillingComparator (SearchSortOrder searchOrderCommand){
		// Descending order is chosen only when the ordering's desc value equals "desc", ignoring
		// case. A null command or any other desc value keeps the ascending default.
		if ((null != searchOrderCommand) && (null != searchOrderCommand.getOrdering().getDesc()) && ( StringUtils.equalsIgnoreCase("desc", searchOrderCommand.getOrdering().getDesc()))){
			LogHelper.logDebugMessage("SearchResultsTOBillingComparator:: order descending");
			// if Desc set to desc then order descending
			ascOrDsc = -1;
		}
		else {
			LogHelper.logDebugMessage("SearchResultsTOBillingComparator:: order ascending");
		}
		return;
	}
	/**
	 * PUBLIC METHODS
	 */

	/**
	 * Compare method to compare two SearchResultsTOs. Two different tier counts
	 *  produce the accurate sort order, however if two accounts have the same
	 *  tier count and same billing id, then the sort order is arbitrary.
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
		TreeSet genevaSet1 = search1.getGenevaSet();
		TreeSet genevaSet2 = search2.getGenevaSet();


		// if this set is missing and the set for the object to compare exists, then return -1
		if((null == genevaSet1 && null != genevaSet2)) {
			// In ascending order, a result with no geneva set sorts before one that has a set.
			// Multiplying by ascOrDsc reverses this for descending order.
			return -1 * ascOrDsc;
		}
		// else if this set exists and the set for the object to compare doesnt exist then return 1
		else if ( null != genevaSet1 && null == genevaSet2){
			return 1 * ascOrDsc;
		}
		// else if none has the set then they are equal
		else if  (null == genevaSet1 && null == genevaSet2) {
			// When both sets are null the results compare as equal. A TreeSet using this
			// comparator keeps only the first of two equal results, so the second is not added.
			return 0;
		}
		// else they are both not null
		else if (null != genevaSet1 && null != genevaSet2) {
			Iterator it1 = genevaSet1.iterator();
			Iterator it2 = genevaSet2.iterator();
			// Null entries in a set are skipped, so they never add to the account count.
			int gen1Count = 0;
			// Both tracked ids start at zero. If neither loop replaces them, the tie-break at the
			// end compares zero with zero.
			final Integer zero = new Integer(0);
			Integer gen1Id = zero;
			int gen2Count = 0;
			Integer gen2Id = zero;
			// loop round set 1 counting its accounts and tracking its highest account id
			while (it1.hasNext()){
				GenevaAccountVO gen1 = (GenevaAccountVO) it1.next();
				if (null != gen1){
					gen1Count++;
					if( (gen1.getAccountId().compareTo(gen1Id)) > 0){
						gen1Id = gen1.getAccountId();
					}
				}
			}
			// loop round set 2 counting its accounts and tracking its highest account id
			while (it2.hasNext()){
				GenevaAccountVO gen2 = (GenevaAccountVO) it2.next();
				if (null != gen2){
					gen2Count++;
					if( (gen2.getAccountId().compareTo(gen2Id)) > 0){
						gen2Id = gen2.getAccountId();
					}
				}
			}
			// if more genevas in set one
			if (gen1Count > gen2Count) {
				return 1 * ascOrDsc;
			}// if more genevas in set two
			else if (gen1Count < gen2Count){
				return -1 * ascOrDsc;
			}// if genevas are the same then compare their account ids
			else if (gen1Count == gen2Count){
				// The tracked ids are compared only when the account counts are equal. If they
				// also match, the result is 0 and a TreeSet drops one of the two results.
				int response = gen1Id.compareTo(gen2Id);
				if (response == 0) {
					return 0;
				}else {
					return response * ascOrDsc;
				}
			}
		}
		return 0;
	}
}
