/*
 * Loads the classpath resource DeviceTypeCache.type as key/value properties into one static
 * Properties table that every caller shares. The table is filled when getInstance first builds the
 * instance, and again on each reload; getList returns that same table.
 */
package com.o2.DeviceTypes;

import com.o2.registration.util.LogHelper;

import java.io.InputStream;
import java.util.Properties;

public class DeviceTypeCache {

    private static DeviceTypeCache deviceTypes = null;

    /**
     * Because this is static, getList returns it even before any instance exists, and it stays
     * empty until getInstance or reload has run.
     */
    private static Properties properties = new Properties();

    private static InputStream input = null;

    private DeviceTypeCache () {

        try {

            input = DeviceTypeCache.class.getClassLoader().getResourceAsStream(
                    "DeviceTypeCache.type");

            // load a properties file
            properties.load(input);

            input.close();

        } catch (Exception e) {

            // A missing resource gives a null stream, so load throws and the failure is only
            // logged; the table keeps whatever it held before.
            LogHelper.logDebugMessage("Error: Unable to open file");

        }

    }

    public static DeviceTypeCache getInstance () {

        if (deviceTypes == null) {

            deviceTypes = new DeviceTypeCache();

        }

        return deviceTypes;

    }

    public static Properties getList () {

        return properties;

    }

    public static void reload () {

        try {

            input = DeviceTypeCache.class.getClassLoader().getResourceAsStream(
                    "DeviceTypeCache.type");

            // load a properties file
            properties.load(input);

            input.close();

        } catch (Exception e) {

            LogHelper.logDebugMessage("Error: Unable to open file");

        }

    }

}
