/*
 * Carries the context for one log record to GasLogger. Source and agent id are fixed when it is
 * built, then one of the set...Info methods fills in the fields for that kind of action, error or
 * timing. Any field that no setter touched stays null, or 0 for the timing value. Setters
 * overwrite fields they share, so a later call replaces actionTaken, the customer value object or
 * className from an earlier one.
 */
package com.o2.registration.util;

import com.o2.registration.model.BarredMsisdnVO;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.phase2.ejb.valueobjects.RoleVO;
import com.o2.registration.phase2.ejb.valueobjects.ServiceVO;
import com.o2.registration.phase3.ejb.valueobjects.GenevaAccountVO;
import com.o2.registration.phase3.ejb.valueobjects.MsisdnVO;

import java.io.Serializable;

public class LogInfo implements LogConstants, Serializable
{	
	private String source;
	private String agentId;
	private String actionTaken;
	private String className;
	private String perfLogDesc;
	/**
	 * Stays 0 unless setActionPerformanceInfo is called.
	 */
	private long perfTimeInMillis;
	private Throwable error;
	private RoleVO rVO;
	private ServiceVO sVO;
	private CustomerVO cVO;
	private BarredMsisdnVO bmVO;
	private MsisdnVO mVO;
	private GenevaAccountVO gaVO;
	
	/**
	 * Being private, it forces every caller to supply a source and agent id.
	 */
	private LogInfo()
	{
		
	}
	
	public LogInfo(String theSource, String theAgentId)
	{
		this.source = theSource;
		this.agentId = theAgentId;
	}
	
	/**
	 * The customer value object is also written by setUserActionInfo and setServiceActionInfo, so
	 * the last of these calls wins.
	 */
	public void setBarredMsisdnActionInfo(String theActionTaken, BarredMsisdnVO theBmVO, CustomerVO theCVO)
	{
		this.actionTaken = theActionTaken;
		this.bmVO = theBmVO;
		this.cVO = theCVO;
	}
	
	public void setUserActionInfo(String theActionTaken, CustomerVO theCVO)
	{
		this.actionTaken = theActionTaken;
		this.cVO = theCVO;
	}
	
	public void setRoleActionInfo(String theActionTaken, RoleVO theRVO)
	{
		this.actionTaken = theActionTaken;
		this.rVO = theRVO;
	}
	
	public void setServiceActionInfo(String theActionTaken, CustomerVO theCVO, ServiceVO theSVO)
	{
		this.actionTaken = theActionTaken;
		this.cVO = theCVO;
		this.sVO = theSVO;
	}
	
	public void setMsisdnActionInfo(String theActionTaken, MsisdnVO theMVO)
	{
		this.actionTaken = theActionTaken;
		this.mVO = theMVO;
	}

	public void setGenevaAccountActionInfo(String theActionTaken, GenevaAccountVO theGaVO)
	{
		this.actionTaken = theActionTaken;
		this.gaVO = theGaVO;
	}

	/**
	 * Shares className with setSystemErrorInfo; calling both keeps the timing fields but leaves
	 * the later class name.
	 */
	public void setActionPerformanceInfo(String theClassName, String thePerfLogDesc, long thePerfTimeInMillis)
	{
		this.className = theClassName;
		this.perfLogDesc = thePerfLogDesc;
		this.perfTimeInMillis = thePerfTimeInMillis;
	}
	
	/**
	 * Sets only the class name and error, leaving any action or timing fields as they were.
	 */
	public void setSystemErrorInfo(String theClassName, Throwable theError)
	{
		this.className = theClassName;
		this.error = theError;
	}
	
	public String getSource()
	{
		return this.source;
	}
	
	public String getAgentId()
	{
		return this.agentId;
	}
	
	public String getActionTaken()
	{
		return this.actionTaken;
	}
	
	public String getClassName()
	{
		return this.className;
	}
	
	/**
	 * The getter name differs from the field name perfLogDesc.
	 */
	public String getPerfLogDescription()
	{
		return this.perfLogDesc;
	}
	
	public long getPerfTimeInMillis()
	{
		return this.perfTimeInMillis;
	}
	
	public Throwable getError()
	{
		return this.error;
	}
	
	public RoleVO getRoleVO()
	{
		return this.rVO;
	}
	
	public ServiceVO getServiceVO()
	{
		return this.sVO;
	}
	
	public CustomerVO getCustomerVO()
	{
		return this.cVO;
	}
	
	public BarredMsisdnVO getBarredMsisdnVO()
	{
		return this.bmVO;
	}
	
	public MsisdnVO getMsisdnVO()
	{
		return this.mVO;
	}

	public GenevaAccountVO getGenevaAccountVO()
	{
		return this.gaVO;
	}
}
