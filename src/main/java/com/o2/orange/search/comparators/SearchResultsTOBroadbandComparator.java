package com.o2.orange.search.comparators;

import com.o2.orange.search.commands.SearchSortOrder;
import com.o2.orange.to.SearchResultsTO;
import com.o2.registration.broadband.vo.BroadbandAccountVO;

import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeSet;

import org.apache.commons.lang.StringUtils;

/**
 * 
 * Comparator used to sort TreeSets of SearchResultTOs . Sorts the TO's on
 * the type of broadband account, then the number of broadband accounts and
 * then the id of the broadband account
 *
 */
public class SearchResultsTOBroadbandComparator implements Comparator {

	/**
	 * Default setting as to whether to sort in asc or desc order
	 */
	private int ascOrDsc = 1;
	/**
	 * Constructor method to populate the ascending / descending attribute
	 * @param searchOrderCommand
	 */
	public SearchResultsTOBroadbandComparator(SearchSortOrder searchOrderCommand){
		
		// Descending order is chosen only when the desc value equals "desc", ignoring case.
		// Anything else keeps ascending order.
		if ((null != searchOrderCommand) && (null != searchOrderCommand.getOrdering().getDesc())  && ( StringUtils.equalsIgnoreCase("desc", searchOrderCommand.getOrdering().getDesc()))){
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
		TreeSet broadbandSet1 = search1.getBroadbandSet();
		TreeSet broadbandSet2 = search2.getBroadbandSet();


		// if this set is missing and the set for the object to compare exists, then return -1
		if((null == broadbandSet1 && null != broadbandSet2)) {
			// In ascending order, a result without a broadband set sorts before one that has a
			// set. The sign flips when ascOrDsc is -1.
			return -1 * ascOrDsc;
		}
		// else if this set exists and the set for the object to compare doesnt exist then return 1
		else if ( null != broadbandSet1 && null == broadbandSet2){
			return 1 * ascOrDsc;
		}
		// else if none has the set then they are equal
		else if  (null == broadbandSet1 && null == broadbandSet2) {
			// Two results that both lack a set compare as equal, so a TreeSet keeps only one of
			// them.
			return 0;
		}
		// else they are both not null
		else if (null != broadbandSet1 && null != broadbandSet2) {
			Iterator it1 = broadbandSet1.iterator();
			Iterator it2 = broadbandSet2.iterator();
			int broadband1Count = 0;
			// broadbandType counts only the accounts whose type id is 1. This count is the first
			// sort key.
			int broadbandType1 = 0;
			final Integer highest = new Integer(Integer.MAX_VALUE);
			// The tracked ids start above any account id, and null entries are neither counted nor
			// read.
			Integer broadband1Id = highest;
			int broadband2Count = 0;
			int broadbandType2 = 0;
			Integer broadband2Id = highest;
			// loop round and get lowest broadband account id for set 1
			while (it1.hasNext()){
				BroadbandAccountVO broadband1 = (BroadbandAccountVO) it1.next();
				if (null != broadband1){
					broadband1Count++;
					// work out broadband type
					if (broadband1.getAccountTypeId() == 1 ){
						broadbandType1++;
					}
					if( (broadband1.getBroadbandAccountId().compareTo(broadband1Id)) < 1){
						broadband1Id = broadband1.getBroadbandAccountId();
					}
				}
			}
			// loop round and get lowest broadband account id for set 2
			while (it2.hasNext()){
				BroadbandAccountVO broadband2 = (BroadbandAccountVO) it2.next();
				if (null != broadband2){
					broadband2Count++;
					// work out broadband type
					if (broadband2.getAccountTypeId() == 1){
						broadbandType2++;
					}
					if( (broadband2.getBroadbandAccountId().compareTo(broadband2Id)) < 1){
						broadband2Id = broadband2.getBroadbandAccountId();
					}
				}
			}
			// if more broadband consumer in set one
			if (broadbandType1 > broadbandType2) {
				return 1 * ascOrDsc;
			}// if more broadband consumer in set two
			else if (broadbandType1 < broadbandType2){
				return -1 * ascOrDsc;
			}// if broadband types are the same then compare their account counts
			else if (broadbandType1 == broadbandType2){
				
				// if more accounts in set one
				if (broadband1Count > broadband2Count) {
					return 1 * ascOrDsc;
				}// if more accounts in set two
				else if (broadband1Count < broadband2Count){
					return -1 * ascOrDsc;
				}
			} 
			// if types and counts are the same then order by Id	
				int response = broadband1Id.compareTo(broadband2Id);
				if (response == 0) {
					return 0;
				}else {
					return response * ascOrDsc;
				}
			
		}
		return 0;
	}
}
