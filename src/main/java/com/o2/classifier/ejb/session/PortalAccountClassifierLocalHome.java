/*
 * Local home interface that creates PortalAccountClassifierLocal references for callers in the
 * same container.
 */
package com.o2.classifier.ejb.session;

public interface PortalAccountClassifierLocalHome extends javax.ejb.EJBLocalHome
{
    public PortalAccountClassifierLocal create() throws javax.ejb.CreateException;
}
