/*
 * Holds a replaceable String-to-Object map; the setter stores the caller's map itself, so later
 * changes made by either side are shared.
 */
package com.o2.anr.decoupling.mapper;

import java.util.HashMap;
import java.util.Map;

public class DataMapper<T extends Map<String, Object>> {
	
	Map<String, Object> userData = new HashMap<String, Object>();

	public void setRequestData(Map<String, Object> userData) {
		this.userData = userData;
	}

	public Map<String, Object> getRequestData() {
		return userData;
	}

}
