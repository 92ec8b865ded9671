/*
 * Type-safe enumeration of four ways a text value can be matched in a search: exact, prefix,
 * suffix and substring. Instances are created only for the four constants; a static map turns ids
 * into names and a parser turns names back into the shared instances.
 */
package com.o2.orange.search.commands;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Enum used to specify the kind of search, where 
 * ID_EXACT - means the exact string
 * ID_STARTING_WITH - means starting with value
 * ID_ENDING_WITH - means ending with value
 * ID_SUBSTRING - means substring of value
 */
public class SearchMatchingCondition implements Serializable {
	private static final long serialVersionUID = -2170368843962534167L;

/**
 * Ids 0 to 3 serve both as map keys and as the identity that equals compares, so each must stay
 * distinct or two constants would count as equal.
 */
private static final int ID_EXACT = 0;
  
  private static final int ID_STARTING_WITH = 1;

  private static final int ID_ENDING_WITH = 2;
  
  private static final int ID_SUBSTRING = 3;

  private static final String EXACT_CONSTANT = "EXACT";
  
  private static final String STARTING_WITH_CONSTANT = "STARTING_WITH";

  private static final String ENDING_WITH_CONSTANT = "ENDING_WITH";

  private static final String SUBSTRING_CONSTANT = "SUBSTRING";
  
  private int id;
  
  /**
   * Maps each id to its name; filled by the static block and read by getDescription.
   */
  private static Map searchMatchingConditionMap = new HashMap();
  
  static {
    searchMatchingConditionMap.put(new Integer(ID_EXACT), EXACT_CONSTANT);
    searchMatchingConditionMap.put(new Integer(ID_STARTING_WITH), STARTING_WITH_CONSTANT);
    searchMatchingConditionMap.put(new Integer(ID_ENDING_WITH), ENDING_WITH_CONSTANT);
    searchMatchingConditionMap.put(new Integer(ID_SUBSTRING), SUBSTRING_CONSTANT);
  }
  
  /**
   * Each constant wraps one of the ids above; the private constructor means no other instances are
   * made except through deserialization.
   */
  public static final SearchMatchingCondition EXACT = 
    new SearchMatchingCondition(ID_EXACT);
  
  public static final SearchMatchingCondition STARTING_WITH = 
    new SearchMatchingCondition(ID_STARTING_WITH);
  
  public static final SearchMatchingCondition ENDING_WITH = 
  new SearchMatchingCondition(ID_ENDING_WITH);
  
  public static final SearchMatchingCondition SUBSTRING = 
	  new SearchMatchingCondition(ID_SUBSTRING);
  
  private SearchMatchingCondition(int id) {
    this.id = id;
  }
  
  /**
   * A deserialized copy is a new object, so ids are compared instead of references; for other
   * types Object identity gives false.
   */
  public boolean equals(Object obj) {
    boolean result = false;
    if (obj instanceof SearchMatchingCondition) {
      result = id == ((SearchMatchingCondition)obj).id;
    } else {
      result = super.equals(obj);
    }
    return result;
  }
  
  /**
   * Names match ignoring case, so "starting_with" yields STARTING_WITH; a hyphen or space form
   * such as "STARTING WITH", null, or any other text yields null.
   */
  public static SearchMatchingCondition getSearchMatchingConditionFromString(String resultDataChoiceType) {
    if (EXACT_CONSTANT.equalsIgnoreCase(resultDataChoiceType)) {
      return SearchMatchingCondition.EXACT;
    }
    
    if (STARTING_WITH_CONSTANT.equalsIgnoreCase(resultDataChoiceType)) {
      return SearchMatchingCondition.STARTING_WITH;
    }
    
    if (ENDING_WITH_CONSTANT.equalsIgnoreCase(resultDataChoiceType)) {
        return SearchMatchingCondition.ENDING_WITH;
    }
    
    if (SUBSTRING_CONSTANT.equalsIgnoreCase(resultDataChoiceType)) {
        return SearchMatchingCondition.SUBSTRING;
    }
    
    return null;
  }
  
  /**
   * Uses the argument, not this instance's id: 3 gives "SUBSTRING" and 4 gives null.
   */
  public String getDescription(int id) {
    String description = (String)searchMatchingConditionMap.get(new Integer(id));
    if (null != description) {
      return description;
    }
    return null;
  }
}
