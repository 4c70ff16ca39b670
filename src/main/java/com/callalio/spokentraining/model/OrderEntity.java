/*
 * Holds one recharge option's coin amount and price as strings; OrderPayer reads both to build the
 * payment subject, body and total fee.
 */
package com.callalio.spokentraining.model;

/**
 * 充值订单（金币数量, 价格）
 */
public class OrderEntity {
	private String goldNumber;
	private String price;

	public OrderEntity(String goldNumber, String price) {
		this.goldNumber = goldNumber;
		this.price = price;
	}

	public String getGoldNumber() { return goldNumber; }
	public String getPrice() { return price; }
}
