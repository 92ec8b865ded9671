/*
 * Holds one process flow's audit settings as read from configuration: its name, an audit level
 * limited to the four constants below, one entry step name and a list of exit names.
 */
package com.o2.orange.audit;

import java.util.ArrayList;

public class AuditFlow
{
	
	public static final String AUDIT_LEVEL_VERBOSE = "verbose";
	public static final String AUDIT_LEVEL_ENTRY_EXIT = "entry_exit";
	public static final String AUDIT_LEVEL_ERRORS = "errors";
	public static final String AUDIT_LEVEL_NONE = "none";
	
	private String name;
	private String auditLevel;
	private String entry;
	private ArrayList exits;
	
	/**
	 * An unknown or null level is not stored, so getAuditLevel then returns null and AuditHandler
	 * treats the flow as not audited.
	 */
	public AuditFlow(String name, String auditLevel)
	{
		exits = new ArrayList();
		this.name = name;
		if (isAuditLevelValid(auditLevel))
		{
			this.auditLevel = auditLevel;
		}
		
	}
	
	private boolean isAuditLevelValid(String auditLevel)
	{
		return
			(AUDIT_LEVEL_VERBOSE.equals(auditLevel)
				|| AUDIT_LEVEL_ENTRY_EXIT.equals(auditLevel)
				|| AUDIT_LEVEL_ERRORS.equals(auditLevel)
				|| AUDIT_LEVEL_NONE.equals(auditLevel));
	}
	
	public String getName()
	{
		return this.name;
	}
	
	public String getAuditLevel()
	{
		return auditLevel;
	}
	
	public String getEntry()
	{
		return entry;
	}
	
	public void setEntry(String entry)
	{
		this.entry = entry;
	}
	
	/**
	 * Returns the stored list itself, so changes made by callers alter this flow's exits.
	 */
	public ArrayList getExits()
	{
		return exits;
	}
	
	public void addExit(String exit)
	{
		exits.add(exit);
	}
}
