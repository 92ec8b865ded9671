/*
 * Type-safe enumeration of three portal filters for a search, each holding an int id. A static map
 * links ids to hyphenated names, a parser maps names back to the shared constants, and
 * descriptions can be fetched either for a given id or for an instance's own id.
 */
package com.o2.orange.search.commands;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Enum used to specify the search filters.
 */
public class SearchOptionsFilter implements Serializable {
	private static final long serialVersionUID = -1449109400957601282L;

private static final int ID_PORTAL_ALL = 0;
  
  private static final int ID_PORTAL_NL = 1;

  private static final int ID_PORTAL_LA = 2;

  /**
   * The names use hyphens, so the parser accepts "portal-nl" but not "PORTAL_NL".
   */
  private static final String PORTAL_ALL_CONSTANT = "PORTAL-ALL";
  
  private static final String PORTAL_NL_CONSTANT = "PORTAL-NL";

  private static final String PORTAL_LA_CONSTANT = "PORTAL-LA";
  
  private int id;
  
  /**
   * Filled by the static block before any lookup; both getDescription variants read from it.
   */
  private static Map searchOptionsFilterMap = new HashMap();
  
  static {
    searchOptionsFilterMap.put(new Integer(ID_PORTAL_ALL), PORTAL_ALL_CONSTANT);
    searchOptionsFilterMap.put(new Integer(ID_PORTAL_NL), PORTAL_NL_CONSTANT);
    searchOptionsFilterMap.put(new Integer(ID_PORTAL_LA), PORTAL_LA_CONSTANT);
  }
  public static final SearchOptionsFilter PORTAL_ALL = 
    new SearchOptionsFilter(ID_PORTAL_ALL);
  
  public static final SearchOptionsFilter PORTAL_NL = 
    new SearchOptionsFilter(ID_PORTAL_NL);
  
  public static final SearchOptionsFilter PORTAL_LA = 
    new SearchOptionsFilter(ID_PORTAL_LA);
  
  private SearchOptionsFilter(int id) {
    this.id = id;
  }
  
  /**
   * Compares ids so that a deserialized copy still equals its constant; other types fall to Object
   * identity, which is false.
   */
  public boolean equals(Object obj) {
    boolean result = false;
    if (obj instanceof SearchOptionsFilter) {
      result = id == ((SearchOptionsFilter)obj).id;
    } else {
      result = super.equals(obj);
    }
    return result;
  }
  
  /**
   * Case is ignored; null or an unlisted name returns null rather than a default filter.
   */
  public static SearchOptionsFilter getSearchOptionsFilterFromString(String resultDataChoiceType) {
    if (PORTAL_ALL_CONSTANT.equalsIgnoreCase(resultDataChoiceType)) {
      return SearchOptionsFilter.PORTAL_ALL;
    }
    
    if (PORTAL_NL_CONSTANT.equalsIgnoreCase(resultDataChoiceType)) {
      return SearchOptionsFilter.PORTAL_NL;
    }
    
    if (PORTAL_LA_CONSTANT.equalsIgnoreCase(resultDataChoiceType)) {
        return SearchOptionsFilter.PORTAL_LA;
    }
    
    return null;
  }
  
  /**
   * Static form: 2 gives "PORTAL-LA", while an id outside 0 to 2 gives null.
   */
  public static String getDescription(int id) {
    String description = (String)searchOptionsFilterMap.get(new Integer(id));
    if (null != description) {
      return description;
    }
    return null;
  }
  
  /**
   * Instance form reads this object's own id, so PORTAL_NL.getDescription() gives "PORTAL-NL".
   */
  public String getDescription() {
    String description = (String)searchOptionsFilterMap.get(new Integer(id));
    if (null != description) {
      return description;
    }
    return null;
  }
}
