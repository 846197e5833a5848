/*
 * Handles the result message from an Alipay payment started by a PayOrderTask. For what == 1 it
 * pulls the status code and memo out of the result string, verifies the signature, and dismisses
 * the owner's dialog. It then reports to whichever of the owner's resultListener or
 * balanceListener is set.
 */
package com.ixtenia.framework.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

class AlipayResultHandler extends Handler {
	final PayOrderTask owner;

	AlipayResultHandler(PayOrderTask owner) {
		this.owner = owner;
	}

	public void handleMessage(Message msg) {
		String memo = "memo={";
		String result;
		try {
			result = (String) msg.obj;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		switch (msg.what) {
		case 1: {
			String tradeStatus = "resultStatus={";

			try {
				try {
					// 获取交易状态码
					tradeStatus = result.substring(result.indexOf("resultStatus=") + "resultStatus={".length(), result.indexOf("};memo="));
				} catch (Exception ex) {
					memo = "";
					throw ex;
				}
				memo = result.substring(result.indexOf("memo={") + "memo={".length(), result.indexOf("};result="));

				// 先验签通知
				SignatureVerifier checker = null;
				if (owner.balanceListener != null) {
					// The verifier mode follows the listener: "balance" when a balanceListener is
					// set, otherwise "normal"; checkSign returning 1 is treated as tampering.
					checker = new SignatureVerifier(result, "balance");
				} else {
					checker = new SignatureVerifier(result, "normal");
				}
				int ret = checker.checkSign();

				owner.dismissDialog();

				// 验签失败
				if (ret == 1) {
					PayTools.showDialog((Activity) owner.context, "提示", "您的订单信息已被非法篡改。", android.R.drawable.ic_dialog_alert);
				} else {
					// 判断resultStatus 为“9000”则代表支付成功
					if (tradeStatus.equals("9000")) {
						// 本地直接返回支付成功
						if (owner.resultListener != null) {
							owner.resultListener.onPayFinish(owner.context, owner.tradeChannel, 0, "支付成功", 2, owner.totalFee, owner.subject);
						} else if (owner.balanceListener != null) {
							// 查询支付结果
							PayResultQueryTask mTask = new PayResultQueryTask(owner, owner.context, owner.balanceListener, owner.extraInfo5,
									owner.tradeChannel);
							mTask.execute();
						}
					} else {
						// 判断resultStatus 为非“9000”则代表可能支付失败
						if (owner.resultListener != null) {
							owner.resultListener.onPayFinish(owner.context, owner.tradeChannel, Integer.parseInt(tradeStatus), memo, 2, 0.0f,
									owner.subject);
						}
						if (owner.balanceListener != null) {
							owner.balanceListener.onOrderCallback(owner.context, Integer.parseInt(tradeStatus), memo, "0", "0", owner.tradeChannel,
									5);
						}
					}
				}
			} catch (Exception ex) {
				try {
					ex.printStackTrace();
					owner.dismissDialog();
					int status = parseStatus(tradeStatus);
					if (owner.resultListener != null) {
						owner.resultListener.onPayFinish(owner.context, owner.tradeChannel, status, memo, 2, 0.0f, owner.subject);
					}
					if (owner.balanceListener != null) {
						owner.balanceListener.onOrderCallback(owner.context, status, memo, "0", "0", owner.tradeChannel, 5);
					}
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			}
		}
			break;
		default:

			break;
		}

		try {
			super.handleMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns -1 when the text is not a number, such as the "resultStatus={" placeholder left when
	 * extraction fails.
	 */
	private static int parseStatus(String status) {
		try {
			return Integer.parseInt(status);
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
