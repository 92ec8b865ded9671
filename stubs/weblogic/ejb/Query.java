/*
 * Stand-in for WebLogic's weblogic.ejb.Query: a dynamic EJB-QL query obtained from an entity's
 * local home (see QueryLocalHome). Only the members the project calls. The implementation that
 * runs the query on OpenEJB's CMP persistence unit is weblogic.ejb.query.EjbQlQuery.
 */
package weblogic.ejb;

import java.sql.ResultSet;
import java.util.Collection;

import javax.ejb.FinderException;

public interface Query
{
    /**
     * Runs an EJB-QL SELECT and returns its results; entity results come back as local EJB objects.
     */
    Collection find(String ejbql) throws FinderException;

    /**
     * Runs an EJB-QL SELECT and returns its rows as a result set (one column per selected item).
     */
    ResultSet execute(String ejbql) throws FinderException;
}
