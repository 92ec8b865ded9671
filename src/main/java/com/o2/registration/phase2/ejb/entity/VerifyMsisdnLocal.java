/*
 * Local view of the MSISDN verification entity. It gives read and write access to the verification
 * code, the send count and date, the verify count and date, Unpcnt and Unpdtm, the two attribute
 * strings and the total count.
 */
package com.o2.registration.phase2.ejb.entity;

import java.util.Date;

import javax.ejb.EJBLocalObject;

public interface VerifyMsisdnLocal extends EJBLocalObject {
	
	public abstract void setVerificationCode(String verificationCode);
	public abstract String getVerificationCode();
	public abstract int getSentCount();
	public abstract Date getSentDate();
	public abstract int getUnpcnt();
	public abstract String getVmAttr1();
	public abstract String getVmAttr2();
	public abstract int getVerifycnt();
	public abstract Date getVerifydtm();
	public abstract void setSentCount(int sentCount);
	public abstract void setSentDate(Date sentDate);
	public abstract void setUnpcnt(int unpcnt);
	public abstract void setVmAttr1(String vmAttr1);
	public abstract void setVmAttr2(String vmAttr2);
	public abstract void setVerifycnt(int verifycnt);
	public abstract void setVerifydtm(Date verifydtm);
	public abstract void setUnpdtm(Date unpdtm);
	public abstract Date getUnpdtm();
	/**
	 * The MSISDN can be read here but has no setter, so local clients cannot change it after
	 * create.
	 */
	public abstract String getMsisdn();
	public abstract int getTotalCount();
	public abstract void setTotalCount(int totalCount);
	
}
