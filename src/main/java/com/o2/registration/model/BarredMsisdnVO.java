/*
 * Serializable value object that carries one barred-MSISDN record to and from RegistrationLocal's
 * bar, unbar and lookup methods. Its fields are filled through the seven-argument constructor or
 * the setters. applyUpdates merges a partial record into an existing one, and display writes the
 * main fields to the debug log.
 */
package com.o2.registration.model;

import com.o2.registration.util.LogHelper;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public class BarredMsisdnVO implements Serializable {

	/**
	 * Action labels as plain Strings; the constructor and setAction accept any String, so nothing
	 * ties the action field to these four values.
	 */
	public static final String BAR_MSISDN = "Bar MSISDN";
	public static final String UNBAR_MSISDN = "Unbar MSISDN";
	public static final String JUST_VALUE = "Value Object";
	public static final String UPDATE = "Update";

	private String msisdn;
	private String reason;
	private String agentId;
	private Calendar createdDate;
	/**
	 * Start and finish are held as long values, and applyUpdates treats 0 as unset for both.
	 */
	private long startDate;
	private long finishDate;
	private Date actionDate;
	private String action;
	private String barCode;

	public BarredMsisdnVO() {}

	public BarredMsisdnVO( String msisdn, String reason, String agentId,
												long startDate, long finishDate, String action, String barCode ) {
		this.msisdn = msisdn;
		this.reason = reason;
		this.agentId = agentId;
		this.startDate = startDate;
		this.finishDate = finishDate;
		this.action = action;
		this.barCode = barCode;
	}

	/**
	 * Copies each non-null String and each non-zero date from theNew and keeps the current value
	 * otherwise; msisdn, createdDate and actionDate are never changed here. For example, a theNew
	 * with reason "x" and finishDate 0 changes the reason and keeps the finish date, so this
	 * method cannot reset a date to 0.
	 */
	public void applyUpdates( BarredMsisdnVO theNew ) {
		this.reason = theNew.reason != null ? theNew.reason : this.reason;
		this.agentId = theNew.agentId != null ? theNew.agentId : this.agentId;
		this.action = theNew.action != null ? theNew.action : this.action;
		this.barCode = theNew.barCode != null ? theNew.barCode : this.barCode;
		this.startDate = theNew.startDate != 0 ? theNew.startDate : this.startDate;
		this.finishDate = theNew.finishDate != 0 ? theNew.finishDate : this.finishDate;
	}

	public void setBarCode( String s ) {
		this.barCode = s;
	}

	public String getBarCode() {
		return this.barCode;
	}

	public long getStartDate() {
		return this.startDate;
	}

	public void setStartDate( long date ) {
		this.startDate = date;
	}

	public long getFinishDate() {
		return this.finishDate;
	}

	public void setFinishDate( long date ) {
		this.finishDate = date;
	}

	public String getMsisdn() {
		return this.msisdn;
	}

	public void setMsisdn( String msisdn ) {
		this.msisdn = msisdn;
	}

	public String getReason() {
		return this.reason;
	}

	public void setReason( String reason ) {
		this.reason = reason;
	}

	public String getAgentId() {
		return this.agentId;
	}

	public void setAgentId( String agentId ) {
		this.agentId = agentId;
	}

	public Date getActionDate() {
		return this.actionDate;
	}

	public void setActionDate( Date actionDate ) {
		this.actionDate = actionDate;
	}

	public String getAction() {
		return this.action;
	}

	public void setAction( String action ) {
		this.action = action;
	}

	public Calendar getCreatedDate() {
		return this.createdDate;
	}

	/**
	 * Stores a new Calendar set to the given Date, so later changes to that Date object do not
	 * reach this field, while getCreatedDate hands out the stored Calendar itself.
	 */
	public void setCreatedDate( Date theCreatedDate ) {
		this.createdDate = Calendar.getInstance();
		this.createdDate.setTime( theCreatedDate );
	}

	/**
	 * Only writes a debug log entry; createdDate and actionDate are left out.
	 */
	public void display() {
		StringBuffer sb = new StringBuffer();
		sb.append( "\nMsisdn=" + msisdn + "\n" );
		sb.append( "reason=" + reason + "\n" );
		sb.append( "agentId=" + agentId + "\n" );
		sb.append( "startDate=" + startDate + "\n" );
		sb.append( "finishDate=" + finishDate + "\n" );
		sb.append( "action=" + action + "\n" );
		sb.append( "barCode=" + barCode );
		LogHelper.logDebugMessage( sb.toString() );
	}
}
