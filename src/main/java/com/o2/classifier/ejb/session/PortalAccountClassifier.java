package com.o2.classifier.ejb.session;

import com.o2.orange.exception.FacadeException;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;

import java.util.Map;
import java.util.Set;

/**
 * Remote interface to the PortalAccountClassifier session bean.
 */
public interface PortalAccountClassifier extends javax.ejb.EJBObject
{
    /**
     * Kept fixed so serialized forms stay compatible across builds.
     */
    public static final long serialVersionUID = 200808141000L;

    /**
     * Possible classification strings that are returned by the singleClassification and
     * classify methods of the API.
     */
    public static final String CLASSIFICATION_BB_PRIMARY = "BB_PRIMARY";
    /**
     * These strings are both the keys of the priority map and the labels returned, so changing one
     * alters lookups and caller mappings together.
     */
    public static final String CLASSIFICATION_BB_SECONDARY = "BB_SECONDARY";
    public static final String CLASSIFICATION_BROADBAND = "BROADBAND";
    public static final String CLASSIFICATION_POSTPAY = "POSTPAY";
    public static final String CLASSIFICATION_LINKED_ACCOUNT = "LINKED_ACCOUNT";
    public static final String CLASSIFICATION_PREPAY = "PREPAY";

    /**
     * If the priority map passed to singleClassification does not have an entry for
     * the applicable classification strings returned by classify for that account then
     * CLASSIFICATION_DEFAULT_PRIO is used as the default priority of that classification.
     * A lower priority is considered "more important".
     */
    public static final int CLASSIFICATION_DEFAULT_PRIO = 5;
    
    /**
     * Default priority values for classifications as they appear in the default
     * priority map used by singleClassification(cvo) - but only if the single
     * argument version of singleClassification is called or a null priority map
     * is passed in.
     */
    public static final int CLASSIFICATION_BB_PRIMARY_PRIO = 10;
    /**
     * Primary and secondary share priority 10, yet classify never returns both together, so the
     * tie between them never has to be broken.
     */
    public static final int CLASSIFICATION_BB_SECONDARY_PRIO = 10;
    public static final int CLASSIFICATION_LINKED_ACCOUNT_PRIO = 8;
    /**
     * Broadband at 2 outranks BB_PRIMARY and BB_SECONDARY at 10, so the default single label for a
     * broadband customer is BROADBAND.
     */
    public static final int CLASSIFICATION_BROADBAND_PRIO = 2;
    /**
     * Postpay and prepay share priority 1, but isPrePayCustomer excludes postpay customers, so the
     * two never appear together.
     */
    public static final int CLASSIFICATION_POSTPAY_PRIO = 1;
    public static final int CLASSIFICATION_PREPAY_PRIO = 1;

    /**
     * Returns true if 'identity' is associated with a broadband account where the
     * broadband account type id is not 0.
     */
    public boolean isBroadbandCustomer(CustomerVO cvo) throws FacadeException, java.rmi.RemoteException;

    /**
     * Identity is associated with broadband account and broadband account
     * 'type id' on broadband account is 1.
     */
    public boolean isPrimaryBroadbandCustomer(CustomerVO cvo)
        throws FacadeException, java.rmi.RemoteException;

    /**
     * Identity is associated with broadband account and broadband account
     * 'type id' on broadband account is 2.
     */
    public boolean isSecondaryBroadbandCustomer(CustomerVO cvo)
        throws FacadeException, java.rmi.RemoteException;

    /**
     * Returns true if the customer has at least one postpay ("C") role.
     */
    public boolean isPostPayCustomer(CustomerVO cvo)
        throws FacadeException, java.rmi.RemoteException;

    /**
     * Returns true if 'identity' is associated with at least one linked account.
     */
    public boolean isLinkedAccount(CustomerVO cvo)
        throws FacadeException, java.rmi.RemoteException;
    
    /**
     * Returns true if the customer has at least one msisdn record
     * and is not a postpay customer.
     */
    public boolean isPrePayCustomer(CustomerVO cvo)
        throws FacadeException, java.rmi.RemoteException;

    /**
     * Returns the classification 'most (least) suitable for labelling the
     * user as'. The order (to determine 'most suitable') is dictated by 
     * a Map that maps classification to priority.
     */
    public String singleClassification(CustomerVO cvo)
        throws FacadeException, java.rmi.RemoteException;
    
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
     * wants to see it. If a classification has no entry in a non-null
     * classification map then that classification is ignored.
     */
    public String singleClassification(CustomerVO cvo, Map priority, Map classificationMap)
        throws FacadeException, java.rmi.RemoteException;

    /**
     * Returns a Set containing the account classification as the values for
     * what that account is classes as.
     */
    public Set classify(CustomerVO cvo)
        throws FacadeException, java.rmi.RemoteException;

}//eoi
