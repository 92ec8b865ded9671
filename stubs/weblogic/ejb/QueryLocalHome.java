/*
 * Stand-in for WebLogic's weblogic.ejb.QueryLocalHome: the extra interface that WebLogic's
 * generated local homes implement to hand out dynamic EJB-QL queries. OpenEJB's homes cannot
 * declare it, so the object bound for a local home by the "ejbql:" JNDI scheme
 * (weblogic.ejb.query.ejbql.ejbqlURLContextFactory) is a proxy implementing both the OpenEJB
 * local home and this interface (weblogic.ejb.query.QueryLocalHomeProxy).
 */
package weblogic.ejb;

public interface QueryLocalHome
{
    /**
     * Returns a new query over the persistence unit of this home's entity bean.
     */
    Query createQuery();
}
