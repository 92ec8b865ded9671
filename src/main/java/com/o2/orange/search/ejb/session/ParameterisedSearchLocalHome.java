/*
 * Local home interface that creates in-process ParameterisedSearchLocal references.
 */
package com.o2.orange.search.ejb.session;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface ParameterisedSearchLocalHome extends EJBLocalHome {

    public ParameterisedSearchLocal create() throws CreateException;

}
