/*
 * Type-safe enumeration of the two case modes for a search, each instance holding an int id. A
 * static map links ids to names, a lookup parses names back to the two shared instances, and
 * equality compares ids rather than references.
 */
package com.o2.orange.search.commands;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Enum used to specify whether the search is case sensitive or case insensitive.
 */
public class SearchCaseSensitivity implements Serializable {
	private static final long serialVersionUID = -6307721576475533709L;

private static final int ID_INSENSITIVE = 0;
  
  private static final int ID_SENSITIVE = 1;

  private static final String INSENSITIVE_CONSTANT = "INSENSITIVE";
  
  private static final String SENSITIVE_CONSTANT = "SENSITIVE";

  private int id;
  
  /**
   * Holds id to name pairs; filled once by the static block below and read only by getDescription.
   */
  private static Map searchCaseSensitivityMap = new HashMap();
  
  static {
    searchCaseSensitivityMap.put(new Integer(ID_INSENSITIVE), INSENSITIVE_CONSTANT);
    searchCaseSensitivityMap.put(new Integer(ID_SENSITIVE), SENSITIVE_CONSTANT);
  }
  
  public static final SearchCaseSensitivity INSENSITIVE = 
    new SearchCaseSensitivity(ID_INSENSITIVE);
  
  public static final SearchCaseSensitivity SENSITIVE = 
    new SearchCaseSensitivity(ID_SENSITIVE);
  
  private SearchCaseSensitivity(int id) {
    this.id = id;
  }
  
  /**
   * Because the class is Serializable, a deserialized copy is a new object rather than INSENSITIVE
   * or SENSITIVE, so ids are compared; any other type falls to Object identity and yields false.
   */
  public boolean equals(Object obj) {
    boolean result = false;
    if (obj instanceof SearchCaseSensitivity) {
      result = id == ((SearchCaseSensitivity)obj).id;
    } else {
      result = super.equals(obj);
    }
    return result;
  }
  
  /**
   * Matching ignores case, so "sensitive" gives SENSITIVE; null or any other text gives null.
   */
  public static SearchCaseSensitivity getSearchCaseSensitivityFromString(String resultDataChoiceType) {
    if (INSENSITIVE_CONSTANT.equalsIgnoreCase(resultDataChoiceType)) {
      return SearchCaseSensitivity.INSENSITIVE;
    }
    
    if (SENSITIVE_CONSTANT.equalsIgnoreCase(resultDataChoiceType)) {
      return SearchCaseSensitivity.SENSITIVE;
    }
    return null;
  }
  
  /**
   * Reads the id passed in, not this instance's own id: 1 gives "SENSITIVE", an unmapped id such
   * as 5 gives null.
   */
  public String getDescription(int id) {
    String description = (String)searchCaseSensitivityMap.get(new Integer(id));
    if (null != description) {
      return description;
    }
    return null;
  }
}
