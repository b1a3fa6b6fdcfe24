// Stand-in for the China Mobile MM purchase SDK (outside SDK, not shipped here): the listener through
// which Purchase reports the end of init and of an order, with a result code from Purchase.
package mm.purchasesdk;

public interface OnPurchaseListener {

	/** Init has finished; code is Purchase.INIT_OK. */
	public void onInitFinish(int code);

	/** An order has finished; code is Purchase.BILLING_PAID or Purchase.BILLING_UNPAID. */
	public void onBillingFinish(int code, String paycode);
}
