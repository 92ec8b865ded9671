/*
 * Writes a value object's own non-final fields to the debug log by reflection, one "name = value"
 * line per field, sent as a single message.
 */
package com.o2.registration.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class VOUtils {

	public VOUtils() {
		
	}
	
	/**
	 * Writes the non-final fields of the value object to the debug log.
	 * 
	 * @param vo Value object
	 * @param className full name of the value object
	 */
	public static void displayToLog(Object vo, String className) {
		Class myClass = null;
		try {
			// Only fields declared by this exact class are read, not inherited ones; an unknown
			// name logs the ClassNotFoundException message and ends the dump.
			myClass = Class.forName(className);
			
			LogHelper.logDebugMessage("VOUtils Class name = " + className);

			Field[] fields = myClass.getDeclaredFields();

			StringBuffer sb = new StringBuffer();
			
			for (int i = 0; i < fields.length; i++) {
				String fieldName = fields[i].getName();
				// Final fields and the originalValues field are left out.
				if (!"originalValues".equals(fieldName) 
						&& !Modifier.isFinal(fields[i].getModifiers()))
				{
					Object fieldValue = "";

					
					try {
						// If vo is not an instance of the named class, or the field cannot be
						// accessed, the error is logged and the value prints as empty.
						fieldValue = fields[i].get(vo);
					} catch (IllegalArgumentException e) {
						LogHelper.logDebugMessage("fieldName: " + fieldName + " " + e.getMessage());
					} catch (IllegalAccessException e) {
						LogHelper.logDebugMessage("fieldName: " + fieldName + " " + e.getMessage());
					}
					
					sb.append(fieldName + " = " + fieldValue + "\n");
				}
			}
			LogHelper.logDebugMessage(sb.toString());

		} catch (ClassNotFoundException cnfe) {
			LogHelper.logDebugMessage("VOUtils.displayToLog - " + cnfe.getMessage());
		}
		
	}
	
}
