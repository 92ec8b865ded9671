/*
 * Lazily creates one instance that resolves EJB homes and a DataSource over JNDI, using three
 * InitialContexts built in the constructor from properties files. Remote homes are looked up by
 * class name first in the home interfaces properties through the main context, then in the
 * timberlake properties through the timberlake context. Local homes go through a default
 * InitialContext. The resolved homes are kept in static synchronized maps keyed by class name.
 * getInstance must be called before any lookup, and initialise empties both caches.
 */
package com.o2.registration.phase2.util;

import com.o2.registration.phase2.ejb.entity.ServiceHome;
import com.o2.registration.phase2.exception.NamePropertiesNotFoundException;
import com.o2.registration.util.LogHelper;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

import javax.ejb.EJBHome;
import javax.ejb.EJBLocalHome;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;
import javax.sql.DataSource;

public class ServiceLocator {

	// A singleton 
	private static ServiceLocator me;

	/**
	 * Keys are fully qualified class names. The maps are static, so they are shared by every
	 * caller and outlive individual lookups.
	 */
	private static Map homeCache; 
	
	private static Map localHomeCache;

	static {
		initialise();
	}

	/**
	 * Runs once from the static block when the class loads. Calling it later swaps in empty maps
	 * and forces fresh lookups.
	 */
	public static void initialise() {
		homeCache = Collections.synchronizedMap(new HashMap());
		localHomeCache = Collections.synchronizedMap(new HashMap());
	}

	private InitialContext context;


	/**
	 * Field initialisers run before the constructor body, so these files load first, and their
	 * checked exceptions leave through the constructor's throws clause.
	 */
	private Properties jndiProperitess = PropertyLoader.getProperties(OrangeConstants.SERVICE_LOCATOR_PROPERTIES_ID);

	private Properties homeProperties;
	private Properties localHomeProperites = PropertyLoader.getProperties(OrangeConstants.LOCAL_INTERFACES_PROPERTIES_ID);
	
	private InitialContext localContext;//InitialContext used for local home lookups
	private Properties timberlakeHomeProperties;
	/**
	 * This is static but assigned in the constructor, which getInstance runs only while no
	 * instance exists.
	 */
	private static InitialContext timberlakeInitialConext;

	private ServiceLocator()
		throws NamingException, NamePropertiesNotFoundException, IOException {
		this.homeProperties= PropertyLoader.getProperties(OrangeConstants.HOME_INTERFACES_PROPERTIES_ID);		
		
		LogHelper.logDebugMessage("Loading timberlake interface properties file.");
		this.timberlakeHomeProperties =  PropertyLoader.getProperties(OrangeConstants.TIMBERLAKE_INTERFACES_PROPERTIES_ID);		
		// Both remote contexts use the same contextFactory; only the provider URL differs (url
		// here, timberlake.url below).
		String url = jndiProperitess.getProperty("url");
		String contextFactory = jndiProperitess.getProperty("contextFactory");
		Hashtable ht = new Hashtable();
		ht.put(Context.INITIAL_CONTEXT_FACTORY, contextFactory);
		ht.put(Context.PROVIDER_URL, url);
		context = new InitialContext(ht);
		// The no-argument InitialContext takes its environment from the runtime defaults rather
		// than from jndiProperitess.
		this.localContext = new InitialContext();
		
		// Separate context for looking up the timberlake home interfaces.
		String timberlakeUrl = jndiProperitess.getProperty("timberlake.url");
		Hashtable environment = new Hashtable();                
		environment.put(Context.INITIAL_CONTEXT_FACTORY, contextFactory);   
		environment.put(Context.PROVIDER_URL, timberlakeUrl);                     
		timberlakeInitialConext = new InitialContext(environment);			        
	}

	/**
	 * Synchronized, so concurrent first callers build only one instance. If the constructor
	 * throws, me stays null and the next call tries again.
	 */
	public static synchronized ServiceLocator getInstance()
		throws NamingException, NamePropertiesNotFoundException, IOException {
		if (me == null) {			
			me = new ServiceLocator();
		}
		return me;
	}

	/**
	 * Example: on the first request for ServiceHome, its class name is looked up in
	 * homeProperties, then in timberlakeHomeProperties, and the narrowed stub is cached; later
	 * calls read the map only. The containsKey and put steps are separate, so two threads can both
	 * do the lookup, and the later put stays in the cache.
	 */
	public <T extends EJBHome> T getHome(Class<T> homeClass)
		throws NamingException {
			
//		 check first to see if the Home interface is cached in the local HashMap
		if (!homeCache.containsKey(homeClass.getName())) {
			// Check if the home interfaces key exists in the properties
			if(this.homeProperties.containsKey(homeClass.getName())){
				
				// If exists then lookup from the obtained jndi value.
				String jndiName = homeProperties.getProperty(homeClass.getName());
				// narrow converts the looked-up object to homeClass and throws ClassCastException
				// if it isn't one.
				homeCache.put(homeClass.getName(), (EJBHome) PortableRemoteObject.narrow(context.lookup(jndiName),homeClass));
			}else{
				// Now check in the timberlakeHomeProperties for the value.
				if(this.timberlakeHomeProperties.containsKey(homeClass.getName())){
					String jndiName = timberlakeHomeProperties.getProperty(homeClass.getName());
					homeCache.put(homeClass.getName(), (EJBHome) PortableRemoteObject.narrow(timberlakeInitialConext.lookup(jndiName),homeClass));
				}else{
					// If it does not exist in the timberlake properties throw an exception.
					throw new NamingException("Cannot find Home interface for class "+homeClass.getName());
				}
			}			
		}
		// The value stored under this name was narrowed to homeClass, which the unchecked cast
		// relies on.
		return (T)homeCache.get(homeClass.getName());
	}

	/**
	 * Nothing is cached here: every call does a fresh lookup of the dataSource entry in the main
	 * context.
	 */
	public DataSource getDataSource() throws NamingException {
		String jndiname = jndiProperitess.getProperty("dataSource");
		return (DataSource) context.lookup(jndiname);
	}

	public <T extends EJBLocalHome> T getLocalHome(Class<T> localHomeClass)
		throws NamingException {
		// check first to see if the Local Home interface is cached in the local HashMap
		if (!localHomeCache.containsKey(localHomeClass.getName())) {
			// Unlike getHome, there is no fallback file and no containsKey check on the
			// properties.
			String jndiname = localHomeProperites.getProperty(localHomeClass.getName());
			Object objref = localContext.lookup(jndiname);                     
			localHomeCache.put(localHomeClass.getName(), (EJBLocalHome) PortableRemoteObject.narrow(objref, localHomeClass));
		}
		return (T)localHomeCache.get(localHomeClass.getName());

	}
	
	/**
	 * Builds the singleton and resolves ServiceHome as a manual check, logging the working
	 * directory first and printing any exception to standard output.
	 */
	public static void main(String[] args) {
		try {
		File f = new File("test.txt");
		LogHelper.logDebugMessage("running in " + f.getAbsolutePath());
		ServiceLocator locator = ServiceLocator.getInstance();
		ServiceHome h = locator.getHome(ServiceHome.class);
		String s = null;
		}
		catch (Exception e) {
			e.printStackTrace(System.out);
		}
	}	 
}
