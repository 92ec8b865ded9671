package com.o2.registration.phase2.ejb.session;

import com.o2.registration.phase2.ejb.valueobjects.OdsVO;
import com.o2.registration.phase2.exception.OdsException;

import javax.ejb.EJBLocalObject;

/**
 * This interface defines methods which are available to 'local' clients, ie EJBs running on
 * the same JVM, this side of the RMI boundry.
 */
public interface OdsLocal extends EJBLocalObject
{
    /**
     * Gets the Ods data associated with this msisdn
     * 
     * @param msisdn
     *            the users msisdn
     * @return the ods data
     * @throws OdsException
     */
    public OdsVO getOds(String msisdn) throws OdsException;

}
