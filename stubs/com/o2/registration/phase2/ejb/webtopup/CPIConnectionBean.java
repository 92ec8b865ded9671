// Stand-in for the CPIConnection bean, the connection to the CPI card-payment (billing) service:
// that service is outside the program and no file shows its protocol. It declines every payment
// and answers pings as unavailable unless a test's own call to setAccepting(true) lets it accept.
// Accepted payments are kept in memory.
package com.o2.registration.phase2.ejb.webtopup;

import com.o2.registration.phase2.ejb.valueobjects.CpiVO;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.phase2.exception.CPIConnectionException;
import com.o2.registration.phase2.exception.WebTopUpException;
import com.o2.registration.util.LogHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Stateless bean that takes top up payments through the CPI card payment service. Transaction
 * ids and the CPI auth token come from CPIValues (topuptransaction_seq and SYSTEMPARAMETER).
 */
public class CPIConnectionBean implements SessionBean {

	/** SYSTEMPARAMETER key of the token presented to CPI. */
	public static final String CPI_AUTH_TOKEN_KEY = "CPIAUTHTOKEN";

	/** Off by default: nothing is ever paid unless a test switches this on. */
	private static volatile boolean accepting = false;

	private static final List<String> payments = Collections.synchronizedList(new ArrayList<String>());

	private SessionContext mySessionCtx;

	/** Only a test calls this. */
	public static void setAccepting(boolean accept) {
		accepting = accept;
	}

	/** Transaction ids of the payments accepted so far, oldest first. */
	public static List<String> getPayments() {
		synchronized (payments) {
			return new ArrayList<String>(payments);
		}
	}

	public void setSessionContext(SessionContext ctx) {
		mySessionCtx = ctx;
	}

	public void ejbCreate() throws CreateException {
	}

	public void ejbActivate() {
	}

	public void ejbPassivate() {
	}

	public void ejbRemove() {
	}

	/**
	 * requestTopUp takes a payment of amount from the customer's card under a new top up
	 * transaction id; an accepted payment gives a new token for the next request.
	 */
	public CpiVO requestTopUp(CustomerVO cvo, String code, float amount) throws CPIConnectionException {
		try {
			CPIValues values = CPIValues.getInstance();
			CpiVO cpiVO = new CpiVO();
			cpiVO.getCpiVO(cvo);
			cpiVO.setTopUpAmount(new Float(amount));
			String transId = String.valueOf(values.getTransId());
			values.getAuthToken(CPI_AUTH_TOKEN_KEY); // the token a request presents to CPI

			LogHelper.logDebugMessage("CPIConnectionBean.requestTopUp: transaction " + transId);
			String reason = null;
			if (!accepting) {
				reason = "Card payment service unavailable - payment declined";
			} else if (cvo.getCreditCardNo() == null || cvo.getCreditCardNo().trim().length() == 0
					|| cvo.getExpiryDate() == null || cvo.getExpiryDate().trim().length() == 0) {
				reason = "Card details missing - payment declined";
			} else if (amount <= 0) {
				reason = "Invalid top up amount - payment declined";
			}
			if (reason == null) {
				payments.add(transId);
				values.setAuthToken(UUID.randomUUID().toString(), CPI_AUTH_TOKEN_KEY);
				cpiVO.setTpUpTransactionId(transId);
			} else {
				cpiVO.setWtuErrorCode("003");
				cpiVO.setWtuErrorReason(reason);
			}
			return cpiVO;
		} catch (WebTopUpException wtue) {
			throw new CPIConnectionException("Could not request a top up from CPI", wtue);
		}
	}

	/**
	 * pingCPI checks that CPI answers with the current token.
	 */
	public boolean pingCPI() throws CPIConnectionException {
		try {
			CPIValues.getInstance().getAuthToken(CPI_AUTH_TOKEN_KEY); // the token a ping presents to CPI
			return accepting;
		} catch (WebTopUpException wtue) {
			throw new CPIConnectionException("Could not ping CPI", wtue);
		}
	}
}
