package com.o2.registration.adapter.anr;

import com.o2.registration.adapter.CustomerVOAdapter;
import com.o2.registration.phase2.ejb.session.CustomerSearchLocal;
import com.o2.registration.phase2.ejb.session.CustomerSearchLocalHome;
import com.o2.registration.phase2.ejb.valueobjects.CustomerIdentityVO;
import com.o2.registration.phase2.exception.CompanionAdapterException;
import com.o2.registration.phase2.exception.InvalidQueryException;
import com.o2.registration.phase2.exception.NamePropertiesNotFoundException;
import com.o2.registration.phase2.exception.RegistrationException;
import com.o2.registration.phase2.util.PropertyLoader;
import com.o2.registration.phase2.util.ServiceLocator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * This class handles customer searches
 */

public class CustomerSearchClientBean implements SessionBean {

	/**
	 * Fixed serial version; changing it breaks compatibility with instances serialized under the
	 * current value.
	 */
	private static final long serialVersionUID = -608752288182004799L;

	/**
	 * Starts out empty, but ejbCreate replaces it with the loaded companion adapter file before
	 * anything reads it.
	 */
	private Properties adapterProperties = new Properties();
	private ServiceLocator locator;
	private CustomerVOAdapter customerVOAdapter;
	private static final String PUBLISH_DOMAIN = "CompanionAdapter_Publish_Domain";
	private static final String DEFAULT_COUNTRY = "UserBean_Default_Country";
	
	private String publishDomain;
	private String defaultCountry;

	SessionContext ctx;

	/**
	 * Ensures that the correct configuration files are loaded. Throws an exception
	 * if they are not.
	 * 
	 *@exception CompanionAdapterException if the ejb fails to init
	 */
	public void ejbCreate() throws CreateException, CompanionAdapterException {

		// get an instance of the ServiceLocator
		try {
			// Each failure in ejbCreate is wrapped in a CompanionAdapterException, so the
			// container never gets a half-initialised bean.
			locator = ServiceLocator.getInstance();
		} catch (Exception e) {
			throw new CompanionAdapterException("Failed to obtain instance of the ServiceLocator", e);
		}

		// load the companion adapter properties
		try {
			// This file must be loaded before the orange_config values are copied in, because the
			// copy step writes into the object returned here.
			adapterProperties = PropertyLoader.getProperties("/companionAdapter.properties");
		} catch (Exception e) {
			throw new CompanionAdapterException("Failed to load the companion adapter properties file", e);
		}

		try {
			// This block catches only the two loader exceptions; any other exception from it
			// escapes ejbCreate unwrapped.
			Properties orangeProperties = PropertyLoader.getProperties("/orange_config.properties");
			
			// copy the required settings from orange_config into the adapter properties
			publishDomain = orangeProperties.getProperty(PUBLISH_DOMAIN);
			// Properties.setProperty rejects a null value, so a missing key in orange_config fails
			// creation with a NullPointerException rather than a CompanionAdapterException.
			adapterProperties.setProperty(PUBLISH_DOMAIN, publishDomain);
			defaultCountry = orangeProperties.getProperty(DEFAULT_COUNTRY);
			adapterProperties.setProperty(DEFAULT_COUNTRY, defaultCountry);
			// Attribute1 to Attribute15 are copied one by one, so each of the fifteen keys must be
			// present in orange_config.
			adapterProperties.setProperty("Attribute1", orangeProperties.getProperty("Attribute1"));
			adapterProperties.setProperty("Attribute2", orangeProperties.getProperty("Attribute2"));
			adapterProperties.setProperty("Attribute3", orangeProperties.getProperty("Attribute3"));
			adapterProperties.setProperty("Attribute4", orangeProperties.getProperty("Attribute4"));
			adapterProperties.setProperty("Attribute5", orangeProperties.getProperty("Attribute5"));
			adapterProperties.setProperty("Attribute6", orangeProperties.getProperty("Attribute6"));
			adapterProperties.setProperty("Attribute7", orangeProperties.getProperty("Attribute7"));
			adapterProperties.setProperty("Attribute8", orangeProperties.getProperty("Attribute8"));
			adapterProperties.setProperty("Attribute9", orangeProperties.getProperty("Attribute9"));
			adapterProperties.setProperty("Attribute10", orangeProperties.getProperty("Attribute10"));
			adapterProperties.setProperty("Attribute11", orangeProperties.getProperty("Attribute11"));
			adapterProperties.setProperty("Attribute12", orangeProperties.getProperty("Attribute12"));
			adapterProperties.setProperty("Attribute13", orangeProperties.getProperty("Attribute13"));
			adapterProperties.setProperty("Attribute14", orangeProperties.getProperty("Attribute14"));
			adapterProperties.setProperty("Attribute15", orangeProperties.getProperty("Attribute15"));
			
		} catch (NamePropertiesNotFoundException npnfe) {
			throw new CompanionAdapterException("Failed to load the orange_config properties file", npnfe);
		} catch (IOException ioe) {
			throw new CompanionAdapterException("Failed to load the orange_config properties file", ioe);
		}
		
		try {
			// Built last, so the adapter sees the merged properties, including the copied domain,
			// country and attributes.
			customerVOAdapter = new CustomerVOAdapter(adapterProperties);
		} catch (Exception e) {
			throw new CompanionAdapterException("Failed to create CustomerVOAdapter", e);
		}
	}

