package com.o2.registration.phase2.exception;

/**
 * Title: ReclaimException 
 * Description: thrown while trying to reclaim a user  
 */


public class ReclaimException extends Phase2Exception {
  /**
   * Logs itself on construction through the base class.
   */
  public ReclaimException(String message, Exception parent) {
    super(message, parent);
  }
}
