// Stand-in for the CPI card-payment (billing) service that CPIConnectionBean reaches: the real
// service cannot be had. It declines every payment and answers pings as unavailable unless a
// test's own call to setAccepting(true) lets it accept. Accepted payments are kept in memory.
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public final class CardPaymentService {

	/** Off by default: nothing is ever paid unless a test switches this on. */
	private static volatile boolean accepting = false;

	private static final List<String> payments = Collections.synchronizedList(new ArrayList<String>());

	private CardPaymentService() {
	}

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

	/** Answer of one payment request. */
	public static final class Reply {
		private final boolean accepted;
		private final String errorCode;
		private final String errorReason;
		private final String authToken;

		Reply(boolean accepted, String errorCode, String errorReason, String authToken) {
			this.accepted = accepted;
			this.errorCode = errorCode;
			this.errorReason = errorReason;
			this.authToken = authToken;
		}

		public boolean isAccepted() {
			return accepted;
		}

		public String getErrorCode() {
			return errorCode;
		}

		public String getErrorReason() {
			return errorReason;
		}

		/** The token to present on the next request (a new one after each accepted payment). */
		public String getAuthToken() {
			return authToken;
		}
	}

	/**
	 * Requests a card payment of amount under the given transaction id.
	 */
	public static Reply pay(String authToken, String transactionId, String cardNo, String expiryDate,
			String securityCode, float amount) {
		if (!accepting) {
			return new Reply(false, "003", "Card payment service unavailable - payment declined", authToken);
		}
		if (cardNo == null || cardNo.trim().length() == 0 || expiryDate == null || expiryDate.trim().length() == 0) {
			return new Reply(false, "003", "Card details missing - payment declined", authToken);
		}
		if (amount <= 0) {
			return new Reply(false, "003", "Invalid top up amount - payment declined", authToken);
		}
		payments.add(transactionId);
		return new Reply(true, null, null, UUID.randomUUID().toString());
	}

	/** True only while a test lets the service accept. */
	public static boolean ping(String authToken) {
		return accepting;
	}
}
