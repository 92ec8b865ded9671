/*
 * Remote home interface that creates PortalAccountClassifier session bean references.
 */
package com.o2.classifier.ejb.session;

public interface PortalAccountClassifierHome extends javax.ejb.EJBHome
{
    public PortalAccountClassifier create() throws java.rmi.RemoteException, javax.ejb.CreateException;

}
