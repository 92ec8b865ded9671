/*
 * Type-safe enumeration of the two result levels a search can return, full or summary, each
 * holding an int id. A static map links ids to names, a parser maps names back to the shared
 * constants, and descriptions are available by id or per instance.
 */
package com.o2.orange.search.commands;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Enum used to specify the search match.
 */
public class SearchOptionsMatch implements Serializable {
	private static final long serialVersionUID = 1218401313275498147L;

private static final int ID_ALL_RESULTS = 0;
  
  private static final int ID_SUMMARY_RESULTS = 1;

  /**
   * The constant is ALL_RESULTS but its name is "ALL", so the parser accepts "all" and not
   * "ALL_RESULTS".
   */
  private static final String ALL_RESULTS_CONSTANT = "ALL";
  
  private static final String SUMMARY_RESULTS_CONSTANT = "SUMMARY";

  private int id;
  
  /**
   * Filled by the static block; read by both getDescription methods.
   */
  private static Map searchOptionsMatchMap = new HashMap();
  
  static {
    searchOptionsMatchMap.put(new Integer(ID_ALL_RESULTS), ALL_RESULTS_CONSTANT);
    searchOptionsMatchMap.put(new Integer(ID_SUMMARY_RESULTS), SUMMARY_RESULTS_CONSTANT);
  }
  
  public static final SearchOptionsMatch ALL_RESULTS = 
    new SearchOptionsMatch(ID_ALL_RESULTS);
  
  public static final SearchOptionsMatch SUMMARY_RESULTS = 
    new SearchOptionsMatch(ID_SUMMARY_RESULTS);
  
  private SearchOptionsMatch(int id) {
    this.id = id;
  }
  
  /**
   * Ids are compared so that deserialized copies still equal ALL_RESULTS or SUMMARY_RESULTS; other
   * types give false.
   */
  public boolean equals(Object obj) {
    boolean result = false;
    if (obj instanceof SearchOptionsMatch) {
      result = id == ((SearchOptionsMatch)obj).id;
    } else {
      result = super.equals(obj);
    }
    return result;
  }
  
  /**
   * Case-insensitive; "summary" yields SUMMARY_RESULTS, and null or unknown text yields null.
   */
  public static SearchOptionsMatch getSearchOptionsMatchFromString(String resultDataChoiceType) {
    if (ALL_RESULTS_CONSTANT.equalsIgnoreCase(resultDataChoiceType)) {
      return SearchOptionsMatch.ALL_RESULTS;
    }
    
    if (SUMMARY_RESULTS_CONSTANT.equalsIgnoreCase(resultDataChoiceType)) {
      return SearchOptionsMatch.SUMMARY_RESULTS;
    }
    return null;
  }
  
  /**
   * Static lookup by id: 1 gives "SUMMARY", anything outside 0 and 1 gives null.
   */
  public static String getDescription(int id) {
    String description = (String)searchOptionsMatchMap.get(new Integer(id));
    if (null != description) {
      return description;
    }
    return null;
  }
  
  /**
   * Uses this instance's id; SearchOptions.toString relies on this for its match part.
   */
  public String getDescription() {
    String description = (String)searchOptionsMatchMap.get(new Integer(id));
    if (null != description) {
      return description;
    }
    return null;
  }
}
