package com.o2.registration.phase2.ejb.entity;

import com.o2.registration.phase2.ejb.valueobjects.ServiceVO;

import javax.ejb.EntityBean;
import javax.ejb.EntityContext;

/**
 * CMP EntityBean holding the services a customer can be registered for. The rows are reference
 * data: the homes offer finders only.
 */
public abstract class ServiceBean implements EntityBean{

	/**
	 * Set and cleared only by the container callbacks below, so it is null before setEntityContext
	 * and after unsetEntityContext.
	 */
	protected EntityContext ctx;

	/* Container Managed Persistence */

	public abstract Integer getServiceId();
	/**
	 * The container implements these accessors. Each name must match a cmp-field in the deployment
	 * descriptor, or the field is not persisted.
	 */
	public abstract String getServiceName();
	public abstract String getEnabled();
	public abstract String getRegDName();
	public abstract String getServiceAttr1();
	public abstract String getServiceAttr2();
	public abstract String getServiceAttr3();
	public abstract String getServiceAttr4();
	public abstract String getServiceAttr5();

	public abstract void setServiceId(Integer serviceId);
	public abstract void setServiceName(String serviceName);
	public abstract void setEnabled(String enabled);
	public abstract void setRegDName(String regDName);
	public abstract void setServiceAttr1(String serviceAttr1);
	public abstract void setServiceAttr2(String serviceAttr2);
	public abstract void setServiceAttr3(String serviceAttr3);
	public abstract void setServiceAttr4(String serviceAttr4);
	public abstract void setServiceAttr5(String serviceAttr5);

	/* Container Callback Methods */

	public void setEntityContext( EntityContext theContext) {
        ctx = theContext;
   }

	public void unsetEntityContext() {
        ctx = null;
   }

   /**
    * These are empty because, with container managed persistence, the container moves the field
    * values to and from the row itself.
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
	 * Populates a ServiceVO object with the values contained
	 * in the bean's persistent fields.
	 *
	 * @return 	a ServiceVO object containing the appropriate data.
	 */
	public ServiceVO getServiceVO(){
		// A new value object is built on every call, so changes the caller makes to it do not
		// reach the persistent fields.
		ServiceVO serviceValues = new ServiceVO();
		serviceValues.setServiceId(this.getServiceId());
		serviceValues.setServiceName(this.getServiceName());
		serviceValues.setEnabled(this.getEnabled());
		serviceValues.setRegDName(this.getRegDName());
		// The value object calls the five attributes SAttr1 to SAttr5. Keep each number paired
		// with the same number of ServiceAttr.
		serviceValues.setSAttr1(this.getServiceAttr1());
		serviceValues.setSAttr2(this.getServiceAttr2());
		serviceValues.setSAttr3(this.getServiceAttr3());
		serviceValues.setSAttr4(this.getServiceAttr4());
		serviceValues.setSAttr5(this.getServiceAttr5());

		return serviceValues;
	}
}
