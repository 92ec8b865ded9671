package com.o2.orange.linkaccount.ejb.session;

import javax.ejb.EJBLocalObject;

/**
 * A stateless session bean which is used to link two <code>IdentityVO</code>s together.
 */
public interface LinkAccountLocal extends EJBLocalObject {

}
