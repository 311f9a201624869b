/*
 * Mutable bean describing the good nested in DuCoinGoodsRecordInfo. It holds an id, a name, detail
 * and flow text, a creation date string, and int counters for amount, sales, stock, state, type
 * and exchange number. Each field has a plain getter and setter, and nothing is derived or
 * checked.
 */
package com.lanvetec.du.bracelet.bean;

public class DuCoinGoodsRecordDetails {
	/*"bizGoodId": "string",
   "createdDate": "string",
   "goodAmount": 0,
   "goodDetail": "string",
   "goodFlow": "string",
   "goodName": "string",
   "goodSales": 0,
   "goodState": 0,
   "goodStock": 0,
   "goodType": 0,
   "attachFlg": "string",
   "exchangNum": 0*/
	private String attachFlg;
	private String bizGoodId;
	private String createdDate;
	/**
	 * exchangNum is its own field, not computed from goodSales or goodStock, so updating one count
	 * leaves the others unchanged.
	 */
	private int exchangNum;
	private int goodAmount;
	private String goodDetail;
	private String goodFlow;
	private String goodName;
	private int goodSales;
	private int goodState;
	/**
	 * goodStock has no lower bound here, so a negative stock value is stored as given.
	 */
	private int goodStock;
	private int goodType;
	/**
	 * attachFlg is a String, unlike the boolean attachFlg in BizMessageInfo, so it is read through
	 * getAttachFlg and compared as text.
	 */
	public String getAttachFlg() {
		return attachFlg;
	}
	public String getBizGoodId() {
		return bizGoodId;
	}
	public String getCreatedDate() {
		return createdDate;
	}
	public int getExchangNum() {
		return exchangNum;
	}
	public int getGoodAmount() {
		return goodAmount;
	}
	public String getGoodDetail() {
		return goodDetail;
	}
	public String getGoodFlow() {
		return goodFlow;
	}
	public String getGoodName() {
		return goodName;
	}
	public int getGoodSales() {
		return goodSales;
	}
	public int getGoodState() {
		return goodState;
	}
	public int getGoodStock() {
		return goodStock;
	}
	public int getGoodType() {
		return goodType;
	}
	public void setAttachFlg(String attachFlg) {
		this.attachFlg = attachFlg;
	}
	public void setBizGoodId(String bizGoodId) {
		this.bizGoodId = bizGoodId;
	}
	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}
	public void setExchangNum(int exchangNum) {
		this.exchangNum = exchangNum;
	}
	public void setGoodAmount(int goodAmount) {
		this.goodAmount = goodAmount;
	}
	public void setGoodDetail(String goodDetail) {
		this.goodDetail = goodDetail;
	}
	public void setGoodFlow(String goodFlow) {
		this.goodFlow = goodFlow;
	}
	public void setGoodName(String goodName) {
		this.goodName = goodName;
	}
	public void setGoodSales(int goodSales) {
		this.goodSales = goodSales;
	}
	public void setGoodState(int goodState) {
		this.goodState = goodState;
	}
	public void setGoodStock(int goodStock) {
		this.goodStock = goodStock;
	}
	public void setGoodType(int goodType) {
		this.goodType = goodType;
	}

}
