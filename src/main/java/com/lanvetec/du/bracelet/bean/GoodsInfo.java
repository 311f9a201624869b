/*
 * Mutable bean for a good's summary: id, name, image path, creation date string and an int amount,
 * with plain accessors. DuCoinExchangeRecordDetailInfo nests it as bizGood.
 */
package com.lanvetec.du.bracelet.bean;

public class GoodsInfo {
	private String bizGoodId;
	private String createdDate;
	/**
	 * This is an int, so an unset amount reads as 0, unlike GoodsInfo2 where it is a nullable
	 * String.
	 */
	private int goodAmount;
	private String goodName;
	private String imgPath;

	public String getBizGoodId() {
		return bizGoodId;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public int getGoodAmount() {
		return goodAmount;
	}

	public String getGoodName() {
		return goodName;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setBizGoodId(String bizGoodId) {
		this.bizGoodId = bizGoodId;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public void setGoodAmount(int goodAmount) {
		this.goodAmount = goodAmount;
	}

	public void setGoodName(String goodName) {
		this.goodName = goodName;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

}
