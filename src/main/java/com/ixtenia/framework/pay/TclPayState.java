/*
 * Shared static flag; tclBankPay turns a leftover 1 back into 0 before each bank payment.
 */
package com.ixtenia.framework.pay;

/**
 * TCL银联支付的状态标记，发起新的银联支付前复位为 0
 */
class TclPayState {

	static int state = 0;
}
