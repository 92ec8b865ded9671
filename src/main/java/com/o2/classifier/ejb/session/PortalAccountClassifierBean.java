/*
 * Labels a customer's account as broadband, postpay, prepay or linked. The broadband labels come
 * from the broadband account on the value object; the others come from msisdn, customer and
 * identity entities found through the service locator. classify gathers every applicable label
 * into a set. singleClassification reduces that set to one label by choosing the lowest priority
 * number, then optionally renames it through a caller-supplied map. The default priority table is
 * static and shared by all instances; the bean keeps no other state.
 */
package com.o2.classifier.ejb.session;

import com.o2.identity.ejb.entity.IdentityLocalHome;
import com.o2.orange.exception.FacadeException;
import com.o2.registration.broadband.vo.BroadbandAccountVO;
import com.o2.registration.phase2.ejb.entity.CustomerLocal;
import com.o2.registration.phase2.ejb.entity.CustomerLocalHome;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.phase2.exception.NamePropertiesNotFoundException;
import com.o2.registration.phase2.util.ServiceLocator;
import com.o2.registration.phase3.ejb.entity.MsisdnLocalHome;

import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.ejb.FinderException;
import javax.naming.NamingException;

/**
 * A bean that works out the classification of an account from the
 * customer details passed in.
 */
