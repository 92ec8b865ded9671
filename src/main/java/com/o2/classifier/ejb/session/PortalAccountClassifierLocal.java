package com.o2.classifier.ejb.session;

import com.o2.orange.exception.FacadeException;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;

import java.util.Map;
import java.util.Set;

/**
 * Local interface to the PortalAccountClassifier session bean.
 */
public interface PortalAccountClassifierLocal extends javax.ejb.EJBLocalObject
{
    /**
     * This differs from the remote interface's value; the two are separate constants.
     */
    public static final long serialVersionUID = 200808041624L;

    /**
     * Returns true if 'identity' is associated with a broadband account where the
     * broadband account type id is not 0.
     */
    public boolean isBroadbandCustomer(CustomerVO cvo) throws FacadeException;

    /**
     * Identity is associated with broadband account and broadband account
     * 'type id' on broadband account is 1.
     */
    public boolean isPrimaryBroadbandCustomer(CustomerVO cvo)
        throws FacadeException;

    /**
     * Identity is associated with broadband account and broadband account
     * 'type id' on broadband account is 2.
     */
    public boolean isSecondaryBroadbandCustomer(CustomerVO cvo)
        throws FacadeException;

    /**
     * Returns true if the customer has at least one postpay ("C") role.
     */
    public boolean isPostPayCustomer(CustomerVO cvo)
        throws FacadeException;

    /**
     * Returns true if the customer has at least one msisdn record
     * and is not a postpay customer.
     */
    public boolean isPrePayCustomer(CustomerVO cvo)
        throws FacadeException;

    /**
     * Returns the classification 'most (least) suitable for labelling the
     * user as'. The order (to determine 'most suitable') is dictated by 
     * a Map that maps classification to priority.
     */
    public String singleClassification(CustomerVO cvo)
        throws FacadeException;
    
    /**
     * Returns the classification 'most (least) suitable for labelling the
     * user as'. The order (to determine 'most suitable') is dictated by 
     * a Map that maps classification to priority. If priority is null then
     * the default priority map is used.
     * The classification map is a map that maps a string like
     * CLASSIFICATION_BB_PRIMARY to a string like CLASSIFICATION_BROADBAND
     * which allows the client to substitute different labels for what
     * account classifier, as represented by the enumerations
     * CLASSIFICATION_BB_PRIMARY, etc, sees as the classification. For example
     * if passed in is the map BB_PRIMARY:1 BB_SECONDARY:1 BROADBAND:2 POSTPAY:3
     * and classifier returns BB_PRIMARY this method would return 1 - as the client
     * wants to see it. If a classification is not present in the classifier map
     * then the entry is ignored. For example if you pass in the map
     * BB_PRIMARY:1 POSTPAY:2 and classifier returns BROADBAND the
     * singleClassification() call returns null.
     */
    public String singleClassification(CustomerVO cvo, Map priority, Map classificationMap)
        throws FacadeException;

    /**
     * Returns a Set containing the account classification as the values for
     * what that account is classes as.
     */
    public Set classify(CustomerVO cvo)
        throws FacadeException;

}//eoi
