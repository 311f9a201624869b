/*
 * A serializable record of one card transaction: its time, nature, amount and sequence number, all
 * kept as Strings exactly as given, with no parsing or checks; CardRecordInfo holds a list of
 * these.
 */
package com.lanvetec.du.bracelet.nfc;

import java.io.Serializable;

public class CardTradeRecordInfo implements Serializable{
	
	private static final long serialVersionUID = 1L;

	private String time;			//交易时间
	private String pertinence;		//交易性质
	private String amount;			//交易金额
	private String orderNo;			//交易序号
	
	public CardTradeRecordInfo() {}
	
	/**
	 * Parameters are taken in field order: time, pertinence, amount, orderNo.
	 */
	public CardTradeRecordInfo(String time, String pertinence, String amount,
			String orderNo) {
		this.time = time;
		this.pertinence = pertinence;
		this.amount = amount;
		this.orderNo = orderNo;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getAmount() {
		return amount;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getPertinence() {
		return pertinence;
	}

	public String getTime() {
		return time;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setPertinence(String pertinence) {
		this.pertinence = pertinence;
	}

	public void setTime(String time) {
		this.time = time;
	}

	@Override
	public String toString() {
		// Null fields print as null; this text is what appears for each entry when a
		// CardRecordInfo list is printed.
		return "CardTradeRecordInfo [time=" + time + ", pertinence="
				+ pertinence + ", amount=" + amount + ", orderNo=" + orderNo
				+ "]";
	}
	
}
