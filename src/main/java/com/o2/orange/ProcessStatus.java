/*
 * Defines the two outcome values, success (id 1) and failure (id 2), as shared constants whose
 * descriptions come from a static id-to-text table. equals and hashCode both use only the id, so
 * equal statuses also hash alike.
 */
package com.o2.orange;

import java.io.Serializable;
import java.util.HashMap;

public class ProcessStatus implements Serializable {

	/**
	 * Define the status of the process
	 */
	private static final String PROCESS_STATUS_SUCCESS_DESC = "Success";
    private static final String PROCESS_STATUS_FAILURE_DESC = "Failure";
    private static final int PROCESS_STATUS_SUCCESS_ID = 1;
    private static final int PROCESS_STATUS_FAILURE_ID = 2;
    private static HashMap _map = new HashMap();
    public static final ProcessStatus PROCESS_STATUS_SUCCESS;
    public static final ProcessStatus PROCESS_STATUS_FAILURE;
    private int id;

    static {
        _map.put(new Integer(PROCESS_STATUS_SUCCESS_ID), PROCESS_STATUS_SUCCESS_DESC);
        _map.put(new Integer(PROCESS_STATUS_FAILURE_ID), PROCESS_STATUS_FAILURE_DESC);
        
        PROCESS_STATUS_SUCCESS = new ProcessStatus(PROCESS_STATUS_SUCCESS_ID);
        PROCESS_STATUS_FAILURE = new ProcessStatus(PROCESS_STATUS_FAILURE_ID);
    }
    
    ProcessStatus(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getDesc() {
        // Returns null for any id other than 1 or 2.
        return (String) _map.get(new Integer(id));
    }
    
    /**
     * Any object that is not a ProcessStatus, including null, compares false through Object's
     * identity check.
     */
    public boolean equals(Object obj) {
    	if (obj instanceof ProcessStatus) {
    		ProcessStatus status = (ProcessStatus) obj;
    		return id == status.id;
    	} else return super.equals(obj);
    }

    public int hashCode() {
        return id;
    }
}
