package com.o2.orange.linkaccount.ejb.session;

import com.o2.identity.vo.IdentityVO;
import com.o2.orange.exception.ManageIdentityException;

import javax.ejb.EJBLocalObject;

/**
 * A stateless session bean which is used to link two <code>IdentityVO</code>s together.
 */
public interface LinkAccountLocal extends EJBLocalObject {
	/**
	 * Used to set up a link between two
	 * <code>IdentityVO</code>s  
	 * @param primaryIdentity is the identity that will be linked to
	 * @param secondaryIdentity is the identity that will be linked from, this method will attempt to convert this secondary identity into
	 * a customer of primaryIdentity
	 */
	void linkAccounts(IdentityVO primaryIdentity, IdentityVO secondaryIdentity) 
		throws ManageIdentityException;
}
