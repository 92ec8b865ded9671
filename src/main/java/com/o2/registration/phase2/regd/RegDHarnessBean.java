package com.o2.registration.phase2.regd;

import com.o2.registration.master.Registration;
import com.o2.registration.master.RegistrationHome;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.phase2.exception.NamePropertiesNotFoundException;
import com.o2.registration.phase2.exception.RegDException;
import com.o2.registration.phase2.exception.RegDTimeoutException;
import com.o2.registration.phase2.exception.RegistrationException;
import com.o2.registration.phase2.exception.RoleMaintenanceException;
import com.o2.registration.phase2.util.ServiceLocator;

import java.io.IOException;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.NamingException;

/**
 * RegDHarnessBean is a session bean that triggers RegD messages for testing.
 * 
 * 
 */
public class RegDHarnessBean implements SessionBean 
{

	/**
	 * Set in ejbCreate, and stays null if ServiceLocator.getInstance() throws there. The business
	 * methods fetch their own locator.
	 */
	private ServiceLocator	locator;

	private SessionContext ctx;
	
    /**
     * Create method for the session EJB. 
     *
     * @throws    javax.ejb.CreateException
     * 
     */
    public void ejbCreate() throws CreateException 
    {
		try {
			
			// Every exception is swallowed, so a failed locator lookup never makes bean creation
			// fail.
			locator	= ServiceLocator.getInstance();
			
		}
		catch (Exception e)
		{
		}
    }

	/**
	 * Test RegD message call method
	 * 
	 * @param id
	 * @param domain
	 * @return int
	 */
	public int regdCreateUser(String id, String domain) 
	{
		// Returns 1 when the whole sequence completes and 0 when one of the caught checked
		// exceptions occurs. Runtime exceptions are not caught and reach the container.
		int result = 0;
	
		try {
		
			Registration registration = null;
			CustomerVO customer = null;

			RegistrationHome home = ServiceLocator.getInstance().getHome(
			RegistrationHome.class);
			registration = home.create();
			customer = registration.getUser(id, domain);
		
			customer.setUiSource("");
			// The loaded user keeps its stored values apart from these two fields.
			customer.setAction("Create");
		
			// Create the RegD Wrapper object.
			new RegDWrapper();
			RegDInterface.getInstance().createUser(customer);
				
			result = 1;
			
		} catch (NamingException ne) {
			
		} catch(NamePropertiesNotFoundException npe) {
			
		} catch(IOException ioe) {
			
		} catch(RoleMaintenanceException rme) {
			
		} catch(CreateException ce) {
			
		} catch(RegistrationException re) {
			
		} catch(RegDTimeoutException rdte) {
			
		} catch(RegDException rde) {
			
		}

		return result;
	}

	/**
	 * Test RegD message call method
	 * 
	 * @param id
	 * @param domain
	 * @param forename
	 * @param lastname
	 * @param password
	 * @param altEmail
	 * @param msisdn
	 * @return int
	 */
	public int regdUpdateUser(String id,
								String domain,
								String forename,
								String lastname,
								String password,
								String altEmail,
								String msisdn)
	{
		int result = 0;
		
		try {
		
			Registration registration = null;
			CustomerVO customer = null;

			RegistrationHome home = ServiceLocator.getInstance().getHome(
			RegistrationHome.class);
			registration = home.create();
			customer = registration.getUser(id, domain);
		
			// Only these five fields are replaced. All other fields keep the values loaded by
			// getUser.
			customer.setForename(forename);
			customer.setLastname(lastname);
			customer.setPassword(password);
			customer.setAlternativeEmail(altEmail);
			customer.setMsisdn(msisdn);

			// Each call opens and closes its own wrapper connection around a single message.
			RegDWrapper regDWrapper = new RegDWrapper();
			regDWrapper.connect();
			regDWrapper.updateUser(customer);
			regDWrapper.disconnect();
					
			result = 1;
			
		} catch (NamingException ne) {
						
		} catch(NamePropertiesNotFoundException npe) {
			
		} catch(IOException ioe) {
			
		} catch(RoleMaintenanceException rme) {
			
		} catch(CreateException ce) {
			
		} catch(RegistrationException re) {
			
		} catch(RegDTimeoutException rdte) {
			
		} catch(RegDException rde) {
			
		}

			
		return result;			
	}

	/**
	 * Test RegD message call method
	 * 
	 * @param id
	 * @param domain
	 * @return int
	 */
	public int regdDeleteUser(String id, String domain) 
	{
		int result = 0;

		try {
		
			Registration registration = null;
			CustomerVO customer = null;

			RegistrationHome home = ServiceLocator.getInstance().getHome(
			RegistrationHome.class);
			registration = home.create();
			customer = registration.getUser(id, domain);
		
			// As in regdUpdateUser, the wrapper connects, sends one message and disconnects within
			// this call.
			RegDWrapper regDWrapper = new RegDWrapper();
			regDWrapper.connect();
			regDWrapper.deleteUser(customer);
			regDWrapper.disconnect();
					
			result = 1;
			
		} catch (NamingException ne) {
								
		} catch(NamePropertiesNotFoundException npe) {
			
		} catch(IOException ioe) {
			
		} catch(RoleMaintenanceException rme) {
			
		} catch(CreateException ce) {
			
		} catch(RegistrationException re) {
			
		} catch(RegDTimeoutException rdte) {
			
		} catch(RegDException rde) {
			
		}

		return result;
	}

    /**
     * Set the session context
     * 
     * @param ctx
     */
    public void setSessionContext(SessionContext ctx) 
    {
        this.ctx = ctx;
    }

    /**
     * Remove method for the session EJB. 
     * 
     */
    public void ejbRemove() {
    }

    /**
     * Activate method for the session EJB.
     * 
     */
    public void ejbActivate() {
    }

    /**
     * Passivate method for the session EJB.
     * 
     */
    public void ejbPassivate() {
    }


}
