package com.o2.registration.phase2.ejb.session;

import com.o2.registration.phase2.ejb.valueobjects.OdsVO;
import com.o2.registration.phase2.exception.NamePropertiesNotFoundException;
import com.o2.registration.phase2.exception.OdsException;
import com.o2.registration.phase2.exception.OdsNotFoundException;
import com.o2.registration.phase2.util.MsisdnConverter;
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
 * Stateless session bean that reads the customer type and owning business division for an MSISDN.
 */
public class OdsBean implements SessionBean {

    private SessionContext mySessionCtx;

    private ServiceLocator locator;

    public OdsBean(){}

    /**
     * The container calls this method to pass a SessionContext object to the
     * session bean instance. The session bean should store the reference to the
     * context object in an instance variable. If theres is no additional
     * context information for the session bean, the set method can leave the
     * instance variable unchanged.
     * 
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
     * Used for initialization code for the bean.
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
    public void ejbCreate() throws CreateException, OdsException
    {
        try
        {
            // The bean cannot serve requests without the locator, so any failure here aborts
            // creation with an OdsException.
            locator = ServiceLocator.getInstance();
        }
        catch (IOException ioe)
        {
            throw new OdsException("ServiceLocator.getInsatance threw an IO Exception - check that the properties files are in the path", ioe);
        }
        catch (NamingException ne)
        {
            throw new OdsException("Naming Exception thrown in RoleMaintenenceException.ejbCreate while initialising the ServiceLocator", ne);
        }
        catch (NamePropertiesNotFoundException npnfe)
        {
            throw new OdsException("ServiceLocator could not find it's properties Files", npnfe);
        }
    }

    public OdsVO getOds(String msisdn) throws OdsException{
        try{
            // The MSISDN is converted to international form before the query, so stored numbers
            // are expected in that format.
            msisdn = MsisdnConverter.msisdnToInternational(msisdn);
            DataSource ds = locator.getDataSource();
            Connection conn = null;
            PreparedStatement st = null;

            try{
                conn = ds.getConnection();

                // Several ownership rows may exist for a number; the ordering makes the most
                // recent change the one that is returned.
                String sql = "select customer.customertype,\tcustomer.attribute3 from ods_msisdn_owner, customer where ods_msisdn_owner.reg_domain = customer.domain and ods_msisdn_owner.reg_id = customer.id and ods_msisdn_owner.msisdn = ?" + " order by ods_msisdn_owner.change_tstmp desc";
                st = conn.prepareStatement(sql);
                st.setString(1, msisdn);

                ResultSet rs = st.executeQuery();

                // Only the first, newest row is read; an unknown number raises
                // OdsNotFoundException, never a null result.
                if (rs.next())
                {
                    String customerType = rs.getString(1);
                    String owningBusinessDivision = rs.getString(2);

                    rs.close();

                    return new OdsVO(customerType, owningBusinessDivision);
                }
                else
                {
                    throw new OdsNotFoundException("No ODS data was found for msisdn " + msisdn, null);
                }
            }
            catch (SQLException se)
            {
                throw new OdsException("SQLException thrown while trying to access ODS data", se);
            }
            finally
            {
                // If the connection was never obtained, st and conn are still null here and close
                // throws. The exception raised in this block then replaces whatever the try block
                // returned or threw.
                try
                {
                    if (st != null)
                    {
                        st.close();
                    }
                    conn.close();
                }
                catch (Exception closeException)
                {
                    throw new OdsException("Exception thrown while trying to close the ODS data connection", closeException);
                }
            }
        }
        catch (NamingException ne)
        {
            throw new OdsException("Naming Exception thrown while ServiceLocator tried to get a database connection", ne);
        }
    }
}
