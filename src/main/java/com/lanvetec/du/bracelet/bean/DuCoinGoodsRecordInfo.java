/*
 * Mutable bean for one exchange record whose nested good is a DuCoinGoodsRecordDetails. It carries
 * the same field names as DuCoinExchangeRecordDetailInfo except deliveryStatus, with plain
 * accessors.
 */
package com.lanvetec.du.bracelet.bean;

public class DuCoinGoodsRecordInfo{
	private String bizExchangeId;
   /**
    * Stored by reference, so getBizGood returns the same DuCoinGoodsRecordDetails object passed to
    * setBizGood, or null if none was set.
    */
   private DuCoinGoodsRecordDetails bizGood;
   private String bizUserId;
   private String content;
   private String createdDate;
   /**
    * duCoins here and goodAmount in the nested good are separate ints, and nothing in this class
    * checks that they agree.
    */
   private int duCoins;
   private String exchangeCode;
   private String imgPath;
   /**
    * indate is an unparsed string, so any date check must parse it where it is read.
    */
   private String indate;
   private int status;

	public String getBizExchangeId() {
		return bizExchangeId;
	}
	public DuCoinGoodsRecordDetails getBizGood() {
		return bizGood;
	}
	public String getBizUserId() {
		return bizUserId;
	}
	public String getContent() {
		return content;
	}
	public String getCreatedDate() {
		return createdDate;
	}
	public int getDuCoins() {
		return duCoins;
	}
	public String getExchangeCode() {
		return exchangeCode;
	}
	public String getImgPath() {
		return imgPath;
	}
	public String getIndate() {
		return indate;
	}
	public int getStatus() {
		return status;
	}
	public void setBizExchangeId(String bizExchangeId) {
		this.bizExchangeId = bizExchangeId;
	}
	public void setBizGood(DuCoinGoodsRecordDetails bizGood) {
		this.bizGood = bizGood;
	}
	public void setBizUserId(String bizUserId) {
		this.bizUserId = bizUserId;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}
	public void setDuCoins(int duCoins) {
		this.duCoins = duCoins;
	}
	public void setExchangeCode(String exchangeCode) {
		this.exchangeCode = exchangeCode;
	}
	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}
	public void setIndate(String indate) {
		this.indate = indate;
	}
	public void setStatus(int status) {
		this.status = status;
	}

}
