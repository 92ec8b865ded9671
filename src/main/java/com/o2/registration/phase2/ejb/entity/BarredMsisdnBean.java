package com.o2.registration.phase2.ejb.entity;

import com.o2.registration.model.BarredMsisdnVO;

import javax.ejb.CreateException;
import javax.ejb.EntityBean;
import javax.ejb.EntityContext;

/**
 * CMP EntityBean storing barred MSISDNs.
 */
public abstract class BarredMsisdnBean implements EntityBean{

	protected EntityContext ctx;

	/* Container Managed Persistence */

	public abstract String getMsisdn();
	public abstract String getReason();
	public abstract java.sql.Timestamp getCreatedDate();
	public abstract String getAgentId();

	public abstract void setMsisdn(String msisdn);
	public abstract void setReason(String reason);
	public abstract void setCreatedDate(java.sql.Timestamp createdDate);
	public abstract void setAgentId(String agentId);

	/* Container Callback Methods */

	public void setEntityContext( EntityContext theContext) {
        ctx = theContext;
   }

	public void unsetEntityContext() {
        ctx = null;
   }

   public void ejbActivate() {}
   public void ejbPassivate() {}
   public void ejbLoad() {}
   public void ejbStore() {}
   public void ejbRemove() {}
   public void ejbPostCreate(BarredMsisdnVO msisdnValues) {}


	/*
	  =================================
	  Application dependent methods
	  =================================
	*/

	/**
	 * Factory method to create entries in the database.
	 * BarredMsisdnPK - cmp field.
	 * transient creation date
	 *
	 * @param msisdnValues - Value object containing all data relating to a
	 * BarredMsisdn
	 *
	 * @return
	 * @throws CreateException
	 * 					Thrown if the object could not be created.
	 */
	public BarredMsisdnPK ejbCreate(BarredMsisdnVO msisdnValues)
	throws CreateException{
		// The MSISDN is the primary key field, so it is set here and never again;
		// setBarredMsisdnValues only touches reason and agentId.
		setMsisdn(msisdnValues.getMsisdn());
		// The created date is stamped from the server clock at creation and is not taken from the
		// value object, so any date the caller supplies is ignored.
		this.setCreatedDate(new java.sql.Timestamp(System.currentTimeMillis()));
		setBarredMsisdnValues(msisdnValues);
		// With container-managed persistence ejbCreate returns null and the container builds the
		// BarredMsisdnPK from the msisdn field.
		return null;
	}

	/**
	 * Populates a BarredMsisdnVO object with the values contained
	 * in the bean's persistent fields.
	 *
	 * @return 	a BarredMsisdnVO object containing the appropriate data.
	 *
	 */
	public BarredMsisdnVO getBarredMsisdnVO(){
		// A new value object is built on every call, so changes the caller makes to it do not
		// reach the persistent fields.
		BarredMsisdnVO msisdnValues = new BarredMsisdnVO();
		msisdnValues.setMsisdn(this.getMsisdn());
		msisdnValues.setReason(this.getReason());
		msisdnValues.setCreatedDate(this.getCreatedDate());
		msisdnValues.setAgentId(this.getAgentId());

		return msisdnValues;
	}

	/**
	 * Updates the bean fields with values supplied in the BarredMsisdnVO object.
	 *
	 * @param msisdnValues 	a BarredMsisdnVO containing
	 * 							reason
	 * 							agentId.
	 *
	 */
	public void setBarredMsisdnValues ( BarredMsisdnVO msisdnValues ){
		// Only reason and agentId are copied; msisdn and createdDate in the value object are
		// ignored, so the key and creation time cannot change through this method.
		this.setReason(msisdnValues.getReason());
		this.setAgentId(msisdnValues.getAgentId());
	}
}
