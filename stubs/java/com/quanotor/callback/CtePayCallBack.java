// Stand-in for the China Telecom billing SDK (outside SDK, not shipped here): the callback through which
// CtePay reports the end of a payment (code CtePay.PAY_SUCCESS or CtePay.PAY_UNPAID, data = order id).
package com.quanotor.callback;

public interface CtePayCallBack {
	public void execute(int code, String data);
}
