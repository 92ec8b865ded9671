/*
 * Base exception for this package. Its two-argument constructor logs each instance as it is built.
 * It loads /log.properties, reconfigures log4j, records a system error through LogHelper, and
 * writes an ERROR record under the runtime class name. If any of that throws, it falls back to
 * console output. The root exception is kept beside the message rather than as the standard cause,
 * and getMessage joins their texts. A companion error code and a broadband flag ride along for
 * callers, set by the wider constructors or by setters.
 */
package com.o2.registration.phase2.exception;

import com.o2.registration.phase2.util.PropertyLoader;
import com.o2.registration.util.LogHelper;
import com.o2.registration.util.LogInfo;

import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * This generic base class for Phase 2 exceptions logs automatically
 * any kind of exception incident and passes if neccessary a new one
 * to a higher layer.
 */

public class Phase2Exception extends Exception{

	/**
	 * Explicit so serialized instances stay compatible between builds.
	 */
	static final long serialVersionUID = 4064166766298331797L;

	/**
	 * Held here rather than passed to Exception as its cause, so getCause stays null and the root
	 * is reached through getRootException and getMessage.
	 */
	private Exception rootException;
    /**
     * Raw text kept apart because getMessage is overridden and builds on it.
     */
    private String message;
    /**
     * Null unless set by the four-argument constructor or setCompanionErrorCode.
     */
    private Integer companionErrorCode;
	/**
	 * Defaults to false.
	 */
	private boolean isBroadbandError;

	/**
	 * Creating an instance has side effects even if it is never thrown: log4j is reconfigured and
	 * the error is logged.
	 */
	public Phase2Exception(String message, Exception rootException) {
        super(message);
        this.message = message;
        this.rootException = rootException;
        // Any failure while loading the configuration or logging is caught, so the constructor
        // itself never fails because of logging.
        try {
            Properties p = PropertyLoader.getProperties("/log.properties",
                    true);
            PropertyConfigurator.configure(p);
            // this is handed over while still being constructed, so fields a subclass constructor
            // or later setter fills in are not yet set when logged.
            LogInfo logInfo = new LogInfo(null,null);
            logInfo.setSystemErrorInfo(this.getClass().getName(),this);
            LogHelper.logSystemError(logInfo);
            // The logger is named by the runtime subclass, so a WebTopUpException logs under
            // com.o2.registration.phase2.exception.WebTopUpException.
            Logger log4j = Logger.getLogger(this.getClass().getName());
            log4j.log(Level.ERROR, message, rootException);
        } catch (Exception e) {
            // Fallback goes to standard output, while printStackTrace writes the root trace to
            // standard error.
            System.out.println("****ERROR****\nError - unable to log exception.");
            System.out.println(e.getMessage());
            System.out.println(message);
            if (rootException != null)
                rootException.printStackTrace();
        }
    }

	/**
	 * This path skips all logging and only sets the message and the broadband flag.
	 */
	public Phase2Exception(String message, Exception rootException, boolean isBroadbandError){
		super(message);
		this.message = message;
		this.isBroadbandError = isBroadbandError;
	}

	/**
	 * No logging here either; sets the message, the broadband flag and the companion error code.
	 */
	public Phase2Exception(String message, Exception rootException, Integer companionErrorCode, boolean isBroadbandError){
		super(message);
		this.message = message;
		this.isBroadbandError = isBroadbandError;
		this.companionErrorCode = companionErrorCode;
	}	
	
    public Exception getRootException() {
        return rootException;
    }

    /**
     * With message "help" and a root message "Root exception" this yields "help \r\n Root
     * Exception message was Root exception". A root with a null message appends the text "null".
     */
    public String getMessage() {
        String errorMsg = message;
        if (null != rootException) {
            errorMsg = errorMsg + " \r\n Root Exception message was " + rootException.getMessage();
        }
        return errorMsg;
    }

    /**
     * Builds one exception with a root cause to exercise the logging path; nothing is thrown.
     */
    public static void main(String[] args) {
        new Phase2Exception(
                "help", new Exception("Root exception"));
    }

	public Integer getCompanionErrorCode(){
		return this.companionErrorCode;
	}
	
	public void setCompanionErrorCode(Integer i){
		this.companionErrorCode = i;
	}

	public boolean getBroadbandError(){
		return this.isBroadbandError;
	}

	/**
	 * Overrides whatever the constructor set.
	 */
	public void setBroadbandError(boolean isBroadband){
		this.isBroadbandError = isBroadband;
	}
	
}
