package com.o2.registration.phase2.ejb.entity;

import com.o2.registration.phase2.ejb.valueobjects.CustomerServiceVO;
import com.o2.registration.phase2.exception.NamePropertiesNotFoundException;
import com.o2.registration.phase2.util.ServiceLocator;

import java.io.IOException;
import java.sql.Timestamp;

import javax.ejb.CreateException;
import javax.ejb.EntityBean;
import javax.ejb.EntityContext;
import javax.ejb.FinderException;
import javax.naming.NamingException;

/**
 * CMP EntityBean recording that a customer is registered for a service, with the status of that
 * registration. Keyed by customer number and service id (CustomerServicePK); related to the
 * Customer and the Service it joins.
 */
public abstract class CustomerServiceBean implements EntityBean{

	/**
	 * Kept so ejbPostCreate can mark the transaction rollback-only; it is null between
	 * unsetEntityContext and the next setEntityContext.
	 */
	protected EntityContext ctx;

	/* Container Managed Persistence */

	public abstract Integer getCustomerNumber();
	public abstract Integer getServiceId();
	public abstract String getStatus();
	public abstract Timestamp getCreatedDate();
	public abstract Timestamp getStatusChangeDate();
	public abstract String getStatusReason();
	public abstract String getServAttr1();
	public abstract String getServAttr2();
	public abstract String getServAttr3();
	public abstract String getServAttr4();
	public abstract String getServAttr5();

	/**
	 * The key fields may only be set in ejbCreate, since CMP does not allow a primary key field to
	 * change once the entity exists.
	 */
	public abstract void setCustomerNumber(Integer customerNumber);
	public abstract void setServiceId(Integer serviceId);
	public abstract void setStatus(String status);
	public abstract void setCreatedDate(Timestamp createdDate);
	public abstract void setStatusChangeDate(Timestamp statusChangeDate);
	public abstract void setStatusReason(String statusReason);
	public abstract void setServAttr1(String servAttr1);
	public abstract void setServAttr2(String servAttr2);
	public abstract void setServAttr3(String servAttr3);
	public abstract void setServAttr4(String servAttr4);
	public abstract void setServAttr5(String servAttr5);

	/* Container Managed Relationships */

	public abstract CustomerLocal getCustomer();
	/**
	 * Relationship setters are only called from ejbPostCreate, after the bean has its local
	 * object.
	 */
	public abstract void setCustomer(CustomerLocal customer);
	public abstract ServiceLocal getService();
	public abstract void setService(ServiceLocal service);

	/* Container Callback Methods */

	public void setEntityContext( EntityContext theContext) {
        ctx = theContext;
   }

	public void unsetEntityContext() {
        ctx = null;
   }

   /**
    * The container loads and stores every persistent field, so these callbacks have nothing to do.
    */
   public void ejbActivate() {}
   public void ejbPassivate() {}
   public void ejbLoad() {}
   public void ejbStore() {}
   public void ejbRemove() {}

	/*
	  =================================
	  Application dependent methods
	  =================================
	*/

	/**
	 * Factory method to create entries in the database.
	 * The customer number and service id form the key; both dates are stamped with the server
	 * clock.
	 *
	 * @param customerServiceValues - Value object containing the customer number, service id,
	 * status, reason and attributes.
	 *
	 * @return null, the container builds the CustomerServicePK from the key fields.
	 * @throws CreateException
	 * 					Thrown if the object could not be created.
	 */
	public CustomerServicePK ejbCreate(CustomerServiceVO customerServiceValues)
	throws CreateException{
		setCustomerNumber(customerServiceValues.getCustomerNumber());
		setServiceId(customerServiceValues.getServiceId());
		// One timestamp feeds both dates, so a new record has equal created and status change
		// dates.
		Timestamp now = new Timestamp(System.currentTimeMillis());
		setCreatedDate(now);
		setStatusChangeDate(now);
		setStatus(customerServiceValues.getStatus());
		setStatusReason(customerServiceValues.getStatusReason());
		copyAttributes(customerServiceValues);
		// A CMP ejbCreate returns null; the container builds the key from customerNumber and
		// serviceId.
		return null;
	}

