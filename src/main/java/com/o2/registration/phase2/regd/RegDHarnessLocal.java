package com.o2.registration.phase2.regd;

import javax.ejb.EJBLocalObject;

/**
 * RegDHarnessLocal is the local interface of the RegD test harness bean
 * 
 */
public interface RegDHarnessLocal extends EJBLocalObject
{
    /**
     * @throws    javax.ejb.EJBException
     */
    public int regdCreateUser(String id, String domain);

    /**
     * @throws    javax.ejb.EJBException
     */
    public int regdUpdateUser(String id, String domain, String forename,
                              String lastname, String password,
                              String altEmail, String msisdn);

    /**
     * @throws    javax.ejb.EJBException
     */
    public int regdDeleteUser(String id, String domain);

}
