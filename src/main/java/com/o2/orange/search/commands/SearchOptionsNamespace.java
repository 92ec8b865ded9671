/*
 * Type-safe enumeration of the two namespaces a search can target, portal and identity, each
 * holding an int id. A static map links ids to names, a parser maps names back to the shared
 * constants, and descriptions are available for a given id or for an instance.
 */
package com.o2.orange.search.commands;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Enum used to specify the search namespace.
 */
public class SearchOptionsNamespace implements Serializable {
	private static final long serialVersionUID = -6239341994108113703L;

private static final int ID_PORTAL = 0;
  
  private static final int ID_IDENTITY = 1;

  private static final String PORTAL_CONSTANT = "PORTAL";
  
  private static final String IDENTITY_CONSTANT = "IDENTITY";

  private int id;
  
  /**
   * Filled by the static block and read by both getDescription methods.
   */
  private static Map searchOptionsNamespaceMap = new HashMap();
  
  static {
    searchOptionsNamespaceMap.put(new Integer(ID_PORTAL), PORTAL_CONSTANT);
    searchOptionsNamespaceMap.put(new Integer(ID_IDENTITY), IDENTITY_CONSTANT);
  }
  
  /**
   * Wraps id 0; the private constructor keeps PORTAL and IDENTITY as the only instances apart from
   * deserialized copies.
   */
  public static final SearchOptionsNamespace PORTAL = 
    new SearchOptionsNamespace(ID_PORTAL);
  
  public static final SearchOptionsNamespace IDENTITY = 
    new SearchOptionsNamespace(ID_IDENTITY);
  
  private SearchOptionsNamespace(int id) {
    this.id = id;
  }
  
  /**
   * Compares ids so a deserialized copy equals its constant; for other types Object identity gives
   * false.
   */
  public boolean equals(Object obj) {
    boolean result = false;
    if (obj instanceof SearchOptionsNamespace) {
      result = id == ((SearchOptionsNamespace)obj).id;
    } else {
      result = super.equals(obj);
    }
    return result;
  }
  
  /**
   * Case is ignored, so "identity" gives IDENTITY; null or any other text gives null.
   */
  public static SearchOptionsNamespace getSearchOptionsNamespaceFromString(String resultDataChoiceType) {
    if (PORTAL_CONSTANT.equalsIgnoreCase(resultDataChoiceType)) {
      return SearchOptionsNamespace.PORTAL;
    }
    
    if (IDENTITY_CONSTANT.equalsIgnoreCase(resultDataChoiceType)) {
      return SearchOptionsNamespace.IDENTITY;
    }
    return null;
  }
  
  /**
   * Static lookup by id: 0 gives "PORTAL", an unmapped id gives null.
   */
  public static String getDescription(int id) {
    String description = (String)searchOptionsNamespaceMap.get(new Integer(id));
    if (null != description) {
      return description;
    }
    return null;
  }
  
  /**
   * Reads this instance's own id; SearchOptions.toString calls it for the namespace part.
   */
  public String getDescription() {
    String description = (String)searchOptionsNamespaceMap.get(new Integer(id));
    if (null != description) {
      return description;
    }
    return null;
  }
}
