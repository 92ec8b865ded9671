package com.o2.password.ejb.session;

import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.phase2.exception.MSISDNIsBarredException;
import com.o2.registration.phase2.exception.RegistrationException;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface declaring the password management EJB methods.
 * Given a user identity and password, sets the password against that user.
 */
public interface PasswordManagement extends EJBObject {

    /**
     * @param user
     * @param password
     * @throws RegistrationException
     * @throws IllegalArgumentException
     * @throws MSISDNIsBarredException
     */
    void setPassword(java.lang.String user,
                     java.lang.String password) throws RegistrationException, RemoteException, IllegalArgumentException,
            MSISDNIsBarredException;

    /**
     * @param user
     * @param password
     * @param requestorInfo
     * @throws RegistrationException
     * @throws IllegalArgumentException
     * @throws MSISDNIsBarredException
     */
    void setPassword(java.lang.String user,
                     java.lang.String password,
                     java.util.Map requestorInfo) throws RegistrationException, RemoteException, IllegalArgumentException,
            MSISDNIsBarredException;

    /**
     * @param user
     * @param password
     * @param userType
     * @throws RegistrationException
     * @throws IllegalArgumentException
     * @throws MSISDNIsBarredException
     */
    void setPassword(java.lang.String user,
                     java.lang.String password,
                     java.lang.String userType) throws RegistrationException, RemoteException, IllegalArgumentException,
            MSISDNIsBarredException;

    /**
     * @param user
     * @param password
     * @param userType
     * @param requestorInfo
     * @throws RegistrationException
     * @throws IllegalArgumentException
     * @throws MSISDNIsBarredException
     */
    void setPassword(java.lang.String user,
                     java.lang.String password,
                     java.lang.String userType,
                     java.util.Map requestorInfo) throws RegistrationException, RemoteException, IllegalArgumentException,
            MSISDNIsBarredException;

    /**
     * @param user
     * @throws RegistrationException
     * @throws IllegalArgumentException
     * @throws MSISDNIsBarredException
     */
    void setPassword(CustomerVO user) throws RegistrationException, RemoteException, IllegalArgumentException,
            MSISDNIsBarredException;

    /**
     * @param user
     * @param password
     * @throws RegistrationException
     * @throws IllegalArgumentException
     * @throws MSISDNIsBarredException
     */
    void setPassword(CustomerVO user,
                     java.lang.String password) throws RegistrationException, RemoteException, IllegalArgumentException,
            MSISDNIsBarredException;

    /**
     * @param user
     * @param password
     * @param requestorInfo
     * @throws RegistrationException
     * @throws IllegalArgumentException
     * @throws MSISDNIsBarredException
     */
    void setPassword(CustomerVO user,
                     java.lang.String password,
                     java.util.Map requestorInfo) throws RegistrationException, RemoteException, IllegalArgumentException,
            MSISDNIsBarredException;
}