	/**
	 * Returns the Customer Search EJB local interface by looking up the Customer Search EJB local home through the ServiceLocator
	 * 
	 * @return a CustomerSearch ejb local interface.
	 * @exception Exception if the EJB local home cannot be found or the bean cannot be created
	 */

	public CustomerSearchLocal getCustomerSearch() throws Exception {
		// A new local home lookup and create is done on every call, so each search uses a fresh
		// CustomerSearchLocal.
		CustomerSearchLocalHome localHome = ServiceLocator.getInstance().getLocalHome(CustomerSearchLocalHome.class);

		CustomerSearchLocal customerSearch = localHome.create();
		return customerSearch;
	}

	/**
	 * ANR Search. This method takes various search parameters and returns customers matching the parameters.
	 * 
	 * @param forename
	 *            forename to search on or null to not include in search
	 * @param surname
	 *            the surname to search on or null to exclude
	 * @param email
	 *            the email address to search on or null to exclude
	 * @param postcode
	 *            the postcode address to search on or null to exclude
	 * @param username
	 *            the username, can be null
	 * @param friendlyUsername
	 *            the friendly username to search on or null to exclude
	 * @param domain
	 *            the domain to search in (user's domain)
	 * @param key
	 *            the key to search on or null to exclude
	 * @param msisdn
	 *            the telephone number
	 * @param companyName
	 *            the name of the company, associated with a company user
	 * @return the matching customers as a users XML element, or null if there are none
	 * @exception CompanionAdapterException
	 *                if the search fails or a CustomerVO cannot be converted to XML
	 */

	public String searchCustomers(int start, int count, String forename, String surname, String email, String postcode, String username, String friendlyUsername, String domain,
			String key, String msisdn, String companyName) throws CompanionAdapterException, RegistrationException, InvalidQueryException {
		// Replaced by the search result; the empty list is only a starting value.
		Collection<CustomerIdentityVO> searchResults = new ArrayList<>();
		// null parameters are passed to the search as empty strings
		if (forename == null)
			forename = "";
		if (surname == null)
			surname = "";
		if (email == null)
			email = "";
		if (postcode == null)
			postcode = "";
		if (username == null)
			username = "";
		if (friendlyUsername == null)
			friendlyUsername = "";
		if (domain == null)
			domain = "";
		if (key == null)
			key = "";
		if (msisdn == null)
			msisdn = "";
		if (companyName == null)
			companyName = "";
		// Any failure during lookup, create or the search itself becomes a
		// CompanionAdapterException that carries the original message.
		try {
			CustomerSearchLocal customerSearch = getCustomerSearch();
			// The argument order differs from this method's parameters: friendlyUsername moves
			// after companyName, and start and count go last.
			searchResults = customerSearch.anrSearchForCustomers(forename, surname, email, postcode, username, domain, key, msisdn, companyName, friendlyUsername, start, count);
		} catch (Exception e1) {
			throw new CompanionAdapterException("An error occurred during search: " + e1.getMessage(), e1);
		}

		// turn the returned customer identities into xml
		StringBuffer xmlOut = new StringBuffer();
		// run through the result set and build xml
		Iterator<CustomerIdentityVO> i = searchResults.iterator();
		// The first customer that fails to convert aborts the whole search; no partial XML is
		// returned.
		while (i.hasNext()) {
			try {
				CustomerIdentityVO cvo = i.next();
				xmlOut.append(customerVOAdapter.toXML(cvo));

			} catch (Exception e) {
				throw new CompanionAdapterException("Failed to convert CustomerVO to XML", e);
			}
		}

		// no results gives null rather than an empty users element
		if (xmlOut == null || "".equals(xmlOut.toString()))
			return null;
		else
			return "<users>" + xmlOut + "</users>";

	}

