/*
 * Declares the remote client view of an identity session bean, so every business method can be
 * called from another JVM and declares RemoteException for transport failures beside
 * ManageIdentityException for business failures. Clients get an instance from
 * IdentityManagementHome.create() and then exchange IdentityVO, IdentityLinkVO and CustomerVO
 * value objects. Under remote call semantics these travel by value, so a caller should keep
 * working with the returned object rather than the one it passed in.
 */
package com.o2.identity.ejb.session;

import com.o2.identity.vo.IdentityLinkVO;
import com.o2.identity.vo.IdentityVO;
import com.o2.orange.exception.ManageIdentityException;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Map;

import javax.ejb.EJBObject;

public interface IdentityManagement
        extends EJBObject {

    public IdentityVO createIdentity( String username, String password,
                                      CustomerVO customerVO, String portalId, String loginId )
            throws ManageIdentityException, RemoteException;


    public IdentityVO createIdentityInternal( String username, String password,
                                              CustomerVO customerVO, String portalId, String loginId )
            throws ManageIdentityException, RemoteException;


    public IdentityVO getIdentityForUsername( String username )
            throws ManageIdentityException, RemoteException;


    public IdentityVO getIdentityForUid( String uid )
            throws ManageIdentityException, RemoteException;


    /**
     * Returns a raw Collection whose element type the signature does not declare, so callers must
     * cast each element; unlike the single-result lookups it can hold several results for one
     * msisdn and password.
     */
    public Collection getIdentityListForMsisdnAndPassword( String msisdn, String password )
            throws ManageIdentityException, RemoteException;


    public IdentityVO getIdentityForUsernameAndPassword( String username, String password )
            throws ManageIdentityException, RemoteException;


    public IdentityVO getIdentityForPortal( CustomerVO customerVO )
            throws ManageIdentityException, RemoteException;


    public boolean isAccountLinked( IdentityVO identityVO, CustomerVO customerVO )
            throws ManageIdentityException, RemoteException;


    /**
     * Takes a collection of links plus an account id rather than an identity, so it works on links
     * the caller already holds; the collection's element type is not declared.
     */
    public CustomerVO getAccountLinked( Collection identityLinkCollection, String accountId )
            throws ManageIdentityException, RemoteException;


    public IdentityVO addAccountLink( IdentityVO identityVO, CustomerVO customerVO, String label )
            throws ManageIdentityException, RemoteException;


    /**
     * The two identities are passed by position with neutral names; the local view declares the
     * same operation with the first named destination and the second named source.
     */
    public IdentityVO mergeIdentity( IdentityVO identityVO1, IdentityVO identityVO2 )
            throws ManageIdentityException, RemoteException;


    /**
     * Overloaded: this form takes a link the caller already holds, while the next one names the
     * account by an identity and customer pair; both return a link.
     */
    public IdentityLinkVO setAccountLabel( IdentityLinkVO identityLinkVO, String label )
            throws ManageIdentityException, RemoteException;


    public IdentityLinkVO setAccountLabel( IdentityVO identityVO, CustomerVO customerVO, String label )
            throws ManageIdentityException, RemoteException;


    public IdentityVO setPrimaryAccount( IdentityVO identityVO, CustomerVO customerVO )
            throws ManageIdentityException, RemoteException;


    public IdentityVO setPrimaryAccountInternal( IdentityVO identityVO, CustomerVO customerVO )
            throws ManageIdentityException, RemoteException;


    public IdentityVO updateIdentity( IdentityVO identityVO )
            throws ManageIdentityException, RemoteException;


    public IdentityVO updateIdentityInternal( IdentityVO identityVO )
            throws ManageIdentityException, RemoteException;


    public IdentityVO updateIdentity( IdentityVO identityVO, Map customerAttributes )
            throws ManageIdentityException, RemoteException;


    public IdentityVO updateIdentityUsername( IdentityVO identityVO, String newUserName )
            throws ManageIdentityException, RemoteException;


    public IdentityVO updateUsername( IdentityVO identityVO )
            throws ManageIdentityException, RemoteException;


    public IdentityLinkVO updateIdentityLink( IdentityLinkVO identityLinkVO )
            throws ManageIdentityException, RemoteException;


    /**
     * Overloaded like setAccountLabel: the account is given either as a link or as a customer, and
     * an identity is returned.
     */
    public IdentityVO removeAccount( IdentityVO identityVO, IdentityLinkVO identityLinkVO )
            throws ManageIdentityException, RemoteException;


    public IdentityVO removeAccount( IdentityVO identityVO, CustomerVO customerVO )
            throws ManageIdentityException, RemoteException;


    public void removeIdentity( IdentityVO identityVO )
            throws ManageIdentityException, RemoteException;
}
