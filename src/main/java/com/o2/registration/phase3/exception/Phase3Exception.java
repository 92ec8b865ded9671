/*
 * Base checked exception whose constructors log each error as soon as it is created. Both
 * constructors load /log.properties from the classpath and apply it to log4j through
 * PropertyConfigurator. They then pass this object to LogHelper.logSystemError and log the message
 * at ERROR under the concrete class's logger name, so subclasses such as MsisdnPrefixException
 * inherit the logging. The stored message and the optional root exception are joined by
 * getMessage.
 */
package com.o2.registration.phase3.exception;

import com.o2.registration.util.LogHelper;
import com.o2.registration.util.LogInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class Phase3Exception extends Exception
{
    //-------------------------------------------------------------------------
    // Private Attributes
    //-------------------------------------------------------------------------
    private Exception rootException;

    /**
     * Kept apart from Throwable's own detail message because the overridden getMessage builds its
     * result from this field.
     */
    private String message;

    //-------------------------------------------------------------------------
    // Public Methods
    //-------------------------------------------------------------------------

    /**
     * @param message - message describing the error type and any addition information which might be relevant to client.
     */
    public Phase3Exception (String message)
    {
        super (message);
        this.message = message;
        // Declared outside the try so the finally block can close whatever stream was opened.
        InputStream is = null;
        try
        {
            Properties p = new Properties();
            is = getClass().getResourceAsStream("/log.properties");
            // A missing file is reported on standard error but not thrown, and log4j is then
            // configured from an empty Properties object.
            if (is != null)
                p.load(is);
            else
                System.err.println("****ERROR****\n" +
                    "Unable to find log.properties file.");
            // Runs on every construction, so each new exception re-applies the logging
            // configuration for the whole application.
            PropertyConfigurator.configure(p);
            LogInfo logInfo = new LogInfo(null,null);
            logInfo.setSystemErrorInfo(getClass().getName(), this);
            LogHelper.logSystemError(logInfo);
            Logger log4j = Logger.getLogger(getClass().getName());
            log4j.log(Level.ERROR, message);
        }
        catch (IOException ignored) {}
        finally {
            try {
                if (is != null) is.close();
            }
            catch (IOException ignored) {}
        }
    }

     /**
     * @param message - message describing the error type and any addition information which might be relevant to client.
     * @param rootException - Exception which caused this application exception to be created
     */
    public Phase3Exception (String message, Exception rootException)
    {
        super (message);
        this.message = message;
        PropertyConfigurator config = null;
        // Assigned before the logging block, so getRootException and getMessage already reflect
        // the cause when this object is handed to the log helper.
        this.rootException=rootException;
        InputStream is = null;
        try
        {
            Properties p = new Properties();
            is = getClass().getResourceAsStream("/log.properties");
            if (is != null)
                p.load(is);
            else
                System.err.println("****ERROR****\n" +
                    "Unable to find log.properties file.");
            PropertyConfigurator.configure(p);
            LogInfo logInfo = new LogInfo(null,null);
            logInfo.setSystemErrorInfo(getClass().getName(), this);
            LogHelper.logSystemError(logInfo);
            Logger log4j = Logger.getLogger(getClass().getName());
            // Passing rootException as the throwable lets log4j record the cause's stack trace
            // along with the message.
            log4j.log(Level.ERROR, message,rootException);
        }
        catch (Exception ignored) {}
        finally {
            try {
                if (is != null)
                    is.close();
            }
            catch (Exception ignored) {}
        }
    }

    /**
     * @return Exception which caused this application exception to be instantiated
     */
    public Exception getRootException()
    {
        return rootException;
    }

    /**
     * @return Details of the application exception type
     */
    public String getMessage ()
    {
        // With message "help" and a root message "Root exception", the result is "help \r\n Root
        // Exception message was Root exception"; without a root exception it is just the message.
        String errorMsg=message;
        if (rootException!=null)
        {
            errorMsg += " \r\n Root Exception message was " + rootException.getMessage();
        }
        return errorMsg;
    }

    //-------------------------------------------------------------------------
    // Public Static Main
    //-------------------------------------------------------------------------

    public static void main (String[] args)
    {
        // Constructing the exception is enough to trigger the logging; it is never thrown.
        Phase3Exception m = new Phase3Exception ("help", new Exception("Root exception"));
    }
}