	/**
	 * Returns the number of customers matching a search. This allows paged display.
	 * 
	 * @param forename
	 *            forename to search on or null to not include in search
	 * @param surname
	 *            the surname to search on or null to exclude
	 * @param email
	 *            the email address to search on or null to exclude
	 * @param postcode
	 *            the postcode address to search on or null to exclude
	 * @param username
	 *            the username, can be null
	 * @param friendlyUsername
	 *            the friendly username to search on or null to exclude
	 * @param domain
	 *            the domain to search in (user's domain)
	 * @param key
	 *            the key to search on or null to exclude
	 * @param msisdn
	 *            the telephone number
	 * @param companyName
	 *            the name of the company, associated with a company user
	 * @return the number of customers that match these criteria
	 * @exception CompanionAdapterException
	 *                if the search count cannot be obtained
	 */

	public int getCustomerSearchCount(String forename, String surname, String email, String postcode, String username, String friendlyUsername, String domain, String key, String msisdn,
			String companyName) throws RegistrationException, InvalidQueryException, CompanionAdapterException {
		// The lookup runs before the null defaulting, so a lookup failure is reported as a count
		// error whatever the arguments are.
		try {
			CustomerSearchLocal customerSearch = getCustomerSearch();
			// null parameters are passed to the search as empty strings
			if (forename == null)
				forename = "";
			if (surname == null)
				surname = "";
			if (email == null)
				email = "";
			if (postcode == null)
				postcode = "";
			if (username == null)
				username = "";
			if (friendlyUsername == null)
				friendlyUsername = "";
			if (domain == null)
				domain = "";
			if (key == null)
				key = "";
			if (msisdn == null)
				msisdn = "";
			if (companyName == null)
				companyName = "";
			// Takes the same argument order as anrSearchForCustomers but without paging, so the
			// count covers all pages of searchCustomers for the same criteria.
			int count = customerSearch.getAnrSearchCount(forename, surname, email, postcode, username, domain, key, msisdn, companyName, friendlyUsername);
			return count;
		} catch (Exception e1) {
			throw new CompanionAdapterException("An error occurred while getting the search count: " + e1.getMessage(), e1);
		}
	}

	/**
	 * Stores the session context. This is a required enterprise javabean life cycle method that is invoked on the bean after it has been
	 * created.
	 * 
	 * @param ctx
	 *            the session context object
	 */

	public void setSessionContext(SessionContext ctx) {
		// Stored for use by the container; no method here reads it.
		this.ctx = ctx;
	}

	/**
	 * Nothing to release, because the bean holds no resources that outlive it.
	 */
	public void ejbRemove() {

	}

	public void ejbActivate() {

	}

	public void ejbPassivate() {

	}

	/**
	 * Replaces the adapter that ejbCreate built, which allows a different converter to be
	 * supplied.
	 */
	public void setCustomerVOAdapter(CustomerVOAdapter cvoa) {
		customerVOAdapter = cvoa;
	}
}
