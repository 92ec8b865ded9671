package com.o2.registration.phase2.util;

import com.o2.registration.phase2.exception.NamePropertiesNotFoundException;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * An utility class for loading and storing property values from a properties
 * file into memory.
 */

public class PropertyLoader {

	/**
	 * Properties loaded from files. Keyed by the name of the properties file.
	 */
	private static Map properties = new HashMap();

	/**
	 * Class level lock. 
	 */
	private static final Object classLock = PropertyLoader.class;

	public PropertyLoader() {
		super();
	}

	/**
	 * Gets a Properties object, by name
	 * @param propertiesName the name of the properties file from where the properties are loaded.
	 * @return a Properties object
	 * @throws NamePropertiesNotFoundException
	 * @throws IOException
	 */
	public static Properties getProperties(String propertiesName)
		throws NamePropertiesNotFoundException, IOException {
		return getProperties(propertiesName, false);
	}

	/**
	 * Gets a Properties file by name. This method can throw an exception that is marked as a
	 * Java supplied one, or an application defined one, depending on the value of the
	 * second argument.
	 * @param propertiesName the name of the properties file containing the properties.
	 * @param disableAppExceptionHandler if true, an IOException is thrown when the file is missing
	 * @return a Properties file.
	 * @throws NamePropertiesNotFoundException if the properties file was not found.
	 * @throws IOException              thrown at the request of the caller.
	 */
	public static Properties getProperties(
		String propertiesName,
		boolean disableAppExceptionHandler)
		throws NamePropertiesNotFoundException, IOException {

		// The cache is checked without the lock. Two first callers can both load the same file,
		// and the later put replaces the earlier.
		Properties props = (Properties) properties.get(propertiesName);
		if (props == null) {
			synchronized (classLock) {
				props = new Properties();
				// A leading "/" resolves from the classpath root. Any other name resolves relative
				// to this class's package.
				InputStream is =
					new PropertyLoader().getClass().getResourceAsStream(
						propertiesName);
				// A missing file is never cached, so every later call looks for it again.
				if (is == null) {
					if (disableAppExceptionHandler) {
						throw new java.io.IOException(
							"Properties file : "
								+ propertiesName
								+ " not found.");

					} else {
						throw new NamePropertiesNotFoundException(
							"Properties file : "
								+ propertiesName
								+ " not found.",
							null);
					}
				}
				props.load(is);
				// The cached object is returned to every caller. A change made by one caller is
				// seen by all.
				properties.put(propertiesName, props);
			}
		}
		return props;
	}
}
