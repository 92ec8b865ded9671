/*
 * Orders SearchRoleTO objects: equal customer role ids make two roles equal; otherwise customer
 * number decides, then role type, with a missing type sorting first, then role id. Types equal
 * apart from case fall through to the role id.
 */
package com.o2.orange.search.comparators;

import com.o2.orange.to.SearchRoleTO;

import java.io.Serializable;
import java.util.Comparator;

import org.apache.commons.lang.StringUtils;

public class SearchRoleVOComparator implements Serializable, Comparator{
	
	private static final long serialVersionUID = 2130749132011290183L;

	public SearchRoleVOComparator() {
		super();
	}
	
	@Override
	public int compare(Object obj1, Object obj2)
	{
		// Any argument that is not a SearchRoleTO, null included, is rejected with
		// IllegalArgumentException.
		if (! (obj1 instanceof SearchRoleTO) ) {
			throw new IllegalArgumentException(getClass().getName()
					+ ".compare: " + "First Object passed to the comparator is not instanceof RoleVO");
		}

		if (! (obj2 instanceof SearchRoleTO) ) {
			throw new IllegalArgumentException(getClass().getName()
					+ ".compare: " + "Second Object passed to the comparator is not instanceof RoleVO");
		}

		//	cast the objects
		SearchRoleTO role1 = (SearchRoleTO) obj1;
		SearchRoleTO role2 = (SearchRoleTO) obj2;

		//	If they have the same customer role id
		Integer roleId1 = role1.getCustomerRoleId();
		Integer roleId2 = role2.getCustomerRoleId();
		// Role ids must be non-null; equal ids end the comparison before customer numbers are
		// read.
		if(roleId1.compareTo(roleId2) == 0)
		{
			return 0;
		}

		//	else compare Customer Number
		Integer custnum1 = role1.getCustomerNum();
		Integer custnum2 = role2.getCustomerNum();
		if(custnum1.compareTo(custnum2) == 0)
		{
			//	If they have the same Role Type
			String type1 = role1.getRoleType();
			String type2 = role2.getRoleType();
			// When customer numbers match, a role with a type sorts after one without.
			if(null != type1 && null == type2)
			{
				return 1;
			}
			else if(null == type1 && null != type2)
			{
				return -1;
			}
			else if(null != type1 && null != type2 && StringUtils.equalsIgnoreCase(type1, type2))
			{
				// Types such as "Admin" and "ADMIN" count as the same, so role id decides.
				return roleId1.compareTo(roleId2);
			}
			else if(null != type1 && null != type2)
			{
				//	Compare Role Type
				return type1.compareTo(type2);
			}
			else
			{
				//	Compare Role ID
				return roleId1.compareTo(roleId2);
			}
		}
		else
		{
			return custnum1.compareTo(custnum2);
		}
	}
}
