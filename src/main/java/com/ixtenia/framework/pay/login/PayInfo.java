package com.ixtenia.framework.pay.login;

/**
 * Holds order number, money and description as strings. orderNo has no setter here, so it stays
 * null.
 */
public class PayInfo {

	/**
	 * 订单号
	 */
	private String orderNo;
	/**
	 * 支付金额
	 */
	private String payMoney;
	/**
	 * 支付描述
	 */
	private String payDesc;
	
	
	
	
	/** 
	 * @return orderNo
	 */
	public String getOrderNo() {
		return orderNo;
	}
	
	/**
	 * @param payMoney
	 */
	public void setPayMoney(String payMoney) {
		this.payMoney = payMoney;
	}
	
	/** 
	 * @return payMoney
	 */
	public String getPayMoney() {
		return payMoney;
	}
	/**
	 * @param payDesc
	 */
	public void setPayDesc(String payDesc) {
		this.payDesc = payDesc;
	}
	/** 
	 * @return payDesc
	 */
	public String getPayDesc() {
		return payDesc;
	}
	
	
}
