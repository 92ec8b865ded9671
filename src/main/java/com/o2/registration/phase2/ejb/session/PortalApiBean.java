package com.o2.registration.phase2.ejb.session;

import com.o2.registration.phase2.ejb.valueobjects.PortalApiVO;
import com.o2.registration.phase2.ejb.webtopup.WebTopUpLocal;
import com.o2.registration.phase2.ejb.webtopup.WebTopUpLocalHome;
import com.o2.registration.phase2.exception.NamePropertiesNotFoundException;
import com.o2.registration.phase2.exception.PortalApiException;
import com.o2.registration.phase2.exception.PortalApiNotFoundException;
import com.o2.registration.phase2.exception.WebTopUpException;
import com.o2.registration.phase2.util.ServiceLocator;

import java.io.IOException;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Stateless session bean that reads portal preference and sector from the customer table, or asks
 * the WebTopUp bean whether a customer can register.
 */
public class PortalApiBean implements SessionBean {

    /**
     * The portal preference and the sector are kept in generic attribute columns of the customer
     * table.
     */
    private static final String PORTALPREF_COLUMN = "attribute4";
    private static final String SECTOR_COLUMN = "attribute5";

    private SessionContext mySessionCtx;

    private ServiceLocator locator;

    public PortalApiBean(){}

    /**
     * The container calls this method to pass a SessionContext object to the
     * session bean instance. The session bean should store the reference to the
     * context object in an instance variable. If theres is no additional
     * context information for the session bean, the set method can leave the
     * instance variable unchanged.
     * 
     * @param ctx
     *            a reference to the {@link SessionContext} object
     * @throws EJBException
     * @throws RemoteException
     */
    public void setSessionContext(SessionContext ctx) throws EJBException,
            RemoteException
    {
        mySessionCtx = ctx;
    }

    /**
     * This method is called by the container to indicate to a session bean
     * instance that it is being removed by the container. In this method, you
     * can release any resources that you did not release in the ejbPassivate
     * method and you can terminate conversation with other beans, such as, and
     * different servers.
     */
    public void ejbRemove() throws EJBException, RemoteException
    {
    }

    /**
     * This method is called by the container to indicate to a session bean
     * instance that it has just been activated. Called after all the instance
     * variables have been populated.
     * 
     * Used for initialisation code for the bean.
     */
    public void ejbActivate() throws EJBException, RemoteException
    {
    }

    /**
     * This method is called by the container to indicate to a session bean
     * instance that it is being serialised. Called before all the instance
     * variables have been serialised.
     * 
     * In this method, you can release any resources that you did not release in
     * the ejbRemove method. For example, this method can close open files and
     * database connections. Before passivating the instance, the container
     * calls the ejbPassivate method of the instance that called ejbRemove,
     * although not necessarily at the same time.
     */
    public void ejbPassivate() throws EJBException, RemoteException
    {
    }

    /**
     * This method is called by the container to create a session bean instance.
     * Its parameters typically contain the information the client uses to
     * customise the bean instance for its use. It requires a matching pair in
     * the bean's home interface.
     * 
     * In the ejbCreate method, you should do such things as initialise the
     * bean's environment variables and resources.
     * 
     * Things to do: Instantiate resources Obtain access to other beans usingthe
     * JNDI naming context.
     * 
     * Before an instance of the session bean class can become existet, the
     * container must call one of the ejbCreate methods. When the ejbCreate
     * method of a stateless session bean instance completes, the container must
     * put the instance in the method ready pool, making the instance available
     * for servicing client-invoked methods.
     */
    public void ejbCreate() throws CreateException, PortalApiException
    {
        try
        {
            locator = ServiceLocator.getInstance();
        }
        catch (IOException ioe)
        {
            throw new PortalApiException("ServiceLocator.getInsatance threw an IO Exception - check that the properties files are in the path", ioe);
        }
        catch (NamingException ne)
        {
            throw new PortalApiException("Naming Exception thrown in PortalApiBean.ejbCreate while initialising the ServiceLocator", ne);
        }
        catch (NamePropertiesNotFoundException npnfe)
        {
            throw new PortalApiException("ServiceLocator could not find it's properties Files", npnfe);
        }
    }

    public PortalApiVO getPortalApi(String userName, String domain) throws PortalApiException{
        try{
            DataSource ds = locator.getDataSource();
            Connection conn = null;
            PreparedStatement st = null;

            try{
                conn = ds.getConnection();

                // The customer is matched on both id and domain, with the userName argument
                // compared against the id column.
                String sql = "select "+PORTALPREF_COLUMN+","+SECTOR_COLUMN+" from customer where id = ?" + " and domain = ?";
                st = conn.prepareStatement(sql);
                st.setString(1, userName);
                st.setString(2, domain);
                ResultSet rs = st.executeQuery();

                // Only the first matching row is used; a missing customer raises
                // PortalApiNotFoundException.
                if (rs.next())
                {
                    String portalPref = rs.getString(1);
                    String sector = rs.getString(2);

                    rs.close();
                    PortalApiVO vo = new PortalApiVO();
                    vo.setPortalPref(portalPref);
                    vo.setSector(sector);

                    return vo;
                }
                else
                {
                    throw new PortalApiNotFoundException("No Portal Api data was found for username: " + userName + " and domain: " + domain, null);
                }
            }
            catch (SQLException se)
            {
                throw new PortalApiException("SQLException thrown while trying to access Portal Api data", se);
            }
            finally
            {
                // A null st or conn, left unset when getting the connection fails, is not closed.
                // The connection is closed even when closing the statement throws.
                try
                {
                    try
                    {
                        if (st != null)
                        {
                            st.close();
                        }
                    }
                    finally
                    {
                        if (conn != null)
                        {
                            conn.close();
                        }
                    }
                }
                catch (Exception e)
                {
                    throw new PortalApiException("Exception thrown while trying to close the Portal Api data connection", e);
                }
            }
        }
        catch (NamingException ne)
        {
            throw new PortalApiException("Naming Exception thrown while ServiceLocator tried to get a database connection", ne);
        }
    }
    /**
     * This method is used to check if the customer can register for WTU and return the values   
     */    
    
    public PortalApiVO getWTUPortalApi(String username, String domain)
    	throws PortalApiException{

    	// This default object is always replaced or discarded, because the method either returns
    	// the WebTopUp result or throws.
    	PortalApiVO portalVO = new PortalApiVO();

    	try{	


    		WebTopUpLocalHome wtuLocalHome = getWebTopUpLocalHome();		
    		WebTopUpLocal wtuLocal = wtuLocalHome.create();
    		portalVO =  wtuLocal.canRegForWTU(username, domain);

    		return portalVO;

    	}catch(Exception ex)
    	{	    	    	
    		throw new PortalApiException("Problem while checking canRegForWTU method in WebTopUpBean " , ex);
    	}
    }
    
    
    
    /**
     * Gets the local version of the WebTopUp stateless EJB, which is in the same JVM as this Bean
     * 
     * @return as per function description
     * 
     * @throws WebTopUpException
     */
    private WebTopUpLocalHome getWebTopUpLocalHome()
        throws WebTopUpException
    {
        WebTopUpLocalHome webTopUpLocalHome = null;

        try
        {
            webTopUpLocalHome = locator.getLocalHome(WebTopUpLocalHome.class);
            return webTopUpLocalHome;
        }
        catch (NamingException ne)
        {
            // The lookup failure marks the current transaction for rollback before the exception
            // is thrown.
            mySessionCtx.setRollbackOnly();
            throw new WebTopUpException("NamingException caught while trying to lookup WebTopUpLocalHome", ne);
        }
    }
}