public class PortalAccountClassifierBean
    implements javax.ejb.SessionBean
{
    private static final long serialVersionUID = 200808141000L;

    /**
     * Priority of an account classification when compared to other classifications.
     * Lower numbers = more important.
     */
    protected static final Map classificationPriority = new TreeMap();
    static {
        // Filled once at class load. Labels that can appear together never tie under these values,
        // because POSTPAY and PREPAY exclude each other, as do BB_PRIMARY and BB_SECONDARY.
        classificationPriority.put(PortalAccountClassifier.CLASSIFICATION_BB_PRIMARY, new Integer(PortalAccountClassifier.CLASSIFICATION_BB_PRIMARY_PRIO));
        classificationPriority.put(PortalAccountClassifier.CLASSIFICATION_BB_SECONDARY, new Integer(PortalAccountClassifier.CLASSIFICATION_BB_SECONDARY_PRIO));
        classificationPriority.put(PortalAccountClassifier.CLASSIFICATION_BROADBAND, new Integer(PortalAccountClassifier.CLASSIFICATION_BROADBAND_PRIO));
        classificationPriority.put(PortalAccountClassifier.CLASSIFICATION_POSTPAY, new Integer(PortalAccountClassifier.CLASSIFICATION_POSTPAY_PRIO));
        classificationPriority.put(PortalAccountClassifier.CLASSIFICATION_LINKED_ACCOUNT, new Integer(PortalAccountClassifier.CLASSIFICATION_LINKED_ACCOUNT_PRIO));
        classificationPriority.put(PortalAccountClassifier.CLASSIFICATION_PREPAY, new Integer(PortalAccountClassifier.CLASSIFICATION_PREPAY_PRIO));
    }
    
    public boolean isBroadbandCustomer(CustomerVO cvo) {
        BroadbandAccountVO bvo = cvo.getBroadbandAccount();
        // A customer with no broadband account, or one whose type id is 0, is not broadband; any
        // other type id counts.
        if( bvo == null ) {
            return false;
        } else if( bvo.getAccountTypeId() != 0 ) {
            return true;
        }

        return false;
    }
    
    public boolean isPrimaryBroadbandCustomer(CustomerVO cvo) {
        // Checking broadband first guarantees bvo below is non-null, so reading its type id cannot
        // fail.
        if( !isBroadbandCustomer( cvo ) ) {
        	return false;
        }

        BroadbandAccountVO bvo = cvo.getBroadbandAccount();

        return bvo.getAccountTypeId() == 1 ? true : false;
    }

    public boolean isSecondaryBroadbandCustomer(CustomerVO cvo) {
        // Same guard as the primary check; here type id 2 marks a secondary account.
        if( !isBroadbandCustomer( cvo ) ) {
        	return false;
        }

        BroadbandAccountVO bvo = cvo.getBroadbandAccount();

        return bvo.getAccountTypeId() == 2 ? true : false;
    }
    
    public boolean isPrePayCustomer(CustomerVO cvo) throws FacadeException {
        // A missing customer number is rejected before any lookup, since it is the key for the
        // msisdn search.
        if( cvo.getCustomerNumber() == null ) {
            throw new FacadeException("CustomerVO has no customer number field.",null);
        }

        try {
            MsisdnLocalHome mlh = ServiceLocator.getInstance().getLocalHome(MsisdnLocalHome.class);
            // The && short-circuits, so the postpay lookup, which can itself throw, runs only when
            // at least one msisdn record exists; a customer with no msisdn is never prepay.
            return mlh.findByCustNum(cvo.getCustomerNumber()).size() > 0 && !isPostPayCustomer(cvo);
        } catch( FinderException fe ) {
            // Each lookup failure is wrapped in a FacadeException that keeps the original
            // exception as its cause.
            throw new FacadeException("<no message>",fe);
        } catch( NamePropertiesNotFoundException npnfe ) {
            throw new FacadeException("<no message>",npnfe);
        } catch( NamingException ne ) {
            throw new FacadeException("<no message>",ne);
        } catch( IOException ioe ) {
            throw new FacadeException("<no message>",ioe);
        }
    }

    protected CustomerLocal customerLocalForPortal(CustomerVO cvo) throws FacadeException {
        if( cvo.getCustomerNumber() == null ) {
            throw new FacadeException("CustomerVO has no customer number field.",null);
        }
        
        try {
            CustomerLocalHome clh = ServiceLocator.getInstance().getLocalHome(CustomerLocalHome.class);
            // Under EJB, findByPrimaryKey reports an absent customer with ObjectNotFoundException,
            // a FinderException, which is wrapped like the other failures.
            return clh.findByPrimaryKey(cvo.getCustomerNumber());
        } catch( FinderException fe ) {
            throw new FacadeException("<no message>",fe);
        } catch( NamePropertiesNotFoundException npnfe ) {
            throw new FacadeException("<no message>",npnfe);
        } catch( NamingException ne ) {
            throw new FacadeException("<no message>",ne);
        } catch( IOException ioe ) {
            throw new FacadeException("<no message>",ioe);
        }
    }

    public boolean isPostPayCustomer(CustomerVO cvo) throws FacadeException {
        return isPostPayCustomer(customerLocalForPortal(cvo));    
    }
    
    protected boolean isPostPayCustomer(CustomerLocal cl) {
       // Postpay means the customer entity has at least one role of type "C".
       return cl.getRolesForCustomer("C").size() > 0; 
    }

    public boolean isLinkedAccount(CustomerVO cvo) throws FacadeException {
        try {
            IdentityLocalHome ilh = ServiceLocator.getInstance().getLocalHome(IdentityLocalHome.class);
            // The account is linked when the identity finder returns any rows for this portal id
            // and domain; a null or empty result means not linked.
            Collection col = ilh.findByPortalId(cvo.getId(), cvo.getDomain());    
            if( col != null && col.size() > 0 ) {
                return true;
            } else {
                return false;
            }
        } catch( FinderException fe ) {
            throw new FacadeException("<no message>",fe);
        } catch( NamePropertiesNotFoundException npnfe ) {
            throw new FacadeException("<no message>",npnfe);
        } catch( NamingException ne ) {
            throw new FacadeException("<no message>",ne);
        } catch( IOException ioe ) {
            throw new FacadeException("<no message>",ioe);
        }
    }

    public String singleClassification(CustomerVO cvo) throws FacadeException {
        return singleClassification(cvo,classificationPriority,null);
    }
    
    public String singleClassification(CustomerVO cvo, Map priority, Map classificationMap) throws FacadeException {
        if( priority == null ) {
            priority = classificationPriority;
        }
        
        // Example with the default map: a primary broadband, postpay customer with a linked
        // identity gets BROADBAND, BB_PRIMARY, POSTPAY and LINKED_ACCOUNT, keyed 2, 10, 1 and 8,
        // so POSTPAY at key 1 is chosen.
        Set c = classify(cvo);
        SortedMap m = new TreeMap();

        Iterator i = c.iterator();
        while( i.hasNext() ) {
            String cl = (String) i.next();
            // With a non-null classification map, any label that has no entry in it is dropped
            // before ranking and can never be chosen.
            if( classificationMap != null && classificationMap.get(cl) == null &&
                classificationMap != null ) {
                continue;
            }
        
            Integer pri = null;
            if( priority != null ) {
                pri = (Integer) priority.get(cl);            
            }
            // A label missing from the priority map ranks at the default priority 5.
            if( pri == null ) {
                pri = new Integer(PortalAccountClassifier.CLASSIFICATION_DEFAULT_PRIO);
            }
            
            // The TreeMap is keyed by priority, so when two labels share a priority only the one
            // visited last is kept, and the set's iteration order decides which.
            m.put(pri,cl);
        }

        // firstKey is the lowest number, the most important label. It is renamed through the
        // classification map when that map has an entry for it, and returned unchanged otherwise.
        if( m.size() > 0 ) {
            String cls = (String) m.get(m.firstKey());
            String mappedcls = null;
            if( classificationMap != null ) {
                mappedcls = (String) classificationMap.get(cls);
            }
            if( mappedcls == null ) {
                mappedcls = cls;
            }
            return mappedcls;
        } else {
            // Null when the customer has no classification, or when the classification map
            // filtered out every one.
            return null;
        }
    }

    public Set classify(CustomerVO cvo) throws FacadeException {
        Set c = new HashSet();
        
        // BB_PRIMARY or BB_SECONDARY is only ever added together with BROADBAND; a non-zero type
        // id other than 1 or 2 yields BROADBAND alone.
        if( isBroadbandCustomer(cvo) ) {        
            c.add(PortalAccountClassifier.CLASSIFICATION_BROADBAND);
           
            if( isPrimaryBroadbandCustomer(cvo) ) {
                c.add(PortalAccountClassifier.CLASSIFICATION_BB_PRIMARY);
            } else if( isSecondaryBroadbandCustomer(cvo) ) {
                c.add(PortalAccountClassifier.CLASSIFICATION_BB_SECONDARY);
            }
        }
        
        if( isPostPayCustomer(cvo) ) {        
            c.add(PortalAccountClassifier.CLASSIFICATION_POSTPAY);
        }
        
        // When msisdn records exist, isPrePayCustomer repeats the postpay lookup, so one classify
        // call can query the customer entity twice.
        if( isPrePayCustomer(cvo) ) {        
            c.add(PortalAccountClassifier.CLASSIFICATION_PREPAY);
        }
        
        if( isLinkedAccount(cvo) ) {        
            c.add(PortalAccountClassifier.CLASSIFICATION_LINKED_ACCOUNT);
        }
        
        return c;
    }
    
    /**
     * The bean holds no per-instance state, so the lifecycle callbacks have nothing to do.
     */
    public void ejbCreate() throws javax.ejb.EJBException {}    
    public void ejbActivate() throws javax.ejb.EJBException, java.rmi.RemoteException {}
    public void ejbPassivate() throws javax.ejb.EJBException, java.rmi.RemoteException {}
    public void ejbRemove() throws javax.ejb.EJBException, java.rmi.RemoteException {}
    public void setSessionContext(javax.ejb.SessionContext sessionContext) throws javax.ejb.EJBException, java.rmi.RemoteException {}
}