	/**
	 * Relationships can only be set once the bean has its EJB local object, so the links to the
	 * Customer and the Service named by the key are made here.
	 *
	 * @param customerServiceValues the value object given to ejbCreate
	 * @throws CreateException if the customer or the service does not exist
	 */
	public void ejbPostCreate(CustomerServiceVO customerServiceValues)
	throws CreateException{
		try {
			ServiceLocator locator = ServiceLocator.getInstance();
			CustomerLocalHome customerHome = locator.getLocalHome(CustomerLocalHome.class);
			ServiceLocalHome serviceHome = locator.getLocalHome(ServiceLocalHome.class);
			// A missing customer or service makes findByPrimaryKey throw FinderException, handled
			// below.
			setCustomer(customerHome.findByPrimaryKey(getCustomerNumber()));
			setService(serviceHome.findByPrimaryKey(new ServicePK(getServiceId())));
		}
		catch (FinderException fe) {
			// The row inserted after ejbCreate must not commit without its relations, so every
			// failure here rolls the transaction back before throwing.
			ctx.setRollbackOnly();
			throw new CreateException("Unable to find the Customer " + getCustomerNumber()
				+ " or the Service " + getServiceId() + " : " + fe.getMessage());
		}
		catch (NamingException ne) {
			ctx.setRollbackOnly();
			throw new CreateException("A naming error occurred while linking the customer service : " + ne.getMessage());
		}
		catch (IOException ioe) {
			ctx.setRollbackOnly();
			throw new CreateException("The ServiceLocator properties could not be read : " + ioe.getMessage());
		}
		catch (NamePropertiesNotFoundException npe) {
			ctx.setRollbackOnly();
			throw new CreateException("The ServiceLocator properties were not found : " + npe.getMessage());
		}
	}

	/**
	 * Populates a CustomerServiceVO object with the values contained
	 * in the bean's persistent fields.
	 *
	 * @return 	a CustomerServiceVO object containing the appropriate data.
	 */
	public CustomerServiceVO getCustomerServiceVO(){
		// A new value object is built on every call, so changes the caller makes to it do not
		// reach the persistent fields until setCustomerServiceValues is called.
		CustomerServiceVO values = new CustomerServiceVO(
			getCustomerNumber(),
			getServiceId(),
			getStatus(),
			getStatusReason(),
			getServAttr1(),
			getServAttr2(),
			getServAttr3(),
			getServAttr4(),
			getServAttr5());
		// The value object's date setters do not accept null.
		if (getCreatedDate() != null) {
			values.setCreatedDate(getCreatedDate());
		}
		if (getStatusChangeDate() != null) {
			values.setStatusChangeDate(getStatusChangeDate());
		}
		return values;
	}

	/**
	 * Updates the bean fields with values supplied in the CustomerServiceVO object: status,
	 * status reason and attributes. The key fields and the created date are not changed; the
	 * status change date is stamped when the status changes.
	 *
	 * @param customerServiceValues 	a CustomerServiceVO.
	 */
	public void setCustomerServiceValues(CustomerServiceVO customerServiceValues){
		String newStatus = customerServiceValues.getStatus();
		String oldStatus = getStatus();
		// Null-safe comparison: null to null is no change, while null to "A" or "A" to null is a
		// change and stamps the date.
		if ((newStatus == null) ? (oldStatus != null) : !newStatus.equals(oldStatus)) {
			setStatusChangeDate(new Timestamp(System.currentTimeMillis()));
		}
		// Set after the comparison, which must read the old status.
		setStatus(newStatus);
		setStatusReason(customerServiceValues.getStatusReason());
		copyAttributes(customerServiceValues);
	}

	/**
	 * Shared by create and update, so a null attribute in the value object clears the stored one.
	 */
	private void copyAttributes(CustomerServiceVO customerServiceValues){
		setServAttr1(customerServiceValues.getServAttr1());
		setServAttr2(customerServiceValues.getServAttr2());
		setServAttr3(customerServiceValues.getServAttr3());
		setServAttr4(customerServiceValues.getServAttr4());
		setServAttr5(customerServiceValues.getServAttr5());
	}
}
