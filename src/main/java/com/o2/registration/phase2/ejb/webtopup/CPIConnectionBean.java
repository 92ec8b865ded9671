package com.o2.registration.phase2.ejb.webtopup;

import com.o2.registration.phase2.ejb.valueobjects.CpiVO;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.phase2.exception.CPIConnectionException;
import com.o2.registration.phase2.exception.WebTopUpException;
import com.o2.registration.util.LogHelper;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import standin.CardPaymentService;

/**
 * Stateless bean that takes top up payments through the CPI card payment service. Transaction
 * ids and the CPI auth token come from CPIValues (topuptransaction_seq and SYSTEMPARAMETER).
 */
public class CPIConnectionBean implements SessionBean {

	/** SYSTEMPARAMETER key of the token presented to CPI. */
	public static final String CPI_AUTH_TOKEN_KEY = "CPIAUTHTOKEN";

	private SessionContext mySessionCtx;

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
	 * transaction id.
	 */
	public CpiVO requestTopUp(CustomerVO cvo, String code, float amount) throws CPIConnectionException {
		try {
			CPIValues values = CPIValues.getInstance();
			CpiVO cpiVO = new CpiVO();
			cpiVO.getCpiVO(cvo);
			cpiVO.setTopUpAmount(new Float(amount));
			String transId = String.valueOf(values.getTransId());
			String token = values.getAuthToken(CPI_AUTH_TOKEN_KEY);

			LogHelper.logDebugMessage("CPIConnectionBean.requestTopUp: transaction " + transId);
			CardPaymentService.Reply reply = CardPaymentService.pay(token, transId,
				cvo.getCreditCardNo(), cvo.getExpiryDate(), code, amount);
			if (reply.getAuthToken() != null && !reply.getAuthToken().equals(token)) {
				values.setAuthToken(reply.getAuthToken(), CPI_AUTH_TOKEN_KEY);
			}
			if (reply.isAccepted()) {
				cpiVO.setTpUpTransactionId(transId);
			} else {
				cpiVO.setWtuErrorCode(reply.getErrorCode());
				cpiVO.setWtuErrorReason(reply.getErrorReason());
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
			return CardPaymentService.ping(CPIValues.getInstance().getAuthToken(CPI_AUTH_TOKEN_KEY));
		} catch (WebTopUpException wtue) {
			throw new CPIConnectionException("Could not ping CPI", wtue);
		}
	}
}
