package com.o2.orange.search.comparators;

import com.o2.orange.to.SearchResultsTO;

import java.io.Serializable;
import java.util.Comparator;

import org.apache.commons.lang.StringUtils;

/**
 * <p>Comperator used to sort TreeSets of SearchResultTOs . Sorts the TO's on
 * the ordering of Identities by identity id</p>
 */


public class SearchResultsTOComparator implements Serializable, Comparator {

	/**
	 * PUBLIC METHODS
	 */

	/**
	 * Compare method to compare two SearchResultsTOs. Two are ordered be the 
	 * identity id. 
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


		SearchResultsTO srto1 = (SearchResultsTO) obj1;
		SearchResultsTO srto2 = (SearchResultsTO) obj2;

		// if object 1 is missing and object 2 exists, then return -1
		if((null == srto1 && null != srto2)) {
			return -1;
		}
		// else if object 1 exists and object 2 is missing then return 1
		else if ( null != srto1 && null == srto2){
			return 1;
		}
		// else if both are missing then return 0
		else if  (null == srto1 && null == srto2) {
			return 0;
		}
		// else they are both not null
		else {

			// if no identity on object 1 exists and there is one on object 2 then object 1 smaller
			if ( null == srto1.getIdentity() && null != srto2.getIdentity()){
				return -1;
			}// else if identity on object 1 exists and there is none on object 2 then object 1 larger
			else if ( null != srto1.getIdentity() && null == srto2.getIdentity()){
				return 1;
			}// else if no identity on any then return 0
			else if ( null == srto1.getIdentity() && null == srto2.getIdentity()){
				return 0;
			}// else if both have an identity
			else {
				// if no id on object 1 exists and there is one on object 2 then object 1 smaller
				if((null == srto1.getIdentity().getId()) && (null != srto2.getIdentity().getId())){
					return -1;
				}// else if id on object 1 exists and there is none on object 2 then object 1 larger
				else if ( null != srto1.getIdentity().getId() && null == srto2.getIdentity().getId()){
					return 1;
				}// else if no id on any then return 1
				else if ( null == srto1.getIdentity().getId() && null == srto2.getIdentity().getId()){
					return 1;
				}// else if both have an id
				else {
					// if equal then return 0
					if(StringUtils.equals(srto1.getIdentity().getId(), srto2.getIdentity().getId())){
						return 0;
					} // else return greater than / less than
					else {
						// The ids are compared as Strings, character by character. For example,
						// "10" sorts before "9".
						return srto1.getIdentity().getId().compareTo(srto2.getIdentity().getId());
					}
				}
			}
		}
	}
}
