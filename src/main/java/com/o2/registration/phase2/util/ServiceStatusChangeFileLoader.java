/*
 * Entry point that loads misUpload.properties and starts FileLoaderWorkerThread on a new
 * non-daemon thread, which keeps the JVM alive after main returns. The name has no leading slash,
 * so Class.getResourceAsStream resolves it relative to PropertyLoader's package. If loading fails,
 * it logs the problem and exits with status 0.
 */
package com.o2.registration.phase2.util;

import com.o2.registration.phase2.exception.NamePropertiesNotFoundException;
import com.o2.registration.util.LogHelper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

public class ServiceStatusChangeFileLoader 
{
	Properties properties;
	
	public ServiceStatusChangeFileLoader() 
	{
		try
		{
			properties = PropertyLoader.getProperties(OrangeConstants.MIS_PROPERTIES_ID);
		}
		catch (FileNotFoundException fnfe) {
			LogHelper.logDebugMessage(OrangeConstants.MIS_PROPERTIES_ID + " not found - exiting!");
			System.exit(0);
		}
		catch (IOException ioe) {
			LogHelper.logDebugMessage("IOException while attempting to load " + OrangeConstants.MIS_PROPERTIES_ID + "  - exiting!");
			System.exit(0);
		}
		catch (NamePropertiesNotFoundException npnfe) {
			LogHelper.logDebugMessage("ServiceLocator could not find it's properties Files");
			System.exit(0);		
		}
		
		FileLoaderWorkerThread worker = new FileLoaderWorkerThread(properties);
		Thread t = new Thread(worker);
		t.start();	
	}	
	
	public static void main(String[] args) 
	{
		new ServiceStatusChangeFileLoader();
	}	
}
