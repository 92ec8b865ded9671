/*
 * Local business interface used by callers in the same container to check barring, create a code
 * or create and send one, and verify a submitted code.
 */
package com.o2.orange.msisdn;

import com.o2.orange.ProcessFlow;
import com.o2.orange.exception.FacadeException;
import com.o2.orange.to.MsisdnTO;
import com.o2.registration.phase2.exception.MSISDNIsBarredException;
import com.o2.registration.phase2.exception.VerificationCodeExpiredException;
import com.o2.registration.phase2.exception.VerificationCodeTriesExceededException;

import javax.ejb.EJBLocalObject;

public interface MsisdnFacadeLocal extends EJBLocalObject {

  public boolean isMsisdnBarred(MsisdnTO msisdn) throws FacadeException;

  /**
   * Stores a new code, passes it on for delivery and returns it.
   */
  public String requestNewVerifyCode(MsisdnTO msisdn, ProcessFlow flow) throws FacadeException,
                                                                                      VerificationCodeTriesExceededException;
  /**
   * Stores a new code and returns it without sending it.
   */
  public String createNewVerifyCode(MsisdnTO msisdn, ProcessFlow flow) throws FacadeException,
                                                                            VerificationCodeTriesExceededException;

  /**
   * Returns true only when the code matches, while barring, expiry and too many attempts are
   * reported as exceptions.
   */
  public boolean verifyMsisdnCode(MsisdnTO msisdn, String code,
                                  ProcessFlow flow) throws FacadeException,
                                                           MSISDNIsBarredException,
                                                           VerificationCodeTriesExceededException,
                                                           VerificationCodeExpiredException;
}
