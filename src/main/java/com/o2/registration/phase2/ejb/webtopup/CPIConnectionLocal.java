package com.o2.registration.phase2.ejb.webtopup;

import com.o2.registration.phase2.ejb.valueobjects.CpiVO;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.phase2.exception.CPIConnectionException;

import javax.ejb.EJBLocalObject;

/**
 * Local interface of the CPIConnection bean.
 */
public interface CPIConnectionLocal extends EJBLocalObject {

	/**
	 * Requests a top up of the given amount on the customer's card. The returned CpiVO holds the
	 * transaction id when the payment was taken, or the error code and reason when it was not.
	 */
	CpiVO requestTopUp(CustomerVO cvo, String code, float amount) throws CPIConnectionException;

	/**
	 * Checks that the CPI service answers.
	 */
	boolean pingCPI() throws CPIConnectionException;
}
