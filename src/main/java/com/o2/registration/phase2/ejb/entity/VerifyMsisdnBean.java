/*
 * Container-managed persistence entity that holds the verification state for one MSISDN: the code
 * that was sent, the send date and count, verify and Unpcnt counters with their dates, a total
 * count and two attribute strings. The container supplies every abstract accessor, and the home
 * interfaces create instances through ejbCreate.
 */
package com.o2.registration.phase2.ejb.entity;

import java.rmi.RemoteException;
import java.util.Date;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EntityBean;
import javax.ejb.EntityContext;
import javax.ejb.RemoveException;

public abstract class VerifyMsisdnBean implements EntityBean {
	// These methods don't do anything in our case.
	public void setEntityContext(EntityContext entityContext)
		throws EJBException, java.rmi.RemoteException {
	}
	public void unsetEntityContext()
		throws EJBException, java.rmi.RemoteException {
	}
	public void ejbRemove()
		throws RemoveException, EJBException, java.rmi.RemoteException {
	}
    public void ejbActivate() throws EJBException, java.rmi.RemoteException {
    }
    public void ejbPassivate() throws EJBException, java.rmi.RemoteException {
    }
    public void ejbLoad() throws EJBException, java.rmi.RemoteException {
    }
    public void ejbStore() throws EJBException, java.rmi.RemoteException {
    }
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
    public abstract void setUnpdtm(Date unpdtm);
    public abstract void setVerifycnt(int verifycnt);
    public abstract void setVerifydtm(Date verifydtm);
    public abstract Date getUnpdtm();
    public abstract String getMsisdn();
    public abstract void setMsisdn(String msisdn);
    public abstract int getTotalCount();
    public abstract void setTotalCount(int totalCount);
    /**
     * Sets only the MSISDN, code, send date and send count, so the other fields keep the
     * container's defaults. Returning null is the CMP convention: the container builds the String
     * primary key from the persisted fields.
     */
    public String ejbCreate(String msisdn, String verificationCode, Date sentDate, int sentCount) throws CreateException {
        setMsisdn(msisdn);
        setVerificationCode(verificationCode);
        setSentDate(sentDate);
        setSentCount(sentCount);
        return null;
    }
    /**
     * Required counterpart to ejbCreate with the same arguments; nothing else needs to happen once
     * the entity exists.
     */
    public void ejbPostCreate(String msisdn, String verificationCode, Date sentDate, int sentCount) {
    }
}
