/*
 * Declares the same-JVM local view of the identity session bean through EJBLocalObject, so no
 * RemoteException is declared and only ManageIdentityException signals failure. Value objects pass
 * by reference here, so any change the bean makes to an argument is visible to the caller.
 * Instances come from IdentityManagementLocalHome.create().
 */
package com.o2.identity.ejb.session;

import com.o2.identity.vo.IdentityLinkVO;
import com.o2.identity.vo.IdentityVO;
import com.o2.orange.exception.ManageIdentityException;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;

import java.util.Collection;
import java.util.Map;

import javax.ejb.EJBLocalObject;

public interface IdentityManagementLocal
        extends EJBLocalObject {

    public IdentityVO createIdentity( String username, String password,
                                      CustomerVO customerVO, String portalId, String loginId )
            throws ManageIdentityException;


    public IdentityVO createIdentityInternal( String username, String password,
                                              CustomerVO customerVO, String portalId, String loginId )
            throws ManageIdentityException;


    public IdentityVO getIdentityForUsername( String username )
            throws ManageIdentityException;


    public IdentityVO getIdentityForUid( String uid )
            throws ManageIdentityException;


    /**
     * Returns a raw Collection, as the remote view does, so callers must cast its elements.
     */
    public Collection getIdentityListForMsisdnAndPassword( String msisdn, String password )
            throws ManageIdentityException;


    public IdentityVO getIdentityForUsernameAndPassword( String username, String password )
            throws ManageIdentityException;


    public IdentityVO getIdentityForPortal( CustomerVO customerVO )
            throws ManageIdentityException;


    public boolean isAccountLinked( IdentityVO identityVO, CustomerVO customerVO )
            throws ManageIdentityException;


    public CustomerVO getAccountLinked( Collection identityLinkCollection, String accountId )
            throws ManageIdentityException;


    public IdentityLinkVO setAccountLabel( IdentityLinkVO identityLinkVO, String label )
            throws ManageIdentityException;


    public IdentityLinkVO setAccountLabel( IdentityVO identityVO, CustomerVO customerVO, String label )
            throws ManageIdentityException;


    /**
     * The parameter names mark the identity as the destination and the customer as the source; the
     * remote view declares this method with plainer names but the same order.
     */
    public IdentityVO addAccountLink( IdentityVO destinationIdentityVO, CustomerVO sourceCustomerVO, String label )
            throws ManageIdentityException;


    /**
     * The first identity is named the destination and the second the source, so argument order
     * matters when calling this.
     */
    public IdentityVO mergeIdentity( IdentityVO destinationIdentityVO, IdentityVO sourceIdentityVO )
            throws ManageIdentityException;


    public IdentityVO setPrimaryAccount( IdentityVO identityVO, CustomerVO customerVO )
            throws ManageIdentityException;


    public IdentityVO setPrimaryAccountInternal( IdentityVO identityVO, CustomerVO customerVO )
            throws ManageIdentityException;


    public IdentityVO updateIdentity( IdentityVO identityVO )
            throws ManageIdentityException;


    public IdentityVO updateIdentityInternal( IdentityVO identityVO )
            throws ManageIdentityException;


    public IdentityVO updateIdentity( IdentityVO identityVO, Map customerAttributes )
            throws ManageIdentityException;


    public IdentityLinkVO updateIdentityLink( IdentityLinkVO identityLinkVO )
            throws ManageIdentityException;


    public IdentityVO removeAccount( IdentityVO identityVO, IdentityLinkVO identityLinkVO )
            throws ManageIdentityException;


    public IdentityVO removeAccount( IdentityVO identityVO, CustomerVO customerVO )
            throws ManageIdentityException;


    public void removeIdentity( IdentityVO identityVO )
            throws ManageIdentityException;


    /**
     * Declared only on this local view, so only callers in the same JVM can invoke it; it returns
     * nothing, so a caller sees its effect only through later lookups or changes to the passed
     * identity.
     */
    public void synchroniseLinkedAccounts( IdentityVO identityVO )
            throws ManageIdentityException;

}
