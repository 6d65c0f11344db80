/*
 * Stand-in for the Alipay and Tenpay payment SDKs, which are not available here. It answers every
 * payment as not made; no payment ever succeeds through it.
 */
package stubs.billing;

public final class BillingStandIn {

	public static final String ALIPAY = "alipay";
	public static final String TENPAY = "tenpay";

	private BillingStandIn() {
	}

	/**
	 * Asks the payment channel to pay amount for the order; true only when the money was paid.
	 */
	public static boolean pay(String channel, String orderInfo, double amount) {
		// The channel, order and amount are all ignored and no payment service is contacted, so
		// every payment fails here.
		return false;
	}
}
