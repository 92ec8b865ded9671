/*
 * Holds a mobile number in two forms, a national one starting 07 and an international one starting
 * 44, both derived from one input in the constructor.
 */
package com.o2.orange.to;

import java.io.Serializable;

public class MsisdnTO implements Serializable {
	private static final long serialVersionUID = 7486892604847481963L;
	String mpn;
	String intl;
	private static final String INTL_PREFIX  = "44";
	private static final String NAT_PREFIX  = "07";
	private static final int INTL_LENGTH = 12;
	private static final int NAT_LENGTH = 11;
	
	
	
	/**
	 * Both forms come from the raw input, so either shape is accepted: 07123456789 (11 characters)
	 * gives intl 447123456789, and 447123456789 (12 characters) gives national 07123456789. Any
	 * other input, or null, leaves both fields null.
	 */
	public MsisdnTO(String mpn) {
		super();
		this.mpn = convertToMpn(mpn);
		this.intl = convertToIntl(mpn);
	}
	public String getNumber() {
		return mpn;
	}
	public String getIntl() {
		return intl;
	}
	
	/**
	 * True only when the input matched one of the two accepted shapes, since the converters set
	 * both fields or neither.
	 */
	public boolean isValid() {
		return (null != this.mpn && null != this.intl);
	}
	
	private String convertToIntl(String mpn) {
		if (null == mpn) {
			return mpn;
		} else if (mpn.length() == INTL_LENGTH && mpn.startsWith(INTL_PREFIX)) {
			return mpn;
		} else if (mpn.length() == NAT_LENGTH && mpn.startsWith(NAT_PREFIX)) {
			return INTL_PREFIX + mpn.substring(1);
		}
		return null;
	}
	
	private String convertToMpn(String intl) {
		if (null == intl) {
			return intl;
		} else if (intl.length() == INTL_LENGTH && intl.startsWith(INTL_PREFIX)) {
			return "0" + intl.substring(2);
		} else if (intl.length() == NAT_LENGTH && intl.startsWith(NAT_PREFIX)) {
			return intl;
		}
		return null;
	}
	
	
	
	

}
