/*
 * Remote interface, created through OdsHome, whose getOds OdsBean answers from the newest ODS
 * owner row for the msisdn.
 */
package com.o2.registration.phase2.ejb.session;

import com.o2.registration.phase2.ejb.valueobjects.OdsVO;
import com.o2.registration.phase2.exception.OdsException;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface Ods extends EJBObject
{
    public OdsVO getOds(String msisdn)
    throws OdsException, RemoteException;
}
